/*
 * Shows a two-choice dialog whose image buttons report a sex code through Dialogcallback and then
 * dismiss the dialog. The woman button reports 2 and the other button reports 1, the same codes
 * UserInfoUtil.getSex reads. setDialogCallback must be called before show, because either click
 * calls the callback directly.
 */
package cn.lorrono.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.lorrono.mall.R;

public class MaterialDialog {
    Dialog dialog;
    Context context;
    UyTextView txtwoman,txtman;
    ImageView btnwoman,btnman;
    Dialogcallback dialogcallback;

    public MaterialDialog(Context con)
    {
        context=con;
        // setCancelable is never called, so the back key can still close this dialog, and in that
        // case no callback runs.
        dialog=new Dialog(context,R.style.dialog);
        dialog.setContentView(R.layout.material_dialog);
        txtwoman=(UyTextView)dialog.findViewById(R.id.txt_woman);
        txtman=(UyTextView)dialog.findViewById(R.id.txt_man);
        btnwoman=(ImageView)dialog.findViewById(R.id.btn_woman);
        btnman=(ImageView)dialog.findViewById(R.id.iv_dialog_ok);
        btnwoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogcallback.dialogdo(2);
                dismiss();
            }
        });
        btnman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogcallback.dialogdo(1);
                dismiss();
            }
        });
    }
    public void setDialogCallback(Dialogcallback call)
    {
        dialogcallback=call;
    }
    public interface Dialogcallback {
        void dialogdo(int get);
    }

    public void show()
    {

        dialog.show();
    }
    public void hide()
    {
        dialog.hide();
    }
    public  void dismiss()
    {

        dialog.dismiss();
    }

}
