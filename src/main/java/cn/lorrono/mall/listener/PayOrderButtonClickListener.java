/*
 * Keeps the context given at construction; its click handler has an empty body, so a click changes
 * nothing.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.view.View;

//支付订单点击监听器
public class PayOrderButtonClickListener implements View.OnClickListener {

    private Context mContext;

    public PayOrderButtonClickListener(Context context) {
        mContext=context;
    }

    @Override
    public void onClick(View v) {

    }


}
