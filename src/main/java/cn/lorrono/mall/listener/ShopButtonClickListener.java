/*
 * Opens the shop screen for the shop id in the clicked view's tag, parsed as a long and sent under
 * ShopId.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.ShopActivity;
import cn.lorrono.mall.utils.BayramToastUtil;

public class ShopButtonClickListener implements View.OnClickListener{

    private Context mContext;

    public ShopButtonClickListener(Context context) {
        mContext=context;
    }
    @Override
    public void onClick(View v) {
        long shopId;
        try {
            shopId=Long.parseLong(String.valueOf(v.getTag()));//get shopId in tag of v
            Intent intent=new Intent(mContext, ShopActivity.class);
            intent.putExtra("ShopId",shopId);
            mContext.startActivity(intent);
        } catch (NumberFormatException e) {
            // A missing or non-numeric tag ends up here and shows an error toast instead of
            // opening the shop.
            BayramToastUtil.show(mContext,R.string.error_invaild_operation, BayramToastUtil.MessageType.ERROR);
        }
    }
}
