/*
 * Runs phone-number sign-up in four steps: the user requests an SMS code, enters that code and a
 * password, accepts the agreement, and the form is posted to the user API. onCreate binds the
 * views and registers an SMS broadcast receiver. The receiver pulls a six-digit code out of
 * incoming messages and passes it through a Handler into the code field. onDestroy unregisters the
 * receiver and cancels any countdown. A successful code request starts a 60-second countdown that
 * locks the request button. A successful registration opens RegisterSuccessActivity with the phone
 * number and the awarded coin count, then closes this screen.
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
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.PassResetVerificationRoot;
import cn.lorrono.mall.rest.model.RegisterRoot;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.StrUtils;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One onClick switch handles the clicks for every view wired in onCreate.
 */
public class RegisterActivity extends StatisticsActivity implements View.OnClickListener {
	private UyTextView btnGetVerification;
	private UyTextView btn_confirm_register;
	private EditText mEditTextVerification;
	private UyEditText mUserName;
	private EditText mUserPass;
	private CheckBox mAgreementCheckBox;
	/**
	 * Mirrors the checkbox through its listener; the confirm branch of onClick reads this flag
	 * instead of querying the checkbox.
	 */
	private boolean mIsAgreementSigned = false;
	/**
	 * Holds at most one live countdown, because startTimer cancels the previous one before
	 * creating a new one; it stays null until a code request succeeds.
	 */
	private CountDownTimer mTimer;
	/**
	 * Kept as a String because it is handed on as a String extra.
	 */
	private String mAwardedCoinCount;
	private UyTextView mTitle;
	private SMSReceiver smsReceiver;
	/**
	 * Holds the last code found by SMSReceiver; it is written before the handler message is sent
	 * and read in handleMessage.
	 */
	private String strContent;
	private Handler handler;
	/**
	 * Matches six digits with no digit directly before or after them, so "code 123456." yields
	 * "123456" but "1234567" yields nothing.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	private IntentFilter filter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mUserName = (UyEditText) findViewById(R.id.et_mobile_register);
		btnGetVerification = (UyTextView) findViewById(R.id.btn_get_verification_register);
		mEditTextVerification = (EditText) findViewById(R.id.et_vertification_register);
		btn_confirm_register = (UyTextView) findViewById(R.id.btn_confirm_register);
		mTitle = (UyTextView) findViewById(R.id.action_bar_title);
		mTitle.setText(getString(R.string.str_register));
		findViewById(R.id.share).setVisibility(View.GONE);

		btnGetVerification.setOnClickListener(this);
		btn_confirm_register.setOnClickListener(this);
		findViewById(R.id.tv_see_agreement_register).setOnClickListener(this);
		findViewById(R.id.tv_agreement_register).setOnClickListener(this);

		mAgreementCheckBox = (CheckBox) findViewById(R.id.check_box_agreement_register);
		mAgreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsAgreementSigned = isChecked;
			}
		});

		mUserPass = (EditText) findViewById(R.id.et_password_register);


		// Created in onCreate on the main thread, so handleMessage runs on that thread's looper
		// and may touch the EditText; the message's what value is ignored.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				mEditTextVerification.setText(strContent);
			}
		};

		//添加短信验证码动态监听回调
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Requests the highest ordering priority among receivers of this broadcast.
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new SMSReceiver();
		// Registered here and unregistered in onDestroy; keep the pair in these two callbacks so
		// the receiver does not outlive the activity.
		registerReceiver(smsReceiver, filter2);

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销广播
		unregisterReceiver(smsReceiver);
		// Still null if no code request ever succeeded.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}




	//获取短信验证码正则匹配（提取6位连续数字）
	private String patternCode(String patternContent) {
		// Stays null when the content is empty, lacks the "mall.example" marker, or has no
		// standalone six-digit run; only the first match is returned.
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)){
			if (patternContent.contains("mall.example")) {
				Pattern p = Pattern.compile(patternCoder);
				Matcher matcher = p.matcher(patternContent);
				if (matcher.find()) {
					patternCode = matcher.group();
				}
			}
		}
		return patternCode;
	}

	private void sendVerificationRequest() {
		RestClient restClient = new RestClient(this);
		Callback<PassResetVerificationRoot> sendVerCallback = new Callback<PassResetVerificationRoot>() {

			@Override
			public void success(PassResetVerificationRoot verificationRoot, Response response) {
				// On a false result the timer is not started, so the request button stays
				// clickable and the server's message is shown as a warning.
				if (verificationRoot.getResult()) {
					startTimer();
					BayramToastUtil.show(RegisterActivity.this, "\u062a\u06d5\u0633\u062a\u0649\u0642 \u0643\u0648\u062f\u0646\u0649 \u062a\u06d0\u0644\u0649\u0641\u0648\u0646\u0649\u06ad\u0649\u0632\u0627 \u0626\u06d5\u06cb\u06d5\u062a\u0649\u06cb\u06d5\u062a\u062a\u06c7\u0642.");
				} else {
					BayramToastUtil.show(RegisterActivity.this, verificationRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// Calling onFinish directly resets the button's text and makes it clickable again.
				if (mTimer != null) {
					mTimer.onFinish();
				}
				// Maps each Retrofit error kind to its own toast, the same mapping as
				// RegisterCallback.failure.
				switch (error.getKind()) {
					case HTTP:
						BayramToastUtil.show(RegisterActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
						break;
					case NETWORK:
						BayramToastUtil.show(RegisterActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
						break;
					case CONVERSION:
						BayramToastUtil.show(RegisterActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
						break;
					case UNEXPECTED:
						BayramToastUtil.show(RegisterActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
						break;
				}
			}
		};

		// The request carries the phone field's current text, and its outcome arrives in
		// sendVerCallback.
		restClient.getUserApi().sendVerification(mUserName.getText().toString(), sendVerCallback);
	}

	@Override
	public void onClick(View v) {
		// Every click first hides the soft keyboard for the clicked view's window.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		switch (v.getId()) {

			case R.id.btn_get_verification_register: {
				// The empty check runs before the mobile-format check, so an empty field gets its
				// own toast.
				if (TextUtils.isEmpty(mUserName.getText())) {
					BayramToastUtil.show(RegisterActivity.this, "تېلىفون نومۇرىڭىز قۇرۇق قالمىسۇن!");
				} else if (!StrUtils.isMobileNO(mUserName.getText().toString().trim())) {
					BayramToastUtil.show(RegisterActivity.this, "ئۆلچەملىك بولغان تېلىفون نومۇر كىرگۈزۈڭ!");
				} else {
					sendVerificationRequest();
				}
			}
			break;

			case R.id.tv_agreement_register: {
				if (mAgreementCheckBox != null) {
					// Toggling the checkbox fires its listener, which keeps mIsAgreementSigned in
					// step.
					mAgreementCheckBox.setChecked(!mAgreementCheckBox.isChecked());
				}
			}
			break;

			case R.id.btn_confirm_register: {
				String vertification = mEditTextVerification.getText().toString().trim();

				// Only a minimum length is enforced on the code: "12345" is rejected, while six or
				// more characters pass.
				if (vertification.length() < 6) {
					BayramToastUtil.show(RegisterActivity.this, getString(R.string.verify_code_no));
				} else {
					String userPass = String.valueOf(mUserPass.getText());

					// Checks run in this order: empty, fewer than 6 characters, 16 or more, then
					// the agreement. So passwords of 6 to 15 characters pass; 15 is accepted and
					// 16 rejected.
					if (TextUtils.isEmpty(userPass)) {
						BayramToastUtil.show(RegisterActivity.this, "\u0626\u06c7\u0686\u06c7\u0631\u0644\u0627\u0631\u0646\u0649 \u062a\u06c7\u0644\u06c7\u0642 \u062a\u0648\u0644\u062f\u06c7\u0631\u06c7\u06ad!");
					} else if (userPass.length() < 6) {
						BayramToastUtil.show(RegisterActivity.this, "مەخپىي شىفىرىڭىز 6 خانىدىن كىچىك،6  خانىدىن يۇقىرى مەخپىي شىفىر بەلگىلەڭ.");
					} else if (userPass.length() >= 16) {
						BayramToastUtil.show(RegisterActivity.this, "مەخپىي شىفىرىڭىز 16 خانىدىن كىچىك بولسۇن.");
					} else if (!mIsAgreementSigned) {
						BayramToastUtil.show(RegisterActivity.this, "كېلىشىمنى چوقۇم ماقۇللىشىڭىز لازىم!");
					} else {
						// Sends the phone field's text, the trimmed code and the password as
						// typed.
						register(mUserName.getText().toString(), userPass, vertification);
					}
				}
			}
			break;

			case R.id.tv_see_agreement_register: {
				// Opens the agreement page in WebViewActivity, passing the URL and the title as
				// extras.
				startActivity(new Intent(this, WebViewActivity.class).
								putExtra("Url", "https://mall.example/site/help/id/98").
								putExtra("title_webview", getString(R.string.extra_agreement))
				);
			}
		}
	}

	private void startTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Disabled at once; only onFinish makes it clickable again.
		btnGetVerification.setClickable(false);
		// Runs 60,000 ms with 1,000 ms ticks, and onTick shows whole seconds left: at 59,400 ms
		// the button reads "59s".
		mTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnGetVerification.setText(String.valueOf(millisUntilFinished / 1000) + "s");
			}

			@Override
			public void onFinish() {
				btnGetVerification.setText("قايتىلاش");
				btnGetVerification.setClickable(true);
			}
		}.start();
	}

	private void register(String mPhoneNumber, String userPass, String code) {
		RestClient restClient = new RestClient(this);

		Callback<RegisterRoot> registerCallback = new RegisterCallback();
		restClient.getUserApi().register(mPhoneNumber, userPass, code, registerCallback);
	}


	/**
	 * Being an inner class, it can read activity fields such as mUserName and start activities
	 * from this screen.
	 */
	private class RegisterCallback implements Callback<RegisterRoot> {
		@Override
		public void success(RegisterRoot registerRoot, Response response) {
			// Registration counts only when both the outer result and the data success flag are
			// true; if either is false, the server's message is shown.
			if (registerRoot.getResult()) {
				if (registerRoot.getData().getSuccess()) {
					mAwardedCoinCount = String.valueOf(registerRoot.getData().getCoin());
					Intent intent = new Intent(RegisterActivity.this, RegisterSuccessActivity.class);
					intent.putExtra("phoneNumber", mUserName.getText().toString());
					intent.putExtra("extra_coin_count", mAwardedCoinCount);
					startActivity(intent);
					// Finishing here means Back on the success screen does not return to this
					// form.
					finish();
				} else {
					BayramToastUtil.show(RegisterActivity.this, registerRoot.getMessage());
				}
			} else {
				BayramToastUtil.show(RegisterActivity.this, registerRoot.getMessage());
			}
		}

