/*
 * Stores and reads the signed-in user's profile and session values in one private preferences file
 * named "UserPrefs". Each call wraps that file in a new ObscuredSharedPreferences before any read
 * or write. Most values, even numbers and the login flag, are kept as strings and parsed on read,
 * while the notification switch is kept as a real boolean. Writers finish with apply, and
 * getAuthorizationValue combines the saved mobile and password into an HTTP Basic header value.
 */
package cn.lorrono.mall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Base64;

import java.util.Map;

public class UserInfoUtil {

    /**
     * 保存用户信息
     * @param context
     * @param map
     */
    public static void saveUserInfo(@NonNull Context context, Map<String, String> map) {
        // Each map key goes straight to putString, so it must be the exact name a getter later
        // reads, such as "UserName" or "user_token".
        SharedPreferences preferences = new ObscuredSharedPreferences(context,
                context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        //获取编辑器
        SharedPreferences.Editor editor = preferences.edit();

        for (String key : map.keySet()) {
            editor.putString(key, map.get(key));
        }
        // Nothing is stored before this call. Keys absent from the map keep their earlier values,
        // because the editor is never cleared.
        editor.apply();
    }

    public static Map<String, ?> getAllUserInfo(@NonNull Context context) {
        SharedPreferences preferences = new ObscuredSharedPreferences(context,
                context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        return preferences.getAll();
    }

    public static String getUserName(@NonNull Context context) {
        SharedPreferences preferences = new ObscuredSharedPreferences(context,
                context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        // Returns null until a "UserName" entry arrives through saveUserInfo, which is the only
        // method here that can write this key.
        return preferences.getString("UserName", null);
    }

    public static String getUserMoney(@NonNull Context context) {
        SharedPreferences preferences = new ObscuredSharedPreferences(context,
                context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        return preferences.getString("user_money", null);
    }

    public static boolean getUserLoginState(@NonNull Context context) {
        SharedPreferences preferences = new ObscuredSharedPreferences(context,
                context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        // Only the text "true", in any letter case, reads as true, so a missing key, "1" or "yes"
        // all give false. saveUserLoginState must therefore be passed "true" to record a signed-in
        // state.
        return Boolean.parseBoolean(preferences.getString("LoginState",   "false"));
    }
    public static boolean getNotificationEnbled(@NonNull Context context) {
        SharedPreferences preferences = new ObscuredSharedPreferences(context,
                context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        // Defaults to true, so notifications count as on until saveNotificationState stores false.
        return preferences.getBoolean("Notifications",true);
    }
    public static int getUserId(@NonNull Context context) {
        SharedPreferences preferences = new ObscuredSharedPreferences(context,
                context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        // saveUserId stores the id as text, and it is parsed here. With nothing saved the result
        // is -1, and non-numeric text such as "abc" makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(preferences.getString("UserID","-1"));
    }

   public static void deleteAll(@NonNull Context context)
    {
        SharedPreferences preferences = new ObscuredSharedPreferences(context,
                context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        // Clears every key in the file, including the password and the notification switch, not
        // only the session fields.
        preferences.edit().clear().apply();
    }
    public static void saveNotificationState(Context location,boolean status)
    {
        SharedPreferences preferences = new ObscuredSharedPreferences(location,
                location.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        SharedPreferences.Editor edit = preferences.edit();
        // Written with putBoolean to match the getBoolean read in getNotificationEnbled; this is
        // the one value here not kept as text.
        edit.putBoolean("Notifications", status);
        edit.apply();
    }
    public static String getBirthday(Context location)
    {
        SharedPreferences preferences = new ObscuredSharedPreferences(location,
                location.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        return preferences.getString("UserBirthDay", "1980-1-1");
    }
    public static int getSex(Context location)
    {
        SharedPreferences preferences = new ObscuredSharedPreferences(location,
                location.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        // Parsed from text and defaults to 1. MaterialDialog reports 1 for its man button and 2
        // for its woman button.
        return Integer.parseInt(preferences.getString("UserSex", "1"));
    }

    public static String getUserMobile(Context location)
    {

        SharedPreferences preferences = new ObscuredSharedPreferences(location,
                location.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        // Returns null until a mobile is saved. getAuthorizationValue uses this value as the
        // user-name half of the credentials.
        return preferences.getString("UserMobile", null);
    }

    public  static void saveUserMobile(Context location, String mobile)
    {
        SharedPreferences preferences = new ObscuredSharedPreferences(location,
                location.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("UserMobile", mobile);
        edit.apply();

    }
    public  static void saveUserPass(Context location, String mobile)
    {
        SharedPreferences preferences = new ObscuredSharedPreferences(location,
                location.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        SharedPreferences.Editor edit = preferences.edit();
        // The second argument is stored under "password", the key that getUserPass and
        // getAuthorizationValue read.
        edit.putString("password", mobile);
        edit.apply();

    }
    public  static void saveUserLoginState(Context location, String state)
    {
        SharedPreferences preferences = new ObscuredSharedPreferences(location,
                location.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("LoginState", state);
        edit.apply();
    }
    public static String getUserPass(Context location)
    {
        SharedPreferences preferences = new ObscuredSharedPreferences(location,
                location.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        return preferences.getString("password", null);
    }

    public  static void saveUserAvatar(Context location, String state)
    {
        SharedPreferences preferences = new ObscuredSharedPreferences(location,
                location.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("UserAvatar", state);
        edit.apply();
    }
    public static String getUserAvatar(Context location)
    {
        SharedPreferences preferences = new ObscuredSharedPreferences(location,
                location.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        return preferences.getString("UserAvatar", "");
    }

    public  static void saveUserId(Context location, String state)
    {
        SharedPreferences preferences = new ObscuredSharedPreferences(location,
                location.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        SharedPreferences.Editor edit = preferences.edit();
        // Kept as text. getUserId parses it back with Integer.valueOf, so only numeric text reads
        // back without throwing.
        edit.putString("UserID", state);
        edit.apply();
    }

    public static String getUserToken(@NonNull Context context) {
        SharedPreferences preferences = new ObscuredSharedPreferences(context,
                context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
        return preferences.getString("user_token", null);
    }
    public static String getAuthorizationValue(Context location)
    {
        // saveUserMobile and saveUserPass must have run first. For mobile "user" and password
        // "pw", the joined text is "user:pw" and the result is "Basic dXNlcjpwdw==".
        return encodeCredentialsForBasicAuthorization(getUserMobile(location),getUserPass(location));
    }

    private static String encodeCredentialsForBasicAuthorization(String userName, String userPass) {
        final String userAndPassword = userName + ":" + userPass;
        // NO_WRAP keeps the Base64 on one line. The default flags append a newline, which an HTTP
        // header value cannot contain.
        return "Basic " + Base64.encodeToString(userAndPassword.getBytes(), Base64.NO_WRAP);
    }
}
