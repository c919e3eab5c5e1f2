/*
 * Lets a user reset a password by phone: it prefills the device number when it can, requests an
 * SMS code, then submits the code with a new password. The get-code click validates the number,
 * stores it in phoneNumber and sends the request, and VerificationCallback starts a 60-second
 * countdown on the button when the send succeeds. The reset click checks the code and password and
 * calls the reset endpoint. RestPassCallback then sets passwordUpdated and posts
 * PasswordUpdatedEvent, which onPasswordUpdated, subscribed while the activity is resumed, turns
 * into navigation to the success screen. An SMS receiver registered in onResume pulls a six-digit
 * code out of incoming messages.
 */
package cn.lorrono.mall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.PasswordUpdatedEvent;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.PassResetVerificationRoot;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.StrUtils;
import cn.lorrono.mall.utils.TelephoneUtils;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

import com.squareup.otto.Subscribe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 密码重置
 */
public class ResetPasswordActivity extends StatisticsActivity {

    @Bind(R.id.title_webview_activity)
    UyTextView titleActivity;
    @Bind(R.id.user_mobile_find_password)
    UyEditText tvPhoneNumber;
    @Bind(R.id.btn_get_vcode)
    UyTextView btnGetVcode;
    @Bind(R.id.tv_verify_code)
    UyEditText tvVerifyCode;
    @Bind(R.id.txt_phone_num)
    UyTextView txtPhoneNum;
    @Bind(R.id.tv_new_password)
    UyEditText tvNewPassword;
    @Bind(R.id.btn_password_reset)
    UyTextView btnPasswordReset;

    /**
     * Countdown started after a code is sent. It stays null until the first successful send, and
     * failure uses that to decide how to restore the button.
     */
    private CountDownTimer mTimer;
    /**
     * Set from the success flag in the send response.
     */
    private boolean validCode;

    private IntentFilter smsFilter;
    private SMSReceiver smsReceiver;
    /**
     * Set when the server accepts the reset, and read in onResume.
     */
    private boolean passwordUpdated;
    /**
     * Last code that SMSReceiver extracted from a message.
     */
    private String strContent = "";
    private Handler handler;
    /**
     * Number read on the last get-code click. It is null before that click, and the reset step
     * refuses to proceed while it is empty, so a code must first be requested in this activity.
     */
    private String phoneNumber;

