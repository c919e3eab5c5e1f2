/*
 * Collects a recipient name, phone number, region and detail line, then creates a new address or
 * updates an existing one through the address REST API. Intent extras set the mode: a positive id
 * makes setData prefill the form, and isEdit chooses addressUpdate over addressAdd on submit. The
 * region comes back from SelectAddressActivity and the name and phone can come from the contacts
 * picker, both through onActivityResult. On success endAdd returns result code 7 to the caller.
 * Every failure path re-enables the submit button so the user can retry.
 */
package cn.lorrono.mall.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.AddressAddRoot;
import cn.lorrono.mall.model.AddressRoot;
import cn.lorrono.mall.model.AddressUpdateRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.BayramToastUtil.MessageType;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddAddressActivity extends StatisticsActivity {
    private UyTextView txtaddress;
    private UyEditText txt_phone;
    private UyEditText txt_detail;
    /**
     * username, usernumber and detail hold the values sent to the server; the submit handler
     * refreshes them from the fields before each request.
     */
    private String username;
    private String usernumber;
    /**
     * Region identifier sent to the server, not the text shown in txtaddress. It starts as the
     * addressValue extra and is replaced by the addressId extra when a region is picked (result
     * code 5).
     */
    private String addressValue;
    private String detail;
    private UyEditText mName;
    private UyTextView mAddAddressButton;
    private int userId;
    /**
     * userId and addressId default to 0 when the extras are absent; with addressId 0 no prefill
     * request is made.
     */
    private int addressId;
    /**
     * Chooses addressUpdate over addressAdd on submit. It is read separately from addressId, so an
     * edit relies on the caller also passing a positive id.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        Intent mIntent = getIntent();
        userId = mIntent.getIntExtra("userId", 0);
        addressId = mIntent.getIntExtra("id", 0);
        isEdit = mIntent.getBooleanExtra("isEdit", false);
        addressValue = mIntent.getStringExtra("addressValue");
        // setData runs before the views below are looked up. It only touches them inside the
        // Retrofit callback, which is posted to the main thread and so runs after onCreate has
        // assigned them.
        if (addressId > 0) setData();
        txtaddress = (UyTextView) findViewById(R.id.txt_address);
        mName = (UyEditText) findViewById(R.id.txt_name);
        txt_phone = (UyEditText) findViewById(R.id.txt_phone);
        txt_detail = (UyEditText) findViewById(R.id.txt_detail);
        mAddAddressButton = (UyTextView) findViewById(R.id.btn_added_address);
        findViewById(R.id.btn_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // resolveActivity returns null when no installed app can pick a contact; starting
                // the intent then would throw, so a warning toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Request code 0; onActivityResult recognises the contact result by RESULT_OK,
                    // not by this code.
                    startActivityForResult(intent, 0);
                } else {
                    BayramToastUtil.show(AddAddressActivity.this,"تېلفۇن دەپتىرىڭىزدە مەسىلە بار ئىكەن!",MessageType.WARNING);
                }
            }
        });
        findViewById(R.id.btn_select_address).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 1; SelectAddressActivity answers with result code 5,
                        // carrying the region id and its display text.
                        startActivityForResult(
                                new Intent(AddAddressActivity.this,
                                        SelectAddressActivity.class), 1);
                    }
                });
        mAddAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields must be non-empty before the phone format is checked. The region
                // view is filled only by the picker or by setData, so an empty one means no region
                // has been chosen yet.
                if (!TextUtils.isEmpty(txtaddress.getText())
                        && !TextUtils.isEmpty(mName.getText())
                        && !TextUtils.isEmpty(txt_phone.getText())
                        && !TextUtils.isEmpty(txt_detail.getText())) {
                    if (isMobileNO(String.valueOf(txt_phone.getText().toString()))) {
                        // Disabling the button keeps a second tap from sending the request twice
                        // while one is in flight; the success and failure callbacks turn it back
                        // on.
                        mAddAddressButton.setEnabled(false);
                        mAddAddressButton.setClickable(false);
                        // Values are read from the fields at submit time, so manual edits override
                        // whatever setData or the contact picker stored earlier.
                        username = mName.getText().toString();
                        usernumber = txt_phone.getText().toString();
                        detail = txt_detail.getText().toString();
                        if (!isEdit) {
                            RestClient addClient = new RestClient(AddAddressActivity.this);
                            addClient.getAddressAPI().addressAdd(userId,
                                    username,
                                    usernumber,
                                    addressValue,
                                    detail,
                                    new Callback<AddressAddRoot>() {
                                        @Override
                                        public void success(AddressAddRoot addressAddRoot, Response response) {
                                            // A false result means the server refused the data;
                                            // its message is shown and the button is freed for
                                            // another attempt.
                                            if (addressAddRoot.getResult()) {
                                                BayramToastUtil.show(AddAddressActivity.this," ئادرېس قوشۇش مۇۋەپىقىيەتلىك بولدى");
                                                endAdd();
                                            }else{
                                                BayramToastUtil.show(AddAddressActivity.this,addressAddRoot.getMessage());
                                                mAddAddressButton.setEnabled(true);
                                                mAddAddressButton.setClickable(true);
                                            }
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            // Maps each Retrofit error kind to a toast. An HTTP
                                            // 401 instead closes this screen and opens
                                            // LoginActivity. The update and prefill callbacks
                                            // repeat the same mapping.
                                            switch (error.getKind()) {
                                                case NETWORK:
                                                    BayramToastUtil.show(AddAddressActivity.this,
                                                            R.string.error_not_connected_to_the_internet,
                                                            MessageType.WARNING);
                                                    break;
                                                case CONVERSION:
                                                    BayramToastUtil.show(AddAddressActivity.this,
                                                            R.string.server_data_error,
                                                            MessageType.ERROR);
                                                    break;
                                                case HTTP:
                                                    if (error.getResponse().getStatus() == 401) {
                                                        finish();
                                                        Intent loginIntent = new Intent(AddAddressActivity.this, LoginActivity.class);
                                                        startActivity(loginIntent);
                                                    } else {
                                                        BayramToastUtil.show(AddAddressActivity.this,
                                                                R.string.server_response_error,
                                                                MessageType.ERROR);
                                                    }
                                                    break;
                                                case UNEXPECTED:
                                                    BayramToastUtil.show(AddAddressActivity.this,
                                                            R.string.unknown_error,
                                                            MessageType.ERROR);
                                                    break;
                                            }
                                            // Runs after every error kind, including the 401 path,
                                            // since the switch only breaks out of its cases.
                                            mAddAddressButton.setEnabled(true);
                                            mAddAddressButton.setClickable(true);
                                        }
                                    });
                        } else {
                            RestClient editClient = new RestClient(AddAddressActivity.this);
                            // Same payload as the add call plus addressId, which identifies the
                            // record to overwrite.
                            editClient.getAddressAPI().addressUpdate(userId,
                                    addressId,
                                    username,
                                    usernumber,
                                    addressValue,
                                    detail,
                                    new Callback<AddressUpdateRoot>() {
                                        @Override
                                        public void success(AddressUpdateRoot addressAddRoot, Response response) {
                                            if (addressAddRoot.getResult()) {
                                                BayramToastUtil.show(AddAddressActivity.this," ئادرېس ئۆزگەرتىش مۇۋەپىقىيەتلىك بولدى");
                                                endAdd();
                                            }else{
                                                BayramToastUtil.show(AddAddressActivity.this,addressAddRoot.getMessage());
                                                mAddAddressButton.setEnabled(true);
                                                mAddAddressButton.setClickable(true);
                                            }
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            // Same error mapping as the add failure callback,
                                            // followed by re-enabling the button.
                                            switch (error.getKind()) {
                                                case NETWORK:
                                                    BayramToastUtil.show(AddAddressActivity.this,
                                                            R.string.error_not_connected_to_the_internet,
                                                            MessageType.WARNING);
                                                    break;
                                                case CONVERSION:
                                                    BayramToastUtil.show(AddAddressActivity.this,
                                                            R.string.server_data_error,
                                                            MessageType.ERROR);
                                                    break;
                                                case HTTP:
                                                    if (error.getResponse().getStatus() == 401) {
                                                        finish();
                                                        Intent loginIntent = new Intent(AddAddressActivity.this, LoginActivity.class);
                                                        startActivity(loginIntent);
                                                    } else {
                                                        BayramToastUtil.show(AddAddressActivity.this,
                                                                R.string.server_response_error,
                                                                MessageType.ERROR);
                                                    }
                                                    break;
                                                case UNEXPECTED:
                                                    BayramToastUtil.show(AddAddressActivity.this,
                                                            R.string.unknown_error,
                                                            MessageType.ERROR);
                                                    break;
                                            }
                                            mAddAddressButton.setEnabled(true);
                                            mAddAddressButton.setClickable(true);
                                        }
                                    });
                        }
                    } else {
                        BayramToastUtil.show(AddAddressActivity.this,"توغرا بولغان تېلىفۇن نومۇرىنى كىرگۈزۈڭ!");
                    }
                } else {
                    BayramToastUtil.show(AddAddressActivity.this,"ئۇچۇرلارنى تولۇق يېزىڭ!");
                }
            }
        });
    }

    /**
     * Result code 7 with an intent that carries no extras tells the starting activity that the
     * address was saved.
     */
    private void endAdd() {
        Intent intent = new Intent();
        setResult(7, intent);
        finish();
        mAddAddressButton.setEnabled(true);
        mAddAddressButton.setClickable(true);
    }

    public void onBackButtonClick(View view){
        onBackPressed();
    }

    /**
     * Loads the stored address for userId and addressId and fills the four fields. It also copies
     * name, phone and detail into the fields used on submit. addressValue is not touched here, so
     * the region id sent stays the intent extra unless a region is picked.
     */
    private void setData() {
        RestClient setClient = new RestClient(AddAddressActivity.this);
        setClient.getAddressAPI().getAddress(userId, addressId,
                new Callback<AddressRoot>() {
                    @Override
                    public void success(AddressRoot addressRoot, Response response) {
                        // A false result leaves the form as it was, with no message.
                        if (addressRoot.getResult()) {
                            txtaddress.setText(addressRoot.getData().getAddress());
                            mName.setText(addressRoot.getData().getName());
                            username = mName.getText().toString();
                            txt_phone.setText(addressRoot.getData().getMobile());
                            usernumber = txt_phone.getText().toString();
                            txt_detail.setText(addressRoot.getData().getDetail());
                            detail = txt_detail.getText().toString();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        switch (error.getKind()) {
                            case NETWORK:
                                BayramToastUtil.show(AddAddressActivity.this,
                                        R.string.error_not_connected_to_the_internet,
                                        MessageType.WARNING);
                                break;
                            case CONVERSION:
                                BayramToastUtil.show(AddAddressActivity.this,
                                        R.string.server_data_error,
                                        MessageType.ERROR);
                                break;
                            case HTTP:
                                if (error.getResponse().getStatus() == 401) {
                                    finish();
                                    Intent loginIntent = new Intent(AddAddressActivity.this, LoginActivity.class);
                                    startActivity(loginIntent);
                                } else {
                                    BayramToastUtil.show(AddAddressActivity.this,
                                            R.string.server_response_error,
                                            MessageType.ERROR);
                                }
                                break;
                            case UNEXPECTED:
                                BayramToastUtil.show(AddAddressActivity.this,
                                        R.string.unknown_error,
                                        MessageType.ERROR);
                                break;
                        }
                    }
                });
    }

    /**
     * Two result sources are told apart only by resultCode: 5 from SelectAddressActivity and
     * RESULT_OK from the contacts picker; requestCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result code 5: an address was chosen in SelectAddressActivity
        if (resultCode == 5) {
            // The region id goes into addressValue for the request, while the readable text only
            // fills the view.
            addressValue = data.getStringExtra("addressId");
            txtaddress.setText(data.getStringExtra("address"));
        }
        if (resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            // The picked contact URI points at one contact row. Its display name and _ID are read
            // from the first row.
            Cursor cursor = contentResolver.query(contactData, null, null, null, null);
            cursor.moveToFirst();
            username = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(Phone._ID));
            // Queries every phone row of that contact, passing the id as the argument for the ?
            // placeholder.
            Cursor phone = contentResolver.query(
                    Phone.CONTENT_URI,
                    null,
                    Phone.CONTACT_ID + " = ?",
                    new String[]{contactId},
                    null);
            assert phone != null;
            // With several numbers, each pass overwrites the fields, so the last row returned is
            // the one shown. With no numbers, both fields keep their previous text even though
            // username has changed.
            while (phone.moveToNext()) {
                usernumber = phone
                        .getString(phone.getColumnIndex(Phone.NUMBER));
                mName.setText(username);
                txt_phone.setText(usernumber);
            }
            phone.close();
            cursor.close();
        }
    }

    /**
     * Accepts exactly 11 digits: a 1, then one of 3, 5, 7 or 8, then nine more; matches requires
     * the whole string to fit. For example, 13812345678 passes, 12812345678 fails on its second
     * digit and 1381234567 fails on length. Null or empty input returns false before the regex
     * runs.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3578]\\d{9}";
        return !TextUtils.isEmpty(mobiles) && mobiles.matches(telRegex);
    }

}
