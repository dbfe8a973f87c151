/*
 * Static helpers that turn strings into numbers, returning a fixed fallback instead of throwing,
 * and that clean, check and display mainland mobile numbers. getPhoneNum strips a "+86" prefix and
 * then uses isPhoneNumberAvailable, which matches against the shared MOBILE_NUMBER pattern, to
 * decide whether to group the digits.
 */
package com.huawei.cipher.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 通用工具：字符串转数字、号码格式
 */
public class XSCommonUtil {

    /**
     * An 11-digit mainland mobile number, e.g. 13800000000.
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("1\\d{10}");

    /**
     * 字符串转int，失败返回-1（0表示成功的返回码，不能作为失败值）
     */
    public static int formatStringToInt(String str) {
        if (str == null) {
            return -1;
        }
        try {
            // Whitespace around the number is trimmed first, so " 42 " gives 42; "4.2" or a value
            // beyond the int range throws and falls to -1.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 字符串转long，失败返回0
     */
    public static long formatStringToLong(String str) {
        if (str == null) {
            return 0L;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 字符串转double，失败返回0
     */
    public static double formatStringToDouble(String str) {
        if (str == null) {
            return 0d;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * 去掉号码中的空格和横线；null 返回空串
     */
    public static String formatPhoneNum(String phoneNum) {
        if (phoneNum == null) {
            return "";
        }
        // Removes every whitespace character and hyphen, so "138-0000 0000" becomes "13800000000";
        // other separators such as parentheses stay.
        return phoneNum.replaceAll("[\\s-]", "");
    }

    /**
     * 是否是11位手机号
     */
    public static boolean isPhoneNumberAvailable(String phoneNum) {
        // matches() needs the whole string to fit, so "138000000001" (12 digits) or "1380000000a"
        // is false.
        return phoneNum != null && MOBILE_NUMBER.matcher(phoneNum).matches();
    }

    /**
     * 号码显示格式：去掉"+86"，11位手机号分成 3-4-4，例如 "+8617000000001" 显示为 "170 0000 0001"
     */
    public static String getPhoneNum(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return "";
        }
        String num = phoneNum.startsWith("+86") ? phoneNum.substring(3) : phoneNum;
        if (!isPhoneNumberAvailable(num)) {
            // Text that is not an 11-digit mobile number after prefix removal comes back ungrouped
            // and without "+86", e.g. "+86010123" gives "010123".
            return num;
        }
        return num.substring(0, 3) + " " + num.substring(3, 7) + " " + num.substring(7);
    }
}
