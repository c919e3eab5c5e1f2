/*
 * Shows a result dialog with an icon, a message and one confirm button. setMessage chooses the
 * error or success icon and records "err" or "ok". Pressing the button hands that word to the
 * registered Dialogcallback and then dismisses the dialog. setDialogCallback must be called before
 * the button is pressed, and setMessage before show; otherwise the button passes a null state.
 */
package cn.lorrono.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorrono.mall.R;

public class DialogOk {
    Dialog dialog;
    UyTextView dialogtxt;
    ImageView dialogimg;
    RelativeLayout btn_ok;
    Dialogcallback dialogcallback;
    Context context;
    String state;
    public DialogOk(Context con)
    {
        context=con;
        dialog=new Dialog(context,R.style.dialog);
        dialog.setContentView(R.layout.dialog_ok);
        // The back key and outside taps cannot close it, so the button, hide or dismiss are the
        // only ways to close it.
        dialog.setCancelable(false);
        dialogimg=(ImageView)dialog. findViewById(R.id.iv_dialog_ok);
        dialogtxt=(UyTextView)dialog. findViewById(R.id.txt_dialog_ok);
        btn_ok=(RelativeLayout)dialog. findViewById(R.id.btn_dialog_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialogcallback.dialogdo(state);
                dismiss();
            }
        });
    }
    public void setMessage(int status,String msg)
    {
        // Only 0 means error. Any other status, such as 1 or -1, shows the success icon and
        // records "ok".
        if (status==0) {
            state="err";
            dialogimg.setImageResource(R.mipmap.ic_dialog_error);
            dialogtxt.setText(msg);
        } else {
            state="ok";
            dialogimg.setImageResource(R.mipmap.ic_dialog_succeed);
            dialogtxt.setText(msg);
        }
    }
    public void setDialogCallback(Dialogcallback call)
    {
        dialogcallback=call;
    }
    public interface Dialogcallback {
        void dialogdo(String get);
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
