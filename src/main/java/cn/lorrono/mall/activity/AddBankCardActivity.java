/*
 * Collects the holder name, ID number, card number and phone number from a form. The user picks a
 * bank through AddBankCardSelectBankActivity, and everything is posted to the wallet API with a
 * click-time timestamp. The chosen bank comes back in onActivityResult with result code 5 and
 * fills bank and bankId, and submit refuses to send while either is null. The submit button is
 * disabled for the request. BayramProductCallback shows a DialogOk with status 1 or 0, and its
 * shared dialogcallback finishes the activity. Failures also get a toast by error kind, or a jump
 * to LoginActivity on HTTP 401.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.CardAddRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.DialogOk;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddBankCardActivity extends StateActivity {
	private UyTextView btn_next_addbankcard;
	private UyEditText tv_addcard_name, tv_addcard_idcard, tv_addcard_cardnum, tv_addcard_phone;
	private UyTextView tv_addcard_cardtype;
	private SimpleDraweeView iv_bankname_img;
	/**
	 * cardType starts as "store" and nothing in this class reassigns it, so every submission sends
	 * that value. bank and bankId stay null until a bank is chosen.
	 */
	private String hanName, idCard, cardNum, moblie, time, bank, bankId, cardType = "store";
	/**
	 * Read once in onCreate. If it is not positive, a submit click does nothing.
	 */
	private int userId;
	/**
	 * Set to 1 on success and 0 on failure just before it is passed to DialogOk.setMessage.
	 */
	private int status;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);


		userId = UserInfoUtil.getUserId(this);
		tv_addcard_name = (UyEditText) findViewById(R.id.tv_addcard_name);
		tv_addcard_idcard = (UyEditText) findViewById(R.id.tv_addcard_idcard);
		tv_addcard_cardnum = (UyEditText) findViewById(R.id.tv_addcard_cardnum);
		tv_addcard_phone = (UyEditText) findViewById(R.id.tv_addcard_phone);
		tv_addcard_cardtype = (UyTextView) findViewById(R.id.tv_addcard_cardtype);
		btn_next_addbankcard = (UyTextView) findViewById(R.id.btn_next_addbankcard);
		btn_next_addbankcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				hanName = tv_addcard_name.getText().toString();
				idCard = tv_addcard_idcard.getText().toString();
				cardNum = tv_addcard_cardnum.getText().toString();
				moblie = tv_addcard_phone.getText().toString();
				// The timestamp is taken at click time and formatted with the device's default
				// locale and time zone.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
				time = df.format(new Date());// new Date()为获取当前系统时间
				// With no positive user id the click is silently ignored: no toast and no request.
				if (userId > 0) {
					// The lengths are strict minimums: ID needs 17 or more characters, card number
					// 18 or more, phone 11 or more. For example, an 11-digit phone passes but a
					// 17-digit card number fails. The name is only checked for being empty.
					if (hanName.isEmpty() || idCard.length() <= 16 || cardNum.length() <= 17 || moblie.length() <= 10) {
						BayramToastUtil.show(AddBankCardActivity.this, "ئۇچۇرلارنى تولۇق،توغرا تولدۇرۇڭ!");
					} else if (bank == null || bankId == null) {
						BayramToastUtil.show(AddBankCardActivity.this, "كارتا تەۋە بانكىنى تاللىماپسىز!");
					} else {
						// Disabled so repeated taps can't send duplicate requests. It is not
						// re-enabled here, and both dialog outcomes lead to finishing the
						// activity.
						btn_next_addbankcard.setEnabled(false);
						RestClient restClient = new RestClient(AddBankCardActivity.this);
						restClient.getWalletAPI().postAddCard(userId, hanName, idCard, moblie,
								cardType, bank, cardNum, time, bankId, new BayramProductCallback());
					}
				}
			}
		});
		iv_bankname_img = (SimpleDraweeView) findViewById(R.id.iv_bankname_img);

		tv_addcard_cardtype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Request code 1. onActivityResult checks only the result code, not this request
				// code.
				startActivityForResult(new Intent(AddBankCardActivity.this, AddBankCardSelectBankActivity.class), 1);
			}
		});
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5 is the code the bank picker sets when a row is tapped. Any other result, such as a
		// back press, keeps the previous selection.
		if (resultCode == 5) {

			bank = data.getStringExtra("bankName");
			bankId = data.getStringExtra("bankId");
			tv_addcard_cardtype.setText(data.getStringExtra("bankName"));
			// bankIcon is parsed as a URI for the Fresco SimpleDraweeView.
			iv_bankname_img.setImageURI(Uri.parse(data.getStringExtra("bankIcon")));

		}


	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shared by every result dialog. When DialogOk calls it, the screen closes whether the add
	 * succeeded or failed.
	 */
	DialogOk.Dialogcallback dialogcallback = new DialogOk.Dialogcallback() {
		@Override
		public void dialogdo(final String message) {
			finish();
		}
	};
	/**
	 * Handles the add-card response. A true getResult is success, and anything else gets the
	 * failure dialog.
	 */
	private class BayramProductCallback implements retrofit.Callback<CardAddRoot> {
		@Override
		public void success(final CardAddRoot cardAddRoot, final Response response) {
			try {
				// An exception anywhere in this block is only logged, and no dialog is shown.
				if (cardAddRoot.getResult()) {
					final DialogOk myDialog = new DialogOk(AddBankCardActivity.this);
					status = 1;       //成功
					myDialog.setMessage(status, "بانكا كارتىسى قوشۇق مۇۋەپەقىيەتلىك بولدى.");
					myDialog.setDialogCallback(dialogcallback);
					myDialog.show();
				} else {
					final DialogOk myDialog = new DialogOk(AddBankCardActivity.this);
					status = 0;    //失败
					myDialog.setMessage(status, "بانكا كارتىسى قوشۇق مۇۋەپەقىيەتلىك بولمىدى.");
					myDialog.setDialogCallback(dialogcallback);
					myDialog.show();
				}
			} catch (final Exception e) {
				Log.e("AddBankCardActivity", "Exception");
			}
		}

		@Override
		public void failure(final RetrofitError error) {
			try {
				// The failure dialog is shown for every error kind. The toast or login redirect
				// below comes on top of it.
				final DialogOk myDialog = new DialogOk(AddBankCardActivity.this);
				status = 0;    //失败
				myDialog.setMessage(status, "بانكا كارتىسى قوشۇق مۇۋەپەقىيەتلىك بولمىدى.");
				myDialog.setDialogCallback(dialogcallback);
				myDialog.show();
				final RetrofitError.Kind errorKind = error.getKind();
				switch (errorKind) {
					case NETWORK:
						// 网络超时、网络连接失败等网络错误
						BayramToastUtil.show(AddBankCardActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
						break;
					case CONVERSION:
						// 把数据转换为对象出错
						BayramToastUtil.show(AddBankCardActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
						break;
					case HTTP:

						// 服务器返回错误状态码
						final Response response = error.getResponse();
						// An HTTP kind carries a response, so its status code decides between
						// re-login and a generic server-error toast.
						final int responseCode = response.getStatus();

						// 401 closes this screen and opens LoginActivity instead of showing a
						// toast.
						if (responseCode == 401) {
							// 重新登录
							//登录界面
							finish();
							final Intent intent = new Intent(AddBankCardActivity.this, LoginActivity.class);
							startActivity(intent);
						} else {
							// 服务器错误，例如500错误、参数错误

							BayramToastUtil.show(AddBankCardActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
						}
						break;
					case UNEXPECTED:
						BayramToastUtil.show(AddBankCardActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
						break;
					// Any other kind gets only the failure dialog.
					default:
						break;
				}
			} catch (final Exception e) {
				Log.e("AddBankCardActivity", "Exception");
			}
		}
	}

	/**
	 * Takes a View to fit the click-handler signature and simply delegates to onBackPressed.
	 */
	public void onBackButtonClick(final View view) {
		onBackPressed();
	}
}
