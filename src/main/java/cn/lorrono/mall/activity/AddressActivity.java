/*
 * Shows the signed-in user's saved addresses and lets them add, edit, delete or mark one as
 * default. setdata fetches the list through RestClient and binds it with AddressListAdapter. Row
 * buttons call back into click, and each action ends by clearing the list and calling setdata
 * again. When started with the getAddress extra set, tapping a row returns that address to the
 * caller and closes the screen. Failed requests show a toast chosen by the retrofit error kind,
 * and an HTTP 401 closes this screen and opens login.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.AddressListAdapter;
import cn.lorrono.mall.model.AddressAddRoot;
import cn.lorrono.mall.model.AddressList;
import cn.lorrono.mall.model.AddressListRoot;
import cn.lorrono.mall.model.AddressRoot;
import cn.lorrono.mall.model.OperatingResultsRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registered as the adapter's Callback, so row buttons route through click rather than through
 * onItemClick.
 */
public class AddressActivity extends StateActivity implements AdapterView.OnItemClickListener, AddressListAdapter.Callback {
    ListView listView_address;
    /**
     * Read once in onCreate; setdata sends nothing when it is 0 or below, so the list stays empty.
     */
    int userId;
    /**
     * Filled by the edit fetch and read by openActivity, so it must be set before openActivity
     * runs in edit mode.
     */
    String addressValue;
    /**
     * Rows of the last successful load; postAddress indexes this by list position, so it must
     * match the adapter's data.
     */
    List<AddressList> address;
    /**
     * Picker mode; when false, row taps and postAddress do nothing.
     */
    boolean getAddress = false;
    /**
     * Stored on every successful response, including ones whose result flag is false.
     */
    AddressListRoot mAddressListRoot;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        Intent mIntent = getIntent();
        if (mIntent!=null) {
            getAddress = mIntent.getBooleanExtra("getAddress", false);
        }
        userId = UserInfoUtil.getUserId(this);
        listView_address = (ListView) findViewById(R.id.listView_address);
        // Each reload below also clears the adapter first, so old rows vanish while the request is
        // pending.
        listView_address.setAdapter(null);
        listView_address.setOnItemClickListener(this);
        listView_address.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        findViewById(R.id.btn_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 opens the editor in add mode, because openActivity adds the edit extras
                // only for a positive id.
                openActivity(0);
            }
        });
        setdata();
    }

    /**
     * Always passes userId; for id > 0 it also passes the id, isEdit=true and the fetched
     * addressValue. Request code 1 is not checked when the result comes back.
     */
    private void openActivity(int id) {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        if (id > 0) {
            intent.putExtra("id", id);
            intent.putExtra("isEdit", true);
            intent.putExtra("addressValue", addressValue);
        }
        intent.setClass(this, AddAddressActivity.class);
        startActivityForResult(intent, 1);
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    public void setdata() {
        // With no signed-in user id the request is skipped and nothing is shown.
        if (userId > 0) {
            RestClient client = new RestClient(this);
            client.getAddressAPI().getAddressList(userId, new retrofit.Callback<AddressListRoot>() {
                @Override
                public void success(AddressListRoot addressListRoot, Response response) {
                    mAddressListRoot=addressListRoot;
                    if (addressListRoot.getResult()) {
                        address=addressListRoot.getData();
                        listView_address.setAdapter(new AddressListAdapter(AddressActivity.this, addressListRoot.getData(), AddressActivity.this));
                        // Set after a default change; in picker mode postAddress(0) returns the
                        // first row of the reloaded list. The flag is never cleared, so every
                        // later reload in this instance does the same.
                        if (clicked){
                            postAddress(0);
                        }
                    } else {
                        BayramToastUtil.show(AddressActivity.this, addressListRoot.getMessage(), BayramToastUtil.MessageType.ERROR);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Errors are sorted by kind: NETWORK is a warning, and CONVERSION, other HTTP
                    // statuses and UNEXPECTED are errors.
                    switch (error.getKind()) {
                        case NETWORK:
                            BayramToastUtil.show(AddressActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                            break;
                        case CONVERSION:
                            BayramToastUtil.show(AddressActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                            break;
                        case HTTP:
                            // A 401 closes this screen and starts login instead of showing a
                            // toast.
                            if (error.getResponse().getStatus() == 401) {
                                finish();
                                Intent loginIntent = new Intent(AddressActivity.this, LoginActivity.class);
                                startActivity(loginIntent);
                            } else {
                                BayramToastUtil.show(AddressActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                            }
                            break;
                        case UNEXPECTED:
                            BayramToastUtil.show(AddressActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void click(View v) {
        // Each button's tag holds the row's address id as text. Integer.valueOf throws if the tag
        // is not numeric.
        switch (v.getId()) {
            case R.id.address_item_rb_default: {
                RestClient addClient = new RestClient(this);
                addClient.getAddressAPI().addressdefault(userId, Integer.valueOf(v.getTag().toString()), new retrofit.Callback<OperatingResultsRoot>() {

                    @Override
                    public void success(OperatingResultsRoot operatingResultsRoot, Response response) {
                        // Both the envelope result and data.success must be true; a true result
                        // with success false only shows a warning.
                        if (operatingResultsRoot.getResult()) {
                            if (operatingResultsRoot.getData().getSuccess()) {
                                BayramToastUtil.show(AddressActivity.this, operatingResultsRoot.getMessage(), BayramToastUtil.MessageType.SUCCESS);
                                listView_address.setAdapter(null);
                                // Set before setdata so that the reload's success path sees it and
                                // can return the first row.
                                clicked=true;
                                setdata();
                            }else{
                                BayramToastUtil.show(AddressActivity.this, operatingResultsRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                            }
                        } else {
                            BayramToastUtil.show(AddressActivity.this, operatingResultsRoot.getMessage(), BayramToastUtil.MessageType.ERROR);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Every failure kind gets the same fixed message here, with no 401
                        // redirect.
                        BayramToastUtil.show(AddressActivity.this, "تور خاتالىقى", BayramToastUtil.MessageType.ERROR);
                    }
                });
                break;
            }
            case R.id.address_item_btn_delete: {
                RestClient delClient = new RestClient(this);
                delClient.getAddressAPI().addressDelete(userId, Integer.valueOf(v.getTag().toString()), new retrofit.Callback<AddressAddRoot>() {

                    @Override
                    public void success(AddressAddRoot addressAddRoot, Response response) {
                        if (addressAddRoot.getResult()) {
                            // Same two-level check as the default change: the envelope result,
                            // then data.success.
                            if (addressAddRoot.getData().getSuccess()) {
                                // A success toast with an empty message text, followed by a
                                // reload.
                                BayramToastUtil.show(AddressActivity.this, "", BayramToastUtil.MessageType.SUCCESS);
                                listView_address.setAdapter(null);
                                setdata();
                            }else{
                                BayramToastUtil.show(AddressActivity.this, "\u0645\u06d5\u0634\u063a\u06c7\u0644\u0627\u062a\u0649\u06ad\u0649\u0632 \u0645\u06c7\u06cb\u06d5\u067e\u06d5\u0642\u0649\u064a\u06d5\u062a\u0644\u0649\u0643 \u0628\u0648\u0644\u0645\u0649\u062f\u0649!", BayramToastUtil.MessageType.WARNING);
                            }
                        } else {
                            BayramToastUtil.show(AddressActivity.this, addressAddRoot.getMessage(), BayramToastUtil.MessageType.ERROR);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        switch (error.getKind()) {
                            case NETWORK:
                                BayramToastUtil.show(AddressActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                                break;
                            case CONVERSION:
                                BayramToastUtil.show(AddressActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                                break;
                            case HTTP:
                                if (error.getResponse().getStatus() == 401) {
                                    finish();
                                    Intent loginIntent = new Intent(AddressActivity.this, LoginActivity.class);
                                    startActivity(loginIntent);
                                } else {
                                    BayramToastUtil.show(AddressActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                                }
                                break;
                            case UNEXPECTED:
                                BayramToastUtil.show(AddressActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                                break;
                        }
                    }
                });
                break;
            }
            case R.id.address_item_btn_edit: {
                // Final so the anonymous callback can pass it to openActivity.
                final int addressId=Integer.valueOf(v.getTag().toString());
                RestClient setClient = new RestClient(this);
                setClient.getAddressAPI().getAddress(userId, addressId, new retrofit.Callback<AddressRoot>() {
                    @Override
                    public void success(AddressRoot addressRoot, Response response) {
                        if (addressRoot.getResult()) {
                            // Stored before openActivity because openActivity reads this field for
                            // the edit extras.
                            addressValue = addressRoot.getData().getAddressValue();
                            openActivity(addressId);
                        } else {
                            BayramToastUtil.show(AddressActivity.this, addressRoot.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        switch (error.getKind()) {
                            case NETWORK:
                                BayramToastUtil.show(AddressActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                                break;
                            case CONVERSION:
                                BayramToastUtil.show(AddressActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                                break;
                            case HTTP:
                                if (error.getResponse().getStatus() == 401) {
                                    finish();
                                    Intent loginIntent = new Intent(AddressActivity.this, LoginActivity.class);
                                    startActivity(loginIntent);
                                } else {
                                    BayramToastUtil.show(AddressActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                                }
                                break;
                            case UNEXPECTED:
                                BayramToastUtil.show(AddressActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                                break;
                        }
                    }
                });

                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 7 reloads the list; other codes, including a cancelled editor, leave it
        // as it is, and requestCode is not checked.
        if(resultCode==7){
            listView_address.setAdapter(null);
            setdata();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("onItemClick", "listView_address--->>>position--->>>" + position);
        // Row taps reach postAddress, which acts only in picker mode.
        postAddress(position);
    }

    boolean clicked = false;

    /**
     * Needs address to hold the loaded list with a row at position; get throws on a null list or
     * an index out of range.
     */
    private void postAddress(int position) {
        if (getAddress) {
            Intent addressIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", address.get(position));
            addressIntent.putExtras(bundle);
            // -1 is Activity.RESULT_OK; the chosen AddressList travels as a Serializable under the
            // "address" key.
            setResult(-1, addressIntent);
            finish();
        }
    }

}
