/*
 * Opens the product detail screen for the product id held in the clicked view's tag, passing it as
 * an int under productId.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.ProductDetailActivity;
import cn.lorrono.mall.utils.BayramToastUtil;

public class ProductClickListener implements View.OnClickListener {

    private Context mContext;

    public ProductClickListener(Context context) {
        mContext=context;
    }

    @Override
    public void onClick(View v) {
        int productId;
        try {
            productId=Integer.parseInt(String.valueOf(v.getTag()));//get productId in tag of v
            Intent intent=new Intent(mContext, ProductDetailActivity.class);
            intent.putExtra("productId",productId);
            mContext.startActivity(intent);
        } catch (NumberFormatException e) {
            // A tag that is null or not integer text fails parsing, so an error toast replaces the
            // navigation.
            BayramToastUtil.show(mContext,R.string.error_invaild_operation, BayramToastUtil.MessageType.ERROR);
        }
    }
}