		@Override
		public void failure(RetrofitError error) {
			switch (error.getKind()) {
				case HTTP:
					BayramToastUtil.show(RegisterActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
					break;
				case NETWORK:
					BayramToastUtil.show(RegisterActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
					break;
				case CONVERSION:
					BayramToastUtil.show(RegisterActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
					break;
				case UNEXPECTED:
					BayramToastUtil.show(RegisterActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity is registered with the bus only while resumed; onPause undoes it, so keep
		// the two calls symmetric.
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * Has the public void(View) signature a layout click handler needs, and delegates to normal
	 * back navigation.
	 */
	public void onBackButtonClicked(View view) {

		onBackPressed();
	}

	public class SMSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The PDUs arrive as an Object[] of byte[]; missing extras throw and end up in the
				// catch below.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				if (objs != null) {
					for (Object obj : objs) {
						byte[] pdu = (byte[]) obj;
						SmsMessage sms = null;

						// From API 23 the broadcast's "format" extra is passed to the two-argument
						// createFromPdu.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							sms = SmsMessage.createFromPdu(pdu, intent.getStringExtra("format"));
						} else {
							sms = SmsMessage.createFromPdu(pdu);
						}

						// 短信内容
						String message = sms.getMessageBody();
						// 短信来自哪里
						String from = sms.getOriginatingAddress();
						Log.e("logo", "from     " + from);

						// Messages with an empty sender are skipped; if several PDUs yield a code,
						// the last one wins.
						if (!TextUtils.isEmpty(from)) {
							String code = patternCode(message);
							if (!TextUtils.isEmpty(code)) {
								strContent = code;
								// Sets the field through the handler rather than directly from
								// here.
								handler.sendEmptyMessage(1);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any parsing failure is logged and the message is dropped.
				Log.e(RegisterActivity.class.getSimpleName(), e.getMessage());
			}
		}
	}
}
