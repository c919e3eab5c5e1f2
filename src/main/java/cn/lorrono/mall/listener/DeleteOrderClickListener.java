/*
 * Keeps the context given at construction; its click handler reads nothing and starts nothing.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.view.View;

//删除订单点击监听器
public class DeleteOrderClickListener implements View.OnClickListener{

    private Context mContext;

    public DeleteOrderClickListener(Context context) {
        mContext=context;
    }
    @Override
    public void onClick(View v) {

    }
}
