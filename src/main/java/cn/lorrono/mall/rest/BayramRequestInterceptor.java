/*
 * Adds headers to each Retrofit request: JSON Accept, a User-Agent and app-parameter header, a
 * token taken from the stored scanned QR code, and HTTP Basic credentials when a user is logged
 * in. The stored values are read from the Context on each interception, so a change to them
 * applies from the next request on.
 */
package cn.lorrono.mall.rest;

import android.content.Context;
import android.util.Base64;

import cn.lorrono.mall.BayramApplication;
import cn.lorrono.mall.utils.SPUtils;
import cn.lorrono.mall.utils.UserInfoUtil;

import retrofit.RequestInterceptor;

public class BayramRequestInterceptor implements RequestInterceptor {

    private Context mContext;

    public BayramRequestInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Accept", "application/json");
        request.addHeader("User-Agent", BayramApplication.PACKAGE_NAME + "/" + "V1.4");
        request.addHeader("BayramAppParam", "version=1.4;os=android;lg=uy;retype=json");
        // Falls back to an empty string when no QR code is stored, so the token header is sent on
        // every request.
        String qrcode = (String) SPUtils.get(mContext, "scanned_qrcode", "");
        request.addHeader("BayramAppToken", qrcode);
        int userId = UserInfoUtil.getUserId(mContext);
        // -1 marks that no user is stored; then no Authorization header is added.
        if (userId != -1) {
            String account = UserInfoUtil.getUserMobile(mContext);
            String password = UserInfoUtil.getUserPass(mContext);
            String authorizationValue = encodeCredentialsForBasicAuthorization(account, password);
            request.addHeader("Authorization", authorizationValue);
        }
    }

    /**
     * Encodes account and password as a Basic authorization header value.
     */
    private String encodeCredentialsForBasicAuthorization(String account, String password) {
        final String userAndPassword = account + ":" + password;
        // NO_WRAP keeps the Base64 text on one line, since a wrapped newline would break the
        // header. Example: account a and password b give a:b and the value Basic YTpi.
        return "Basic " + Base64.encodeToString(userAndPassword.getBytes(), Base64.NO_WRAP);
    }
}
