/*
 * Click handler that ignores which view was clicked and only shows a toast with the
 * service-not-available string resource, using the context given at construction.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.utils.BayramToastUtil;

public class CategoryActivityClickListener implements View.OnClickListener{
    private Context mContext;

    public CategoryActivityClickListener(Context context) {
        mContext=context;
    }
    @Override
    public void onClick(View v) {
        BayramToastUtil.show(mContext,R.string.warning_service_not_available);
    }
}
