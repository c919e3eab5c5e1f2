/*
 * Shows a small dialog where the user enters an amount of Bayram money to apply, bounded by a
 * usable amount, and posts the accepted amount as a PreferBayramMoneySetEvent on the shared bus.
 * newInstance puts the balance and the usable limit in the arguments bundle, onCreate reads them
 * back into fields, and onCreateView prints both and keeps the input field for onClick. The
 * confirm button is the only click source: an empty field posts zero, a parsable amount up to the
 * limit posts that amount, and both of these close the dialog.
 */
package cn.lorrono.mall.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.PreferBayramMoneySetEvent;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

public class InsertBayramMoneyDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; both stay 0 when no arguments were set, and then any
     * positive entry exceeds the usable limit.
     */
    private float mUsableBayramMoney, mUserBayramMoney;
    private UyEditText mUserPreferBayramMoneyEditText;

    /**
     * Use this instead of the constructor, because values in the arguments bundle are restored
     * when the system recreates the fragment.
     */
    public static InsertBayramMoneyDialog newInstance(float usableBayramMoney, float bayramMoney) {
        InsertBayramMoneyDialog insertBayramMoneyDialog = new InsertBayramMoneyDialog();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate.
        args.putFloat("UsableBayramMoney", usableBayramMoney);
        args.putFloat("UserBayramMoney", bayramMoney);
        insertBayramMoneyDialog.setArguments(args);
        return insertBayramMoneyDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUsableBayramMoney = getArguments().getFloat("UsableBayramMoney");
            mUserBayramMoney = getArguments().getFloat("UserBayramMoney");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_set_bayram_money, container, false);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        UyTextView userBayramMoney = (UyTextView) rootView.findViewById(R.id.user_bayram_money);
        UyTextView usableBayramMoney = (UyTextView) rootView.findViewById(R.id.usable_bayram_money_volume);
        // Kept as a field because onClick reads its text later.
        mUserPreferBayramMoneyEditText = (UyEditText) rootView.findViewById(R.id.user_prefer_bayram_money_EditText);

        userBayramMoney.setText(String.valueOf(mUserBayramMoney));
        // Formats the balance into the resource string; this text replaces the plain value set on
        // the line above.
        userBayramMoney.setText(String.format(getString(R.string.bayram_money_balance), String.valueOf(mUserBayramMoney)));
        usableBayramMoney.setText(String.format(getString(R.string.temp_useable_money), String.valueOf(mUsableBayramMoney)));
        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the title bar; the feature is requested on the freshly created dialog, before the
        // fragment's view becomes its content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width comes from a dimension resource and height follows the content; this runs in
        // onStart because the dialog and its window exist by then.
        int windowWidth = getResources().getDimensionPixelSize(R.dimen.pay_password_dialog_width);
        Window window = getDialog().getWindow();
        window.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(true);
        // Transparent, so only the layout's own background shows around the content.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and unregistered in onPause, so these two calls must stay
        // paired.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // An empty field counts as using none: zero is posted and the dialog closes.
        if (TextUtils.isEmpty(mUserPreferBayramMoneyEditText.getText().toString())) {
            BusProvider.getInstance().post(new PreferBayramMoneySetEvent(0f));
            dismiss();
        } else {
            float userInsertedVolume;
            try {
                userInsertedVolume = Float.parseFloat(mUserPreferBayramMoneyEditText.getText().toString());
            } catch (NumberFormatException e) {
                // Unparsable text, such as a lone ".", leaves the dialog open with no message.
                return;
            }
            // The limit itself is accepted: with a usable amount of 20.0, typing 20 posts 20.0 and
            // closes the dialog, while 20.5 shows the warning below and keeps it open.
            if (userInsertedVolume <= mUsableBayramMoney) {
                BusProvider.getInstance().post(new PreferBayramMoneySetEvent(userInsertedVolume));
                dismiss();
            } else {
                // The message embeds the usable amount through %s, so the user sees the limit that
                // was exceeded.
                BayramToastUtil.show(getContext(), String.format("\u0626\u06d5\u06ad \u064a\u06c7\u0642\u0649\u0631\u0649 \u0628\u0648\u0644\u063a\u0627\u0646\u062f\u0627  %s\u00a5 \u0628\u0627\u064a\u0631\u0627\u0645\u0644\u0649\u0642 \u067e\u06c7\u0644 \u0626\u0649\u0634\u0644\u0649\u062a\u06d5\u0644\u06d5\u064a\u0633\u0649\u0632!", mUsableBayramMoney));
            }
        }
    }

}
