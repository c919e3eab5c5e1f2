package cn.lorrono.mall.activity;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.lorrono.mall.TestServer;
import cn.lorrono.mall.utils.UserInfoUtil;

/** Signs in seeded user 1 with the fields LoginFragment stores (the password as the stand-in server keeps it),
 * and reads the verification codes the stand-in server prints on its console. */
public final class AccountTestSupport {

    public static void signIn(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("UserID", "1");
        info.put("UserName", "Alim");
        info.put("user_money", "1000");
        info.put("UserSex", "1");
        info.put("UserBirthDay", "1990-1-1");
        info.put("LoginState", "true");
        UserInfoUtil.saveUserInfo(context, info);
        UserInfoUtil.saveUserPass(context, "e10adc3949ba59abbe56e057f20f883e"); // MD5 of 123456, as LoginFragment keeps it
        UserInfoUtil.saveUserMobile(context, "13800000001");
    }

    /** Runs the click that asks for a code for mobile and returns the code the server printed. */
    public static String verificationCode(String mobile, Runnable click) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Pattern line = Pattern.compile("Verification code for " + mobile + ": (\\d{6})");
        System.setOut(new PrintStream(printed, true));
        try {
            click.run();
            TestServer.await(() -> line.matcher(printed.toString()).find());
        } finally {
            System.setOut(console);
        }
        Matcher m = line.matcher(printed.toString());
        m.find();
        return m.group(1);
    }
}
