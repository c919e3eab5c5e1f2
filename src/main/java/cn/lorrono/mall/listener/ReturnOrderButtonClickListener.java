/*
 * Opens the return-request screen for an order: the clicked view's tag is parsed as the order id
 * and sent under OrderId.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.lorrono.mall.activity.ReturnProductActivity;

//退货申请监听器
public class ReturnOrderButtonClickListener implements View.OnClickListener {

    private Context mContext;

    public ReturnOrderButtonClickListener(Context context) {
        mContext=context;

    }

    @Override
    public void onClick(View v) {
        //获取订单编号
        int orderId=Integer.parseInt(String.valueOf(v.getTag()));
       //啟動退貨申請活動
        Intent intent=new Intent(mContext, ReturnProductActivity.class);
        // OrderId is the same key the order detail listener uses for its int extra.
        intent.putExtra("OrderId",orderId);
        mContext.startActivity(intent);
    }
}
