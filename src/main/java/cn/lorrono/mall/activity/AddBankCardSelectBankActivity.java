/*
 * Loads the bank list from the bank-list API into a ListView. The tapped bank's id, name and icon
 * go back to the caller with result code 5. The loading, empty and error state pages from
 * StateActivity are switched around each request, and the retry button runs the same load again.
 * mData keeps the last successful response, and the item click reads from it, so positions match
 * the list given to BankListAdapter.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.BankListAdapter;
import cn.lorrono.mall.model.BankListRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddBankCardSelectBankActivity extends StateActivity {
	private ListView mListView;
	/**
	 * Null until the first successful load. Rows exist only after success sets the adapter, so a
	 * click always finds mData filled.
	 */
	private BankListRoot mData;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card_select_bank);
		setLoadingStatePage(R.id.loading_state_Page);
		setEmptyStatePage(R.id.empty_state_page);
		setErrorStatePage(R.id.error_state_Page);
		mListView = (ListView) findViewById(R.id.act_select_bank_listview);

		setdata();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long l) {
				final Intent intent = new Intent();
				// Id and name go through String.valueOf and the icon is passed as returned.
				// AddBankCardActivity reads these three keys back.
				intent.putExtra("bankId", String.valueOf(mData.getData().getStore().get(position).getId()));
				intent.putExtra("bankName", String.valueOf(mData.getData().getStore().get(position).getName()));
				intent.putExtra("bankIcon", mData.getData().getStore().get(position).getIcon());
				// 5 is the result code AddBankCardActivity checks in onActivityResult.
				setResult(5, intent);
				finish();
			}
		});
		findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Retry repeats the whole load, including showing the loading page again.
				setdata();
			}
		});
	}

	private void setdata() {
		// Shown before the request so the list stays covered until a result arrives.
		showLoadingPage();
		final RestClient restClient = new RestClient(this);
		restClient.getBankListAPI().getBankList(new retrofit.Callback<BankListRoot>() {
			@Override
			public void success(final BankListRoot bankListRoot, final Response response) {
				// A false result flag is treated as an error, not as an empty list. The empty page
				// is only ever dismissed, never shown, here.
				if (bankListRoot.getResult()) {
					dismissLoadingPage();
					dismissEmptyPage();
					dismissErrorPage();
					// Stored together with setting the adapter so a clicked position maps back to
					// the same store list.
					mData = bankListRoot;
					mListView.setAdapter(new BankListAdapter(AddBankCardSelectBankActivity.this, bankListRoot.getData().getStore()));
				} else {
					showErrorPage();
					dismissEmptyPage();
					dismissLoadingPage();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				// The error page appears for every failure, and the toast below adds the reason.
				showErrorPage();
				dismissEmptyPage();
				dismissLoadingPage();
				final RetrofitError.Kind errorKind = error.getKind();
				switch (errorKind) {
					case NETWORK:
						// 网络超时、网络连接失败等网络错误
						BayramToastUtil.show(AddBankCardSelectBankActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
						break;
					case CONVERSION:
						// 把数据转换为对象出错
						BayramToastUtil.show(AddBankCardSelectBankActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
						break;
					case HTTP:

						// 服务器返回错误状态码
						final Response response = error.getResponse();
						final int responseCode = response.getStatus();

						// 401 closes the picker and opens login, so the caller receives no bank.
						if (responseCode == 401) {
							// 重新登录
							//登录界面
							finish();
							final Intent intent = new Intent(AddBankCardSelectBankActivity.this, LoginActivity.class);
							startActivity(intent);
						} else {
							// 服务器错误，例如500错误、参数错误
							BayramToastUtil.show(AddBankCardSelectBankActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
						}
						break;
					case UNEXPECTED:
						BayramToastUtil.show(AddBankCardSelectBankActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
						break;
					default:
						break;
				}
			}

		});
	}
}
