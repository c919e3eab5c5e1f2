/*
 * Shows a confirmation dialog with a cancel button and a delete button. Only the positive button
 * does anything: it posts a DeleteConfirmEvent on the shared bus and leaves the deleting to
 * whoever subscribes to that event.
 */
package cn.lorrono.mall.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.DeleteConfirmEvent;

/**
 * Asks whether the selected cart products should be deleted; confirming posts DeleteConfirmEvent.
 */
public class DeleteDialog extends DialogFragment {

    public static DeleteDialog newInstance() {
        return new DeleteDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.cart_delete_confirm)
                .setNegativeButton(R.string.cart_cancel, null)
                .setPositiveButton(R.string.cart_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog deletes nothing itself; it only announces the confirmation.
                        BusProvider.getInstance().post(new DeleteConfirmEvent());
                    }
                }).create();
    }
}
