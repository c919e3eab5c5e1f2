/*
 * Opens the child-category screen for a clicked top-level category. The view's tag text is matched
 * against eight fixed labels to pick a numeric category id, and both that id and the label are put
 * in the intent.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.lorrono.mall.activity.CategoryChildActivity;
import cn.lorrono.mall.constant.Constants;

public class CategoryClickListener implements View.OnClickListener {
    private Context mContext;
    private int cateId;

    public CategoryClickListener(Context context) {
        mContext = context;
    }
    @Override
    public void onClick(View v) {
        // String.valueOf turns a null tag into the text "null", so the switch never receives a
        // null key.
        String keyWord= String.valueOf(v.getTag());
        switch (keyWord){
            case "ئايالچە كىيملەر":
                cateId=327;
                break;
            case "گىرىم بويۇملىرى":
                cateId=2;
                break;
            case "ئانا-بالىلار":
                cateId=3;
                break;
            case "سومكلار":
                cateId=336;
                break;
            case "ئەرەنچە كىيىملەر":
                cateId=325;
                break;
            case "ئىلىكترونلۇق":
                cateId=4;
                break;
            case "تەنتەربىيە":
                cateId=340;
                break;
            case "ئائىلە ئۈسكۈنىلىرى":
                cateId=6;
                break;

        }

        // The tag text itself travels as the category name, so the next screen gets the same
        // string that was matched here.
        Intent intent=new Intent(mContext,CategoryChildActivity.class);
        intent.putExtra("categoryId",cateId);
        intent.putExtra(Constants.EXTRA_CATEGORY_NAME,keyWord);
        mContext.startActivity(intent);
    }
}
