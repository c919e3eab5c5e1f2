/*
 * Shows a list dialog built from a string array resource and turns the tapped row's index into an
 * AvatarSourceEvent posted on the shared bus. The dialog does no work of its own; the subscriber
 * that receives the event acts on the choice.
 */
package cn.lorrono.mall.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.AvatarSourceEvent;
import cn.lorrono.mall.event.BusProvider;

/**
 * Asks where the new avatar comes from; the choice is posted as an AvatarSourceEvent
 * (items in the order of AvatarSourceEvent.SourceType: camera, album).
 */
public class ChooseImageSourceDialogFragment extends DialogFragment {

    public static ChooseImageSourceDialogFragment newInstance() {
        return new ChooseImageSourceDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(R.array.account_avatar_sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, and values()[which] maps it to a
                        // constant by position: index 1 gives the second constant. This holds only
                        // while the array resource has no more items than SourceType has
                        // constants; an extra row would throw ArrayIndexOutOfBoundsException.
                        BusProvider.getInstance().post(new AvatarSourceEvent(AvatarSourceEvent.SourceType.values()[which]));
                    }
                })
                .create();
    }
}
