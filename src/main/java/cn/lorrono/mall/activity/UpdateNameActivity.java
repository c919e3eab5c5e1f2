/*
 * Lets the user edit their stored name, which is prefilled from local user info. Both the
 * on-screen back button and the hardware back key call updateName instead of closing. updateName
 * sends the user id and the current text to the server. If the server accepts it, the name is
 * saved locally, returned to the caller as result code 3 and the screen closes. If it is rejected
 * or the request fails, a toast is shown and the screen stays open, except that a 401 opens the
 * login screen.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.AddressAddRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyEditText;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Edits the stored user name. Leaving the screen by either back route sends the current text to
 * the server; the screen closes once the server accepts it.
 */
public class UpdateNameActivity extends AppCompatActivity {
    /**
     * Read when the request is built and read again in the success callback, so its text must
     * still be there when the response arrives.
     */
    UyEditText txtname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        txtname = (UyEditText) findViewById(R.id.txtname);
        txtname.setText(UserInfoUtil.getUserName(this));
    }

    public void onBackButtonClick(View v) {
        // Each click sends a new request; the screen only closes from the success callback.
        updateName();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Only the first down event of the back key is taken; auto-repeat events and every other
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            updateName();
            // Skipping super here means the framework's own back handling never starts for this
            // press, so the screen is not closed yet; it closes only through onBackPressed after a
            // successful update.
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
    private void updateName() {
        RestClient restClient = new RestClient(UpdateNameActivity.this);
        restClient.getUserApi().infonameupdate(UserInfoUtil.getUserId(UpdateNameActivity.this),
                txtname.getText().toString(), new Callback<AddressAddRoot>() {
                    @Override
                    public void success(AddressAddRoot addressAddRoot, Response response) {
                        // A false result means the server rejected the name; its message is shown
                        // and the screen stays open so the user can correct it.
                        if (addressAddRoot.getResult()) {
                            Map<String, String> map = new HashMap<>();
                            // The saved and returned name is taken from the field at response
                            // time, not from the value that was sent.
                            map.put("UserName", txtname.getText().toString());
                            UserInfoUtil.saveUserInfo(UpdateNameActivity.this, map);
                            Intent intent=new Intent();
                            intent.putExtra("UserName",txtname.getText().toString());
                            // The caller gets result code 3 with the new name under the "UserName"
                            // extra; it is set before onBackPressed so it is delivered when the
                            // activity finishes.
                            UpdateNameActivity.this.setResult(3,intent);
                            BayramToastUtil.show(UpdateNameActivity.this, " \u0626\u06c6\u0632\u06af\u06d5\u0631\u062a\u0649\u0634 \u0645\u06c7\u06cb\u06d5\u067e\u0649\u0642\u0649\u064a\u06d5\u062a\u0644\u0649\u0643 \u0628\u0648\u0644\u062f\u0649", BayramToastUtil.MessageType.SUCCESS);
                            onBackPressed();
                        } else {
                            BayramToastUtil.show(UpdateNameActivity.this, addressAddRoot.getMessage(), BayramToastUtil.MessageType.ERROR);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        switch (error.getKind()) {
                            case NETWORK:
                                BayramToastUtil.show(UpdateNameActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                                break;
                            case CONVERSION:
                                BayramToastUtil.show(UpdateNameActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                                break;
                            case HTTP:

                                // On 401 the login screen is opened on top of this one without
                                // finishing it, so the edit screen is still there after login.
                                if (error.getResponse().getStatus() == 401) {
                                    Intent intent = new Intent(UpdateNameActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    BayramToastUtil.show(UpdateNameActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                                }

                                break;
                            case UNEXPECTED:
                                BayramToastUtil.show(UpdateNameActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                                break;
                        }
                    }
                });
    }
}
