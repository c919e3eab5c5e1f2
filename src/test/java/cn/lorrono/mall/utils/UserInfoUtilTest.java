/*
 * Saves a user map and a login state through UserInfoUtil, reads each value back, then checks that
 * deleteAll resets the id and the mobile.
 */
package cn.lorrono.mall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserInfoUtilTest {

    @Test
    public void keepsTheSignedInUserUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> user = new HashMap<>();
        user.put("UserID", "42");
        user.put("UserMobile", "13912345678");
        // The map keys must be the ones saveUserInfo looks for; the id is stored as a string and
        // read back as the int 42.
        UserInfoUtil.saveUserInfo(context, user);
        // The login state is passed as the string "true" and read back as a boolean.
        UserInfoUtil.saveUserLoginState(context, "true");

        assertEquals(42, UserInfoUtil.getUserId(context));
        assertEquals("13912345678", UserInfoUtil.getUserMobile(context));
        assertEquals(true, UserInfoUtil.getUserLoginState(context));

        UserInfoUtil.deleteAll(context);
        // After deleteAll, the id reads as -1 and the mobile as null, the values that mean no user
        // is stored.
        assertEquals(-1, UserInfoUtil.getUserId(context));
        assertNull(UserInfoUtil.getUserMobile(context));
    }
}
