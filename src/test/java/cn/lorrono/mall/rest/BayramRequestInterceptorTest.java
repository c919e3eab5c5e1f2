/*
 * Checks that BayramRequestInterceptor adds a Basic Authorization header built from the stored
 * mobile and password, and only after a user has been saved. The intercept helper runs the
 * interceptor against a RequestFacade that records headers in a map.
 */
package cn.lorrono.mall.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cn.lorrono.mall.utils.UserInfoUtil;
import retrofit.RequestInterceptor;

@RunWith(RobolectricTestRunner.class)
public class BayramRequestInterceptorTest {

    private static Map<String, String> intercept(Context context) {
        final Map<String, String> headers = new HashMap<>();
        // Only addHeader records anything; path and query parameters are ignored because the test
        // checks headers only.
        new BayramRequestInterceptor(context).intercept(new RequestInterceptor.RequestFacade() {
            @Override public void addHeader(String name, String value) { headers.put(name, value); }
            @Override public void addPathParam(String name, String value) { }
            @Override public void addEncodedPathParam(String name, String value) { }
            @Override public void addQueryParam(String name, String value) { }
            @Override public void addEncodedQueryParam(String name, String value) { }
        });
        return headers;
    }

    @Test
    public void addsAuthorizationOnlyWhileSignedIn() {
        Context context = RuntimeEnvironment.getApplication();
        // With no user saved, the key must be absent, not just empty.
        assertFalse(intercept(context).containsKey("Authorization"));

        UserInfoUtil.saveUserId(context, "7");
        UserInfoUtil.saveUserMobile(context, "13912345678");
        UserInfoUtil.saveUserPass(context, "secret");
        // The expected value is "Basic " followed by Base64 of "mobile:password". NO_WRAP keeps a
        // trailing newline out of the encoding.
        assertEquals("Basic " + Base64.encodeToString("13912345678:secret".getBytes(), Base64.NO_WRAP),
                intercept(context).get("Authorization"));
    }
}
