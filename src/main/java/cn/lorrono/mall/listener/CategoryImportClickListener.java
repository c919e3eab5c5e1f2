/*
 * Click handler that opens the imported-products screen from the stored context; the clicked view
 * and its tag are never read, so any view can share one instance.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.lorrono.mall.activity.ImportProductsActivity;

//进口商品分类监听器
public class CategoryImportClickListener implements View.OnClickListener {
    private Context mContext;

    public CategoryImportClickListener(Context context) {
        mContext=context;
    }
    @Override
    public void onClick(View v) {
        //跳转进口商品分类页
        Intent intent=new Intent(mContext,ImportProductsActivity.class);
        mContext.startActivity(intent);
    }
}
