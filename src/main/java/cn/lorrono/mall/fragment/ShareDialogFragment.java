/*
 * Shows a share sheet anchored at the bottom of the screen with one tile per share target plus a
 * cancel button. Clicking a target tile closes the sheet and posts a ShareItemSelectedEvent
 * carrying the matching ShareType. Cancel only closes it. The window wraps its content, has no
 * title and a transparent background, animates in, and closes when the user taps outside it.
 */
package cn.lorrono.mall.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ShareItemSelectedEvent;
import cn.lorrono.mall.utils.DimenUtil;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    public static ShareDialogFragment newInstance() {
        return new ShareDialogFragment();
    }

    public ShareDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every clickable tile routes to the single onClick below, which tells them apart by view
        // id.
        View rootView = inflater.inflate(R.layout.dialog_share, container, false);
        rootView.findViewById(R.id.share_item_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.share_item_moments).setOnClickListener(this);
        rootView.findViewById(R.id.share_item_weibo).setOnClickListener(this);
        rootView.findViewById(R.id.share_item_qq).setOnClickListener(this);
        rootView.findViewById(R.id.share_item_qzone).setOnClickListener(this);
        rootView.findViewById(R.id.share_item_more).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel_share).setOnClickListener(this);
        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before any content is attached, which is why it is
        // done while the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 盒子布局
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The transparent background lets only the layout's own drawing show around the tiles.
        window.setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(true);
        // 动画效果
        window.setWindowAnimations(R.style.ShareDialogAnimation);

        // 显示位置
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // With bottom gravity, y lifts the sheet up from the bottom edge by the offset DimenUtil
        // returns for 10.
        params.gravity = Gravity.BOTTOM;
        params.y = (int) DimenUtil.convertToPixelFromDip(getActivity(), 10);
        // The attributes have to be written back to the window for the new gravity and offset to
        // take effect.
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means every branch, cancel included, closes the sheet before any event
        // is posted.
        dismiss();
        // An id that matches no case only closes the sheet and posts nothing.
        switch (v.getId()) {
            case R.id.share_item_wechat:
                BusProvider.getInstance().post(new ShareItemSelectedEvent(ShareType.WECHAT));
                break;
            case R.id.share_item_moments:
                BusProvider.getInstance().post(new ShareItemSelectedEvent(ShareType.MOMENTS));
                break;
            case R.id.share_item_weibo:
                BusProvider.getInstance().post(new ShareItemSelectedEvent(ShareType.WEIBO));
                break;
            case R.id.share_item_more:
                BusProvider.getInstance().post(new ShareItemSelectedEvent(ShareType.MORE));
                break;
            case R.id.share_item_qzone:
                BusProvider.getInstance().post(new ShareItemSelectedEvent(ShareType.QZONE));
                break;
            case R.id.share_item_qq:
                BusProvider.getInstance().post(new ShareItemSelectedEvent(ShareType.QQ));
                break;

            case R.id.btn_cancel_share:
                dismiss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to the resumed state and undone in onPause.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Values carried by ShareItemSelectedEvent. MORE comes from the share_item_more tile, and
     * MOMENTS from share_item_moments.
     */
    public enum ShareType {
        MOMENTS, WEIBO, QQ, QZONE, MORE, WECHAT
    }
}
