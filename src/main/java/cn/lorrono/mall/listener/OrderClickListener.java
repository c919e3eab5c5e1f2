/*
 * Opens the order detail screen for the order whose id is the clicked view's tag; the tag must be
 * decimal integer text, and an empty tag starts nothing.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.lorrono.mall.activity.OrderDetailActivity;

public class OrderClickListener implements View.OnClickListener{

    private Context mContext;

    public OrderClickListener(Context context) {
        mContext=context;
    }
    @Override
    public void onClick(View v) {
        String orderId= String.valueOf(v.getTag());
        if (!"".equals(orderId)&&orderId!=null) {
            Intent intent=new Intent(mContext, OrderDetailActivity.class).putExtra("OrderId",Integer.parseInt(orderId));
            mContext.startActivity(intent);
        }
    }
}
