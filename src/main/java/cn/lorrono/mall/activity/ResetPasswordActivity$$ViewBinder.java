/*
 * Connects ResetPasswordActivity's annotated fields to the views in its layout and routes clicks
 * on its two buttons to its onClick. bind looks up each view by id, casts it to the field's type
 * and stores it. unbind clears every field that bind set, so the activity no longer holds those
 * views. bind must run before the activity touches any of these fields.
 */
package cn.lorrono.mall.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lorrono.mall.R;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent and puts the description string in the
    // message, so a layout that lacks one of these views fails at bind time instead of leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.title_webview_activity, "field 'titleActivity'");
    target.titleActivity = finder.castView(view, R.id.title_webview_activity, "field 'titleActivity'");
    view = finder.findRequiredView(source, R.id.user_mobile_find_password, "field 'tvPhoneNumber'");
    target.tvPhoneNumber = finder.castView(view, R.id.user_mobile_find_password, "field 'tvPhoneNumber'");
    view = finder.findRequiredView(source, R.id.btn_get_vcode, "field 'btnGetVcode' and method 'onClick'");
    target.btnGetVcode = finder.castView(view, R.id.btn_get_vcode, "field 'btnGetVcode'");
    // The debouncing listener drops a second click that arrives right after the first, so a double
    // tap sends one request. Both buttons forward to the same onClick, which tells them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_verify_code, "field 'tvVerifyCode'");
    target.tvVerifyCode = finder.castView(view, R.id.tv_verify_code, "field 'tvVerifyCode'");
    view = finder.findRequiredView(source, R.id.txt_phone_num, "field 'txtPhoneNum'");
    target.txtPhoneNum = finder.castView(view, R.id.txt_phone_num, "field 'txtPhoneNum'");
    view = finder.findRequiredView(source, R.id.tv_new_password, "field 'tvNewPassword'");
    target.tvNewPassword = finder.castView(view, R.id.tv_new_password, "field 'tvNewPassword'");
    view = finder.findRequiredView(source, R.id.btn_password_reset, "field 'btnPasswordReset' and method 'onClick'");
    target.btnPasswordReset = finder.castView(view, R.id.btn_password_reset, "field 'btnPasswordReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets back to null the same seven fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.titleActivity = null;
    target.tvPhoneNumber = null;
    target.btnGetVcode = null;
    target.tvVerifyCode = null;
    target.txtPhoneNum = null;
    target.tvNewPassword = null;
    target.btnPasswordReset = null;
  }
}