    /**
     * Matches exactly six digits with no digit on either side. In "code 123456." it yields 123456,
     * while "1234567" yields nothing because the lookbehind and lookahead reject any longer run of
     * digits.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Binding has to come before setPhoneNumber, because its callback writes into
        // tvPhoneNumber.
        ButterKnife.bind(this);
        setPhoneNumber();
    }

    /**
     * 获取手机号码
     */
    private void setPhoneNumber() {
        // The number lookup runs off the main thread, and the result is posted back with
        // runOnUiThread because views may only be changed on the UI thread. Any exception is
        // swallowed, which leaves the field for the user to fill in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String phoneNumber = TelephoneUtils.getPhoneNumber(getBaseContext());
                    if (phoneNumber != null) {
                        Log.e("PHONE", phoneNumber);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("PHONE", phoneNumber);
                                tvPhoneNumber.setText(phoneNumber);
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }


    public void onBackButtonClick(View clickedView) {
        onBackPressed();
    }

    @OnClick({R.id.btn_get_vcode, R.id.btn_password_reset})
    public void onClick(View view) {
        switch (view.getId()) {
            // The button is made unclickable before validation. It becomes clickable again in the
            // countdown's onFinish, when the input is rejected, when the request fails or is
            // refused, or in onPause.
            case R.id.btn_get_vcode:
                //获取验证码
                view.setClickable(false);
                // phoneNumber is stored before validation, so even an entry that fails the check
                // below is what the reset step later reads.
                phoneNumber = tvPhoneNumber.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber) && StrUtils.isMobileNO(phoneNumber)) {
                    String maskNumber = phoneNumber.substring(7, phoneNumber.length()) + "****" + phoneNumber.substring(0, 3);
                    txtPhoneNum.setText(String.format(getString(R.string.send_verify_code), maskNumber));
                    // The button stays unclickable until the response arrives.
                    // VerificationCallback re-enables it on refusal or failure, and after a
                    // successful send the countdown re-enables it when it ends.
                    sendVerificationRequest(phoneNumber);
                } else {
                    view.setClickable(true);
                    BayramToastUtil.show(this, getString(R.string.str_enter_write_phone));
                }
                break;

            case R.id.btn_password_reset:
                //重置密码
                if (TextUtils.isEmpty(tvVerifyCode.getText())) {
                    BayramToastUtil.show(this, "تەستىق كودىنى كىرگۈزۈڭ!");
                    return;
                }
                // The code must be exactly six characters, the same length the SMS pattern
                // extracts.
                if (tvVerifyCode.getText().toString().length() != 6) {
                    BayramToastUtil.show(this, "كىرگۈزگەن تەستىق كودىڭىزخاتا!");
                    return;
                }
                String newPass = tvNewPassword.getText().toString().trim();
                if (TextUtils.isEmpty(newPass)) {
                    BayramToastUtil.show(this, "يىڭى مەخپىي نومۇرنى كىرگۈزۈڭ!");
                    return;
                }
                // The trimmed password must be 6 to 15 characters long: length 5 is refused here,
                // 16 is refused by the next check, and 15 passes.
                if (newPass.length() < 6) {
                    BayramToastUtil.show(this, "مەخپىي شىفىرىڭىز 6 خانىدىن كىچىك،6  خانىدىن يۇقىرى مەخپىي شىفىر بەلگىلەڭ.");
                    return;
                }
                if (newPass.length() >= 16) {
                    BayramToastUtil.show(this, "مەخپىي شىفىرىڭىز 16 خانىدىن كىچىك بولسۇن.");
                    return;
                }
                if (TextUtils.isEmpty(phoneNumber)) {
                    BayramToastUtil.show(this, getString(R.string.str_enter_write_phone));
                    return;
                }
                String verCode = tvVerifyCode.getText().toString().trim();
                resetPass(phoneNumber, verCode, newPass);
                break;
        }
    }

    /**
     * Builds a new RestClient for each call, and RestPassCallback receives the outcome.
     */
    private void resetPass(String phone, String code, String pass) {
        RestClient passClient = new RestClient(this);
        passClient.getUserApi().resetPassword(phone, code, pass, new RestPassCallback());

    }


    /**
     * Builds a new RestClient for each call, and VerificationCallback receives the outcome.
     */
    private void sendVerificationRequest(String phoneNumber) {
        RestClient client = new RestClient(this);
        client.getUserApi().sendVerification(phoneNumber, new VerificationCallback());
    }

    private void startTimer() {
        // Runs 60000 ms in total with a tick every 1000 ms. onTick shows the whole seconds left,
        // so 42500 ms displays 42, and onFinish puts back a retry label and re-enables the button.
        mTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                btnGetVcode.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {

                btnGetVcode.setText("قايتىلاش");
                btnGetVcode.setClickable(true);
            }
        }.start();
    }


    /**
     * 正则表达式截取短信验证码
     */
    private String patternCode(String patternContent) {
        // Returns the first six-digit run only when the text is non-empty and contains a fixed
        // marker string, and null otherwise, so unrelated messages that contain digits are
        // ignored.
        if (!TextUtils.isEmpty(patternContent)) {
            if (patternContent.contains("Bayram.cn")) {
                Pattern p = Pattern.compile(patternCoder);
                Matcher m = p.matcher(patternContent);
                if (m.find()) {
                    return m.group();
                }
            }
        }
        return null;
    }

    /**
     * Reached through the bus while the activity is resumed, or called directly from onResume. It
     * opens the success screen and finishes, so back does not return to the form.
     */
    @Subscribe
    public void onPasswordUpdated(PasswordUpdatedEvent passwordUpdatedEvent) {
        startActivity(new Intent(this, PasswordSuccessActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listens for the incoming-SMS broadcast at the highest priority value an int allows.
        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsFilter.setPriority(Integer.MAX_VALUE);
        // onResume runs on every return to the foreground, so the null check makes sure the
        // receiver is registered only once. It stays registered until onDestroy, which means codes
        // are still caught while the activity is paused.
        if (smsReceiver == null) {
            smsReceiver = new SMSReceiver();
            registerReceiver(smsReceiver, smsFilter);
        }
        // Paired with unregister in onPause, so bus events reach this activity only while it is in
        // the foreground; a reset that succeeded while paused navigates here instead.
        BusProvider.getInstance().register(this);
        if (passwordUpdated) {
            onPasswordUpdated(new PasswordUpdatedEvent());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-enables the get-code button on every pause, even during a countdown, while the label
        // keeps ticking.
        btnGetVcode.setClickable(true);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in onResume.
        unregisterReceiver(smsReceiver);
    }

    private class VerificationCallback implements Callback<PassResetVerificationRoot> {

        @Override
        public void success(PassResetVerificationRoot verificationRoot, Response response) {
            // getResult tells whether the server accepted the request. On refusal the button is
            // re-enabled at once and the server's message is shown.
            if (verificationRoot.getResult()) {
                //验证码发送成功
                validCode = verificationRoot.getData().getSuccess();
                // The countdown starts only here, so after a successful send the button stays
                // disabled for the full 60 s.
                startTimer();

                BayramToastUtil.show(getBaseContext(), "تەستىق كودنى تېلىفونىڭىزا ئەۋەتىۋەتتۇق.");
            } else {
                btnGetVcode.setClickable(true);
                BayramToastUtil.show(getBaseContext(), verificationRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // If a countdown exists, calling its onFinish restores both the label and
            // clickability. Before any countdown, only clickability needs restoring.
            if (mTimer != null) {
                mTimer.onFinish();
            } else {
                btnGetVcode.setClickable(true);
            }
            // Each Retrofit error kind maps to its own message: network problems show as a warning
            // and the other kinds as errors.
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(getBaseContext(), R.string.error_not_connected_to_the_internet,
                            BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(getBaseContext(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    BayramToastUtil.show(getBaseContext(), R.string.server_response_error,
                            BayramToastUtil.MessageType.ERROR);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(getBaseContext(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    private class RestPassCallback implements Callback<PassResetVerificationRoot> {

        @Override
        public void success(PassResetVerificationRoot root, Response response) {
            // passwordUpdated is set before posting, so onResume can still navigate if the
            // activity is paused and unregistered from the bus.
            if (root.getResult()) {
                //密码成功重置

                passwordUpdated = true;
                BusProvider.getInstance().post(new PasswordUpdatedEvent());
                BayramToastUtil.show(getBaseContext(), "مەخپىي نومۇرنى ئۆزگەرتىشىڭىز مۇۋەپپىقيەتلىك بولدى!");
            } else {
                BayramToastUtil.show(getBaseContext(), root.getMessage());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Uses the same mapping as VerificationCallback. There is no button state to restore,
            // because the reset button is never disabled.
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(getBaseContext(), R.string.error_not_connected_to_the_internet,
                            BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(getBaseContext(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    BayramToastUtil.show(getBaseContext(), R.string.server_response_error,
                            BayramToastUtil.MessageType.ERROR);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(getBaseContext(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    /**
     * 短信接收器
     */
    public class SMSReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The "pdus" extra holds the raw PDUs of one broadcast. A long message can arrive
                // split across several of them, and each is parsed on its own.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                if (objs != null) {
                    for (Object obj : objs) {
                        byte[] pdu = (byte[]) obj;
                        SmsMessage sms;
                        // From Android M on, createFromPdu takes the format extra to pick the PDU
                        // encoding, while older versions use the single-argument form.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            sms = SmsMessage.createFromPdu(pdu, intent.getStringExtra("format"));
                        } else {
                            sms = SmsMessage.createFromPdu(pdu);
                        }

                        String message = sms.getMessageBody();

                        String from = sms.getOriginatingAddress();
                        Log.e("logo", "from     " + from);
                        // Messages without a sender are ignored. The others go through
                        // patternCode, and only a non-empty result is stored and signalled with
                        // message code 1.
                        if (!TextUtils.isEmpty(from)) {
                            String code = patternCode(message);
                            if ((null != code) && !code.isEmpty()) {
                                strContent = code;
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while parsing is caught and logged, so one bad broadcast does not
                // crash the receiver.
                Log.e("ResetPassWordActivity", e.getMessage());
            }
        }
    }

}
