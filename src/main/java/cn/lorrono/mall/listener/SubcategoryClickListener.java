/*
 * Opens the child-category screen for a subcategory whose tag is a map with "id" and "name"
 * entries; the id goes out as an int under categoryId and the name as the category name extra.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.lorrono.mall.activity.CategoryChildActivity;
import cn.lorrono.mall.constant.Constants;

import java.util.Map;

public class SubcategoryClickListener implements View.OnClickListener {

    private Context mContext;

    public SubcategoryClickListener(Context context) {
        mContext=context;
    }

    @Override
    public void onClick(View v) {
        Map<String,String> map= (Map) v.getTag();
        Intent intent=new Intent(mContext,CategoryChildActivity.class);

        intent.putExtra("categoryId",Integer.valueOf(map.get("id")));
        intent.putExtra(Constants.EXTRA_CATEGORY_NAME,map.get("name"));
        mContext.startActivity(intent);

    }

}
