/*
 * Shows the login screen, checks that both fields are filled, hashes the password to lowercase hex
 * MD5 and sends the name and hash to the user API through RestClient. While the request runs, a
 * loading dialog is shown under the tag "loadingDialog". The callback removes it, saves the
 * returned profile and token together with the password hash and name through UserInfoUtil, and
 * posts LoginSuccessEvent, which MainActFragment subscribes to. Other buttons open the settings,
 * password reset and registration screens. One static instance is kept for getInstance, and the
 * fragment is on the bus only between onResume and onPause.
 */
package cn.lorrono.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.RegisterActivity;
import cn.lorrono.mall.activity.ResetPasswordActivity;
import cn.lorrono.mall.activity.SettingActivity;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.LoginSuccessEvent;
import cn.lorrono.mall.model.UserLoginRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginFragment extends StateFragment implements View.OnClickListener {

    /**
     * Shared by newInstance and getInstance; newInstance always replaces it, while getInstance
     * creates one only when none exists.
     */
    private static LoginFragment instance = null;
    private UyEditText mUserNameEditText;
    private UyEditText mUserPassEditText;
    /**
     * Set when the login button is pressed and read again by the callback when saving, so a second
     * press before the reply changes what gets saved.
     */
    String mUserName;
    String mUserPass;

    public LoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static LoginFragment newInstance() {
        instance = new LoginFragment();
        return instance;
    }

    public static LoginFragment getInstance() {
        if (null == instance) {
            instance = newInstance();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        mUserNameEditText = (UyEditText) rootView.findViewById(R.id.user_name_login_fragment);
        mUserPassEditText = (UyEditText) rootView.findViewById(R.id.user_pass_login_fragment);
        // Must run after the name field is found above, since it may write into it.
        preparing();
        UyTextView btnLogin = (UyTextView) rootView.findViewById(R.id.btn_login_login_fragment);
        UyTextView btnRegister = (UyTextView) rootView.findViewById(R.id.btn_register_login_fragment);
        rootView.findViewById(R.id.btn_reset_password).setOnClickListener(this);
        rootView.findViewById(R.id.imge_main_settings).setOnClickListener(this);

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        final String userMobile = UserInfoUtil.getUserName(getActivity());
        // Set after preparing, so the name from getUserName replaces any mobile number that
        // preparing wrote.
        mUserNameEditText.setText(userMobile);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any keyboard attached to this window when the screen is built.
        imm.hideSoftInputFromWindow(btnLogin.getWindowToken(), 0);
        return rootView;
    }

    private void preparing() {
        String userMobile = UserInfoUtil.getUserMobile(getContext());
        // Leaves the field as it is when no mobile number has been stored.
        if (null != userMobile) {
            mUserNameEditText.setText(userMobile);
        }
    }

    @Override
    public void onClick(View v) {

        // Hide soft keyboard if keyboard is visible
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Runs for every button before the switch, so the keyboard also closes on buttons that
        // open another screen.
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        switch (v.getId()) {
            case R.id.imge_main_settings:
                getActivity().startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.btn_reset_password:
                Intent resetPasswordIntent = new Intent(getContext(), ResetPasswordActivity.class);
                startActivity(resetPasswordIntent);
                break;
            case R.id.btn_login_login_fragment:
                mUserName = String.valueOf(mUserNameEditText.getText());
                // The password is hashed before the empty check. The check below reads the raw
                // field text, so an empty password is still caught even though its hash is not
                // empty.
                mUserPass = md5(String.valueOf(mUserPassEditText.getText()));
                if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mUserPassEditText.getText())) {
                    login(mUserName, mUserPass);
                } else {
                    // Shown when either field is empty; no request is sent.
                    BayramToastUtil.show(getContext(), "\u06be\u06d5\u0631 \u0626\u0649\u0643\u0643\u0649\u0644\u0627 \u0631\u0627\u0645\u0649\u0643\u0649\u0646\u0649 \u062a\u0648\u0644\u062f\u06c7\u0631\u06c7\u06ad!");
                }
                break;
            case R.id.btn_register_login_fragment:
                Intent intent = new Intent(getContext(), RegisterActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }

    }

    private void login(String username, String password) {
        // Shown before the request, so the callback's dismissDialog, which looks it up by the same
        // tag, finds a dialog to close.
        showDialog();
        RestClient client = new RestClient(getContext());
        Log.e("Login--", username);
        // The call is asynchronous; the outcome arrives later in UserLoginRootCallback.
        client.getUserApi().login(username, password, "17", new UserLoginRootCallback());
    }

    /**
     * Handles the login reply. Both methods return first if the fragment has left its activity,
     * because dismissDialog and the toasts need getActivity().
     */
    private class UserLoginRootCallback implements Callback<UserLoginRoot> {

        @Override
        public void success(UserLoginRoot userLoginRoot, Response response) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            dismissDialog();
            try {
                // A false result carries a server message, which is shown as a warning.
                if (userLoginRoot.getResult()) {
                    Map<String, String> userInfo = new HashMap<>();
                    userInfo.put("UserID", userLoginRoot.getData().getId());
                    userInfo.put("UserName", userLoginRoot.getData().getName());
                    userInfo.put("user_money", userLoginRoot.getData().getMoney());
                    userInfo.put("UserSex", userLoginRoot.getData().getSex());
                    userInfo.put("UserMobile", userLoginRoot.getData().getMobile());
                    userInfo.put("UserBirthDay", userLoginRoot.getData().getBirthday());
                    userInfo.put("UserAvatar", userLoginRoot.getData().getAvatar());
                    // Login time is stored in epoch milliseconds, and LoginState as the string
                    // "true".
                    userInfo.put("LoginTime", String.valueOf(System.currentTimeMillis()));
                    userInfo.put("LoginState", "true");
                    userInfo.put("user_token", userLoginRoot.getData().getToken());
                    UserInfoUtil.saveUserInfo(getActivity(), userInfo);
                    // Saves the hashed password and the name captured at click time, not values
                    // from the reply.
                    UserInfoUtil.saveUserPass(getContext(), mUserPass);
                    UserInfoUtil.saveUserMobile(getContext(), mUserName);
                    // Posted last, after the user info is saved, so subscribers such as
                    // MainActFragment find the new id and token when they react.
                    BusProvider.getInstance().post(new LoginSuccessEvent());
                } else {
                    BayramToastUtil.show(getActivity(), userLoginRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }

            } catch (NullPointerException e) {
                // A null anywhere in the reply, such as missing data, ends up here and is reported
                // as a server data error.
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            dismissDialog();
            // Maps each Retrofit error kind to its own message; NETWORK is a warning and the other
            // three are errors.
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the text's bytes in the platform default
     * charset, or an empty string when MD5 is unavailable.
     */
    public static String md5(String text) {
        String digest = "";
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(text.getBytes());
            byte[] messageDigest = algorithm.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte messageByte : messageDigest) {
                // Masking with 0xFF widens the signed byte to 0..255, so -1 becomes "ff" and not
                // the sign-extended "ffffffff".
                String hex = Integer.toHexString(0xFF & messageByte);
                // Pads single-digit values: byte 10 gives "a", which becomes "0a", so each byte
                // takes exactly two characters.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            digest = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Bus delivery is limited to the resumed period; onPause undoes this.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    private void showDialog() {
        DialogFragment dialogFragment = LoadingDialogFragment.newInstance();
        // The tag "loadingDialog" is the key that dismissDialog searches for.
        dialogFragment.show(getActivity().getSupportFragmentManager(), "loadingDialog");
    }

    public void dismissDialog() {
        // Requires an attached fragment, so callers check getActivity() first. Does nothing when
        // no dialog with the tag is present, for example after it was already closed.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("loadingDialog");
        if (null != prev) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

}
