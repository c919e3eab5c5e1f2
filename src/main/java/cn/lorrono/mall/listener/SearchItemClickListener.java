/*
 * Starts a search for the keyword stored as the clicked view's tag: it saves the keyword as a new
 * search record, then opens the results screen with it. A view with no tag gets an error toast
 * instead.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.SearchResultActivity;
import cn.lorrono.mall.db.model.SearchRecord;
import cn.lorrono.mall.utils.BayramToastUtil;

public class SearchItemClickListener implements View.OnClickListener {
    private Context mContext;

    public SearchItemClickListener(Context context) {
        mContext=context;
    }

    @Override
    public void onClick(View v) {
        // The null check must come first, because String.valueOf would otherwise turn a missing
        // tag into the word "null" and search for it.
        if (v.getTag()!=null) {
            String searchKeyword= String.valueOf(v.getTag());
            //持久化存储搜索记录
            SearchRecord record=new SearchRecord();
            record.setKeyword(String.valueOf(searchKeyword));
            record.save();
            Intent intent=new Intent(mContext, SearchResultActivity.class);
            intent.putExtra("keyWord",searchKeyword);
            mContext.startActivity(intent);
        } else {
            BayramToastUtil.show(mContext,R.string.error_invaild_operation, BayramToastUtil.MessageType.ERROR);
        }
    }
}
