/*
 * Loads the signed-in user's bound bank cards into a ListView and switches between the loading,
 * empty, error and content pages inherited from StateFragment. onCreateView reads the user id and
 * wires the retry and add-card buttons. onActivityCreated then shows the loading page and calls
 * setData, whose callback either fills the list or shows the empty or error page. The retry button
 * runs that same request again. Between onResume and onPause the fragment is registered on the
 * shared event bus, so onBankCardSelected receives BankSelectedEvent posts only while the fragment
 * is resumed.
 */
package cn.lorrono.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.AddBankCardActivity;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.adapter.WalletBankCardAdapter;
import cn.lorrono.mall.event.BankSelectedEvent;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.model.CardBindListRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;

import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 钱包银行卡列表
 *
 */
public class WalletBankCardFragment extends StateFragment implements View.OnClickListener {

    private ListView mListView;
    /**
     * Filled in onCreateView; setData sends a request only when this is positive, so with 0 or a
     * negative id no callback runs and nothing replaces the loading page.
     */
    private int userId;

    public static WalletBankCardFragment newInstance()
    {
        return new WalletBankCardFragment();
    }

    public WalletBankCardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wallet_bankcard, container, false);
        // Must be read here, because onActivityCreated runs after onCreateView and its setData
        // call depends on this value.
        userId = UserInfoUtil.getUserId(getActivity());

        view.findViewById(R.id.btn_retry).setOnClickListener(this);
        mListView = (ListView)view.findViewById(R.id.bank_card_listView);
        // The add-card button has its own listener rather than going through onClick, which
        // handles only the retry button.
        view.findViewById(R.id.btn_add_bankcard).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), AddBankCardActivity.class));
                    }
                }
        );

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The loading page is shown before the request, so every callback branch has a loading
        // page to dismiss.
        showLoadingPage();
        setData();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sends an asynchronous card-list request for userId; the view state changes only inside the
     * callback, once the response arrives.
     */
    public void setData() {
        if(userId > 0){
            RestClient client = new RestClient(getActivity());
            client.getWalletCardBindAPI()
                    .getCardBindList(userId, new Callback<CardBindListRoot>() {
                        @Override
                        public void success(CardBindListRoot cardBindListRoot, Response response) {
                            // in case when this message arrives too late
                            if (getActivity() != null && isAdded()) {
                                // A false result means the server answered but rejected the
                                // request; its message is shown as an error toast and the error
                                // page offers retry.
                                if (cardBindListRoot.getResult()) {
                                    // A null or zero-size list shows the empty page. With 3 cards,
                                    // for example, a new adapter holding those 3 rows is set, and
                                    // it replaces the one from any earlier load instead of adding
                                    // to it.
                                    if (cardBindListRoot.getData() != null &&
                                            cardBindListRoot.getData().size() > 0) {
                                        dismissEmptyPage();
                                        dismissLoadingPage();
                                        dismissErrorPage();
                                        mListView.setAdapter(
                                                new WalletBankCardAdapter(getActivity(),
                                                        cardBindListRoot.getData()));
                                    }else{
                                        dismissLoadingPage();
                                        dismissErrorPage();
                                        showEmptyPage();
                                    }
                                } else {
                                    BayramToastUtil.show(
                                            getActivity(), cardBindListRoot.getMessage(),
                                            BayramToastUtil.MessageType.ERROR);
                                    dismissLoadingPage();
                                    dismissEmptyPage();
                                    showErrorPage();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // in case when this message arrives too late
                            if (getActivity() != null && isAdded()) {
                                // The error page is shown for every failure kind before the
                                // kind-specific toast, so retry is always reachable.
                                dismissLoadingPage();
                                dismissEmptyPage();
                                showErrorPage();
                                switch (error.getKind()) {
                                    case NETWORK:
                                        BayramToastUtil.show(
                                                getActivity(),
                                                R.string.error_not_connected_to_the_internet,
                                                BayramToastUtil.MessageType.WARNING);
                                        break;
                                    case CONVERSION:
                                        BayramToastUtil.show(
                                                getActivity(),
                                                R.string.server_data_error,
                                                BayramToastUtil.MessageType.ERROR);
                                        break;
                                    case HTTP:
                                        // A 401 status finishes the host activity and opens
                                        // LoginActivity. Any other HTTP status only shows a
                                        // server-response toast.
                                        if (error.getResponse().getStatus() == 401) {
                                            // relogin
                                            getActivity().finish();
                                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(loginIntent);
                                        } else {
                                            BayramToastUtil.show(
                                                    getActivity(),
                                                    R.string.server_response_error,
                                                    BayramToastUtil.MessageType.ERROR);
                                        }
                                        break;
                                    case UNEXPECTED:
                                        BayramToastUtil.show(
                                                getActivity(),
                                                R.string.unknown_error,
                                                BayramToastUtil.MessageType.ERROR);
                                        break;
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Retry clears the error page and shows loading before setData, so the page state matches
        // a first load.
        switch (v.getId()) {
            case R.id.btn_retry:
                dismissErrorPage();
                showLoadingPage();
                setData();
                break;
        }
    }

    @Subscribe
    public void onBankCardSelected(BankSelectedEvent bankSelectedEvent){
        // The bus handler only writes a log line and changes no state.
        Log.e("onBankCardSelected","OK");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration and the unregister in onPause must stay paired, so the object is registered
        // at most once at a time.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
