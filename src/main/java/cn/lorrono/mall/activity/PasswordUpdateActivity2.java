/*
 * Lets a signed-in user change their password by entering the current one and then the new one
 * twice. A click on the update button checks the three fields locally, and updatePassword then
 * sends the user id, the current password and the new password to the user API through RestClient.
 * When the server reports success, the MD5 of the new password is stored and the user is moved to
 * PasswordSuccessActivity by way of the Otto bus. The activity is subscribed to the bus only
 * between onResume and onPause, so the passwordUpdated flag lets onResume make that move if the
 * event was posted while it was not registered. Each kind of failure shows its own toast, except
 * an HTTP 401, which sends the user to LoginActivity.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.PasswordUpdatedEvent;
import cn.lorrono.mall.fragment.LoginFragment;
import cn.lorrono.mall.model.AddressAddRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

import com.squareup.otto.Subscribe;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @desc 用户修改密码(需要输入原有密码)
 */

public class PasswordUpdateActivity2 extends StatisticsActivity implements View.OnClickListener {

    private UyTextView btnUpdate;
    /**
     * userPass holds the current password, and userNewPass and userRePass hold the new one and its
     * repeat; onClick reads all three.
     */
    private UyEditText userNewPass, userPass,  userRePass;
    private String userName;
    /**
     * Read once in onCreate; it is the id sent with every updatePass request.
     */
    private int userId;
    private UyTextView passState;
    /**
     * Set to true only after the server reports success, and never reset, so that onResume can
     * still open the success screen.
     */
    private boolean passwordUpdated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        UyTextView title = (UyTextView) findViewById(R.id.title_text);
        title.setText("مەخپىي نومۇر ئۆزگەرتىش");

        userName = UserInfoUtil.getUserMobile(this);
        userId = UserInfoUtil.getUserId(this);

        userPass = (UyEditText) findViewById(R.id.tv_password);
        userNewPass = (UyEditText) findViewById(R.id.tv_new_password);
        userRePass = (UyEditText) findViewById(R.id.tv_new_repassword);
        passState = (UyTextView) findViewById(R.id.password_state);
        btnUpdate = (UyTextView) findViewById(R.id.btn_password_update);
        // onClick acts only on this button's id; any other view routed to it is ignored.
        btnUpdate.setOnClickListener(this);
    }

    private void updatePassword(String pass, String newPass) {
        RestClient passClient=new RestClient(this);
        // The callback runs when the request finishes, with the trimmed plain-text passwords that
        // onClick has checked.
        passClient.getUserApi().updatePass(userId, pass, newPass,new retrofit.Callback<AddressAddRoot>() {
            @Override
            public void success(AddressAddRoot addressAddRoot, Response response) {
                Log.e("success=", addressAddRoot.getMessage());
                // A false result means the server refused the change; only its message is shown,
                // and nothing is stored or posted.
                if (addressAddRoot.getResult()) {
                    // Keeps the MD5 of the password sent, as LoginFragment does at sign-in.
                    UserInfoUtil.saveUserPass(getBaseContext(), LoginFragment.md5(newPass));
                    BayramToastUtil.show(getBaseContext(), "مەخپىي نومۇرنى ئۆزگەرتىشىڭىز مۇۋەپپىقيەتلىك بولدى!");
                    // onPasswordUpdated receives this only while the activity is registered,
                    // between onResume and onPause; if it is posted while paused, onResume
                    // navigates instead.
                    passwordUpdated = true;
                    BusProvider.getInstance().post(new PasswordUpdatedEvent());
                } else {
                    BayramToastUtil.show(getBaseContext(), addressAddRoot.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A 401 HTTP response ends this screen and opens LoginActivity so the user can
                // sign in again; any other HTTP status shows a server error toast.
                if (null != PasswordUpdateActivity2.this) switch (error.getKind()) {
                    case NETWORK:
                        BayramToastUtil.show(getBaseContext(), R.string.error_not_connected_to_the_internet,
                                BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(getBaseContext(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        if (error.getResponse().getStatus() == 401) {
                            finish();
                            Intent loginIntent = new Intent(getBaseContext(), LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            BayramToastUtil.show(getBaseContext(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                        }
                        break;
                    case UNEXPECTED:
                        BayramToastUtil.show(getBaseContext(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                        break;
                }
            }
        });
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits event delivery to the time the
        // screen is in the foreground.
        BusProvider.getInstance().register(this);
        // Calls the handler directly, because an event posted while the activity was unregistered
        // never reached it.
        if (passwordUpdated) {
            onPasswordUpdated(new PasswordUpdatedEvent());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_password_update:
                // isEmpty tests the untrimmed text, so input made only of spaces gets past this
                // check; for example, "   " trims to length 0 and is then stopped by the length
                // check.
                if (!TextUtils.isEmpty(userPass.getText()) && !TextUtils.isEmpty(userNewPass.getText())
                        && !TextUtils.isEmpty(userRePass.getText())) {
                    String rawPass = userPass.getText().toString().trim();
                    String userNewRawPass = userNewPass.getText().toString().trim();
                    String userReRawPass = userRePass.getText().toString().trim();
                    // All three trimmed values must be 6 to 15 characters long: 5 characters fail
                    // here, 16 fail the next branch, and 15 pass.
                    if (rawPass.length() < 6 || userNewRawPass.length() < 6 || userReRawPass.length() < 6) {
                        BayramToastUtil.show(this, "مەخپىي شىفىرىڭىز 6 خانىدىن كىچىك،6  خانىدىن يۇقىرى مەخپىي شىفىر بەلگىلەڭ.");
                    } else if (rawPass.length() >= 16 || userNewRawPass.length() >= 16 || userReRawPass.length() >= 16) {
                        BayramToastUtil.show(this, "مەخپىي شىفىرىڭىز 16 خانىدىن كىچىك بولسۇن.");
                    } else if (!userNewRawPass.equals(userReRawPass)) {
                        Log.e("Pass", "new passwords do not match");
                        BayramToastUtil.show(getBaseContext(), "كىرگۈزگەن ئىككى پارولىڭىز بىردەك ئەمەس !");
                    } else {
                        // Re-reads the same trimmed text as rawPass and userNewRawPass, so these
                        // values equal the ones that were just checked.
                        String pass = userPass.getText().toString().trim();
                        String newPass = userNewPass.getText().toString().trim();
                        updatePassword(pass,newPass);
                    }
                } else {
                    BayramToastUtil.show(getBaseContext(), "ئۇچۇرلارنى تولۇق توشقۇزۇڭ!");
                }
                break;
        }

    }
    /**
     * Runs for each PasswordUpdatedEvent posted while the activity is registered, and also when
     * onResume calls it directly; finishing this screen keeps Back from returning to it.
     */
    @Subscribe
    public void onPasswordUpdated(PasswordUpdatedEvent event) {
        startActivity(new Intent(this, PasswordSuccessActivity.class));
        finish();
    }


}
