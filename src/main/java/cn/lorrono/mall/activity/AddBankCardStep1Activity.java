/*
 * First step of the card-adding flow: the user enters a name and a card number. The next button
 * looks up the card number through the bank-info API. The button is enabled only while the name is
 * non-empty and the card number has at least 11 characters. The lookup callback puts the bank name
 * and card type into the shared static intent and posts message 1 or 2 to MyHandler. MyHandler
 * then opens AddBankCardStep2Activity with that intent or shows a toast.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.CardInfoRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 此类为填写银行卡信息(姓名，卡号)
 */
public class AddBankCardStep1Activity extends StatisticsActivity {
	UyTextView btn_next;
	UyEditText tv_cardnum ;
	UyEditText tv_name ;
	/**
	 * Created on the main thread at the end of onCreate, so lookup outcomes are handled there,
	 * where activities are started and toasts shown.
	 */
	private Handler mHandler;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card_step1);
		tv_cardnum =(UyEditText) findViewById(R.id.tv_addcard_cardnum);
		btn_next =(UyTextView) findViewById(R.id.btn_next_addbankcard);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The request is started from a new thread, and the callbacks report only through
				// mHandler rather than touching views.
				final Thread thread =new Thread(new Runnable() {
					@Override
					public void run() {
						new RestClient(AddBankCardStep1Activity.this).getBankInfoAPI().getCardInfo(
								tv_cardnum.getText().toString(), new Callback<CardInfoRoot>() {
							@Override
							public void success(final CardInfoRoot root, final Response response) {
								// Extras are written only on a true result. Because intent is
								// static, extras from an earlier successful lookup stay in it.
								if (root.getResult()) {
									intent.putExtra("bankname", root.getData().getBankName());
									intent.putExtra("cardtype", root.getData().getCardtype());
								}
								// 1 means the card was found and goes to step 2. 2 covers both a
								// false result and a request failure.
								mHandler.sendEmptyMessage(root.getResult() ? 1 : 2);
							}

							@Override
							public void failure(final RetrofitError error) {
								mHandler.sendEmptyMessage(2);
							}
						});
					}
				});
				thread.start();
			}
		});
		tv_name=(UyEditText) findViewById(R.id.tv_addcard_name);
		tv_name.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count,
					final int after) {

			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before,
					final int count) {
				// Both watchers call setenable or setdisable, which recheck both fields, so the
				// button reflects the pair whichever field changed.
				if(s.length()>0){
					setenable();
				}else{
					setdisable();
				}
			}

			@Override
			public void afterTextChanged(final Editable s) {

			}

		});
		tv_cardnum.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count,
					final int after) {

			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before,
					final int count) {
				// 11 is the minimum card-number length: 10 characters keep the button disabled,
				// and 11 may enable it.
				if(s.length()>=11){
					setenable();
				}else{
					setdisable();
				}
			}

			@Override
			public void afterTextChanged(final Editable s) {

			}

		});
		mHandler=new MyHandler(this);
	}
	private void setenable() {
		// Both conditions must hold. For example, a one-letter name with an 11-digit card number
		// enables the button.
		if(tv_name.length()>0 && tv_cardnum.length()>=11){
			btn_next.setEnabled(true);
			// setBackground exists from API 16, so older devices only get the enabled state,
			// without the drawable.
			if(Build.VERSION.SDK_INT>=16)
				btn_next.setBackground(getResources().getDrawable(R.drawable.bg_bayram_btn));
		}
	}
	private void setdisable() {
		// Disables only when either field falls short, so a call from one watcher can't disable a
		// valid form.
		if(tv_name.length()<1 || tv_cardnum.length()<11){
			btn_next.setEnabled(false);
			btn_next.setBackgroundColor(getResources().getColor(R.color.bg_btn_next_dis));
		}
	}
	/**
	 * 静态内部类持有外部类的弱引用
	 * */
	public static class MyHandler extends Handler {
		//对外部类的引用
		WeakReference<AddBankCardStep1Activity> mActivity;
		//构造方法(传入外部对象)
		MyHandler(final AddBankCardStep1Activity activity) {
			// A weak reference, so a pending message does not keep a finished activity alive.
			// handleMessage drops the message if the activity is gone.
			mActivity = new WeakReference<AddBankCardStep1Activity>(activity);
		}
		//处理消息
		@Override
		public void handleMessage(final Message msg) {
			final AddBankCardStep1Activity theActivity = mActivity.get();
			if (theActivity == null) {
				return;
			}
			switch (msg.what) {
				case 1:
					//进入step2
					intent.setClass(theActivity, AddBankCardStep2Activity.class);
					theActivity.startActivity(intent);
					break;
				case 2:
					// Shown for both a false lookup result and a failed request.
					Toast.makeText(theActivity, "没有卡信息！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}static Intent intent=new Intent();
}
