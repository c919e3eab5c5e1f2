/*
 * Opens the comment-writing screen for an order: the clicked view's tag is parsed as the order id
 * and passed under OrderId.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.lorrono.mall.activity.WriteCommentActivity;

//写评论点击监听器
public class WriteCommentButtonClickListener implements View.OnClickListener{

    private Context mContext;

    public WriteCommentButtonClickListener(Context context) {
        mContext=context;

    }
    @Override
    public void onClick(View v) {
      //get orderId
        int orderId=Integer.parseInt(String.valueOf(v.getTag()));
        //啟動評論界面
        Intent intent=new Intent(mContext, WriteCommentActivity.class);
        // The tag must be integer text, since parsing happens before the intent is built.
        intent.putExtra("OrderId",orderId);
        mContext.startActivity(intent);

    }
}
