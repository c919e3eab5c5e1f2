/*
 * Returns the device's own line number from TelephonyManager, or null if reading it throws,
 * including when getLine1Number returns null.
 */
package cn.lorrono.mall.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephoneUtils {
    /** 获取本机号 */
    public static String getPhoneNumber(Context context) {
        String phone = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phone = tm.getLine1Number();
            // 去掉前三位国家码前缀
            if (phone.contains("+")) {
                phone = phone.substring(3);
            }
        } catch (Exception e) {
            phone = null;
        }
        return phone;
    }
}
