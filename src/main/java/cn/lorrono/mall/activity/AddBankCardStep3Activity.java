/*
 * Walks the user through entering a six-character code and confirming it. A 60-second countdown
 * starts when the screen opens and again on each resend tap. While it runs, the resend layout is
 * disabled and shows the seconds left. The next button is enabled only when the field holds
 * exactly six characters. Tapping next shows a DialogOk, and an "ok" reply opens the wallet screen
 * and closes this one.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.widget.DialogOk;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

public class AddBankCardStep3Activity extends StatisticsActivity {
    private TimeCount time;
    private UyTextView btn_next;
    private RelativeLayout btn_getcode;
    private UyTextView tv_vcode_time;
    private UyEditText vcode;
    /**
     * Flag handed to the dialog on every next tap: 1 when the typed code equals the fixed literal,
     * 0 otherwise.
     */
    private int content;
    /**
     * Only the reply "ok" moves on; any other string leaves this screen open.
     */
    DialogOk.Dialogcallback dialogcallback = new DialogOk.Dialogcallback() {
        @Override
        public void dialogdo(String str) {
            if ("ok".equals(str)) {
                startActivity(new Intent(AddBankCardStep3Activity.this, UserWalletActivity.class));
                // Finishing here means pressing back from the wallet does not land on this step
                // again.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card_step3);
        // 60,000 ms in total with a tick every 1,000 ms; onTick divides by 1000, so 42,500 ms left
        // shows "(42)".
        time = new TimeCount(60 * 1000, 1000);
        btn_next = (UyTextView) findViewById(R.id.btn_next_addbankcard);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogOk myDialog = new DialogOk(AddBankCardStep3Activity.this);
                if((vcode.getText().toString()).equals("123456")){
                    content = 1;
                }else{
                    content = 0;
                }
                myDialog.setMessage(content,"aaaaaa");
                myDialog.setDialogCallback(dialogcallback);
                myDialog.show();
            }
        });

        btn_getcode = (RelativeLayout) findViewById(R.id.btn_get_vcode);
        btn_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the countdown runs, onTick keeps this layout disabled, so it can be tapped
                // again only after onFinish.
                time.start();
            }
        });
        tv_vcode_time = (UyTextView) findViewById(R.id.tv_vcode_time);

        vcode = (UyEditText) findViewById(R.id.tv_addcard_vcode);
        vcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches below check the length again, so the button changes only at the
                // boundaries the helpers test.
                if (s.length() == 6) {
                    setenable();
                } else {
                    setdisable();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The countdown begins as soon as the screen opens, so the resend control starts disabled.
        time.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that no further ticks touch the views of a destroyed activity.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Acts only at exactly six characters; setdisable acts only below six. For a seventh character
     * onTextChanged calls setdisable, but 7 is not below 6, so the button keeps its enabled look.
     */
    private void setenable(){
        if(vcode.length()==6){
            btn_next.setEnabled(true);
            btn_next.setBackground(getResources().getDrawable(R.drawable.bg_bayram_btn));
        }
    }
    private void setdisable(){
        if(vcode.length()<6) {
            btn_next.setEnabled(false);
            btn_next.setBackgroundColor(getResources().getColor(R.color.bg_btn_next_dis));
        }
    }
    /**
     * Inner, non-static class, so its callbacks reach the activity's views and resources directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the resend control and clears the seconds label after the last tick.
            btn_getcode.setEnabled(true);
            tv_vcode_time.setText("");
            btn_getcode.setBackground(getResources().getDrawable(R.drawable.bg_btn_verifycode_en));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            btn_getcode.setEnabled(false);
            btn_getcode.setBackground(getResources().getDrawable(R.drawable.bg_btn_verifycode_dis));
            tv_vcode_time.setText("(" + millisUntilFinished / 1000 + ")");
        }
    }
}
