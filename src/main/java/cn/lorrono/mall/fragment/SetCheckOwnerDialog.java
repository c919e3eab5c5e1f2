/*
 * Collects an owner name and an owner type in a dialog and reports them on the bus as a
 * CheckOwnerSetEvent. On confirm with a non-empty name, the dialog closes and posts JSON with
 * "name" and a numeric "subject". Any pause before a successful confirm posts the event with null
 * instead, so listeners always hear back. The isDataSet flag keeps the pause that follows a
 * confirm from also posting null.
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
import android.view.WindowManager;
import android.widget.RadioGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.CheckOwnerSetEvent;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.UyEditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class SetCheckOwnerDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Text is read only when the confirm button is clicked. No other validation is done beyond the
     * empty check.
     */
    UyEditText mOwnerNameEditText;
    private RadioGroup ownerTypeRadioGroup;
    /**
     * Set to true only after a confirmed post. onPause reads it to decide whether to send the null
     * result.
     */
    private boolean isDataSet;

    public static SetCheckOwnerDialog newInstance() {
        return new SetCheckOwnerDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_set_check_owner_name, container, false);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        mOwnerNameEditText = (UyEditText) rootView.findViewById(R.id.check_owner_name_edit_text);
        ownerTypeRadioGroup = (RadioGroup) rootView.findViewById(R.id.check_owner_radio_group);
        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog gets its content, so it is done
        // here instead of in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width reuses the pay-password dialog dimension; the height follows the content.
        int classifyDialogWindowWidth = getResources().getDimensionPixelSize(R.dimen.pay_password_dialog_width);
        Window window = getDialog().getWindow();
        window.setLayout(classifyDialogWindowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the layout's own background and shape show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Outside taps do not close the dialog, so it ends only through confirm or another
        // dismissal path that reaches onPause.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().addFlags(32);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // No data was set yet, for example after a back press, so listeners receive a null payload
        // instead of waiting forever.
        if (!isDataSet) {
            BusProvider.getInstance().post(new CheckOwnerSetEvent(null));
        }
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        String ownerName = String.valueOf(mOwnerNameEditText.getText());
        int ownerType = 0;
        // subject is 0 only when the private button is checked. Any other state, including no
        // selection, gives 1.
        if (ownerTypeRadioGroup.getCheckedRadioButtonId() == R.id.check_owner_private) {
            ownerType = 0;
        } else {
            ownerType = 1;
        }
        if (TextUtils.isEmpty(ownerName)) {
            // With an empty name, a warning toast appears and the dialog stays open. Nothing is
            // posted.
            BayramToastUtil.show(getContext(), "تالون ئىگىسىنىڭ ئۇچۇرىنى كىرگۈزۈڭ!", BayramToastUtil.MessageType.WARNING);
        } else {
            // dismiss() commits a fragment transaction, so the resulting onPause runs after this
            // handler has returned and isDataSet is already true.
            dismiss();
            JsonObject object = new JsonObject();
            object.addProperty("name", ownerName);
            object.addProperty("subject", ownerType);
            // Example: the name "A" with the private option checked posts
            // {"name":"A","subject":0}.
            BusProvider.getInstance().post(new CheckOwnerSetEvent(new Gson().toJson(object)));
            isDataSet = true;
        }
    }
}
