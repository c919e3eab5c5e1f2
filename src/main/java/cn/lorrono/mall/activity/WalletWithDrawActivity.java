/*
 * Loads the user's bound bank cards into a list, then withdraws the typed amount to the card
 * checked in that list. The server's card list is kept in mData so that the checked list position
 * can be mapped back to a card number. Both requests share onFailure, which sends a 401 to the
 * login screen and shows a generic error for anything else. A successful withdrawal closes the
 * screen.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.WalletBankCardAdapter;
import cn.lorrono.mall.model.AddressAddRoot;
import cn.lorrono.mall.model.CardBindListRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.Data;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyEditText;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Moves part of the wallet balance to one of the user's bound bank cards; the server refuses a sum
 * over the balance with its own message.
 */
public class WalletWithDrawActivity extends StateActivity {
    private ListView mCards;
    private UyEditText mValue;
    /**
     * The same list the adapter shows, so positions in the ListView index straight into it.
     */
    private List<Data> mData;
    /**
     * Read once at creation and used for both the card list and the withdrawal.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdraw);
        userId = UserInfoUtil.getUserId(this);
        mCards = (ListView) findViewById(R.id.withdraw_card_listView);
        mValue = (UyEditText) findViewById(R.id.txt_withdraw_value);
        findViewById(R.id.btn_withdraw_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
        new RestClient(this).getWalletCardBindAPI().getCardBindList(userId, new Callback<CardBindListRoot>() {
            @Override
            public void success(CardBindListRoot root, Response response) {
                // A null data list counts as failure: the list gets no adapter and the server's
                // message is shown as a warning.
                if (root.getResult() && root.getData() != null) {
                    mData = root.getData();
                    mCards.setAdapter(new WalletBankCardAdapter(WalletWithDrawActivity.this, mData));
                } else {
                    BayramToastUtil.show(WalletWithDrawActivity.this, root.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onFailure(error);
            }
        });
    }

    private void withdraw() {
        // getCheckedItemPosition gives INVALID_POSITION unless the list is in single-choice mode
        // with a row checked.
        int position = mCards.getCheckedItemPosition();
        String value = mValue.getText().toString();
        // Only emptiness is checked here; the text goes to parseDouble as typed, e.g. "50.5" sends
        // 50.5.
        if (position == ListView.INVALID_POSITION || value.isEmpty()) {
            BayramToastUtil.show(this, R.string.warning_data_complete, BayramToastUtil.MessageType.WARNING);
            return;
        }
        new RestClient(this).getWalletAPI().postAddWithdraw(userId, mData.get(position).getBanknum(),
                Double.parseDouble(value), new Callback<AddressAddRoot>() {
                    @Override
                    public void success(AddressAddRoot root, Response response) {
                        // Success shows the server's message and closes the screen; a refusal,
                        // such as a sum over the balance, keeps the form open for another try.
                        if (root.getResult()) {
                            BayramToastUtil.show(WalletWithDrawActivity.this, root.getMessage(), BayramToastUtil.MessageType.SUCCESS);
                            finish();
                        } else {
                            BayramToastUtil.show(WalletWithDrawActivity.this, root.getMessage(), BayramToastUtil.MessageType.WARNING);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFailure(error);
                    }
                });
    }

    private void onFailure(RetrofitError error) {
        // The kind is checked first because only HTTP errors carry a response. A 401 closes this
        // screen and opens login; network and other errors get the generic toast.
        if (error.getKind() == RetrofitError.Kind.HTTP && error.getResponse().getStatus() == 401) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            BayramToastUtil.show(this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
        }
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }
}
