/*
 * Shows the version and change log of an UpdateResponse in a title-less dialog whose single button
 * closes it. newInstance stores the response in the arguments and onCreateView reads it back, so
 * instances must come from newInstance.
 */
package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.lorrono.mall.R;
import cn.lorrono.mall.widget.UyTextView;

import com.umeng.update.UpdateResponse;

/**
 * Tells of a new version found by the Umeng update check: its version and change log.
 */
public class UpdateDialog extends DialogFragment {

    public static UpdateDialog newInstance(UpdateResponse updateInfo) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle();
        // Stored as Serializable in the arguments, so the response survives the fragment being
        // recreated.
        args.putSerializable("updateInfo", updateInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be removed before the dialog receives its content; requestFeature
        // throws if called after that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        // Read back under the same key newInstance used; a dialog built without newInstance has no
        // arguments and fails here.
        UpdateResponse updateInfo = (UpdateResponse) getArguments().getSerializable("updateInfo");
        ((UyTextView) view.findViewById(R.id.update_title)).setText(getString(R.string.update_title, updateInfo.version));
        ((UyTextView) view.findViewById(R.id.update_log)).setText(updateInfo.updateLog);
        view.findViewById(R.id.btn_update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
