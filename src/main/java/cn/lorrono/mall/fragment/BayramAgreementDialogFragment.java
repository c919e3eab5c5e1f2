/*
 * Shows the agreement layout as a dialog, and its back button dismisses it. In onStart the window
 * is sized from two dimension resources, aligned to the end edge and given an animation style and
 * a transparent background. Touching outside the dialog also dismisses it.
 */
package cn.lorrono.mall.fragment;

import android.app.Dialog;
import android.graphics.Color;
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

import cn.lorrono.mall.R;

public class BayramAgreementDialogFragment extends DialogFragment {

    public static BayramAgreementDialogFragment newInstance(){
        return new BayramAgreementDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.dialog_bayram_agreement, container, false);
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        int classifyDialogWindowWidth = getResources().getDimensionPixelSize(R.dimen.callasify_dialog_width);
        int classifyDialogWindowHeight = getResources().getDimensionPixelSize(R.dimen.callasify_dialog_height);
        // This runs after super.onStart(), when the dialog exists, so the settings apply to the
        // dialog's own window.
        Window window = getDialog().getWindow();
        window.setLayout(classifyDialogWindowWidth, classifyDialogWindowHeight);
        // END places the dialog on the right in left-to-right layouts and on the left in
        // right-to-left ones.
        window.setGravity(Gravity.END);
        window.setWindowAnimations(R.style.ClassifyDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
    }
}
