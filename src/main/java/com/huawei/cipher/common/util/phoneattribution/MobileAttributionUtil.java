/*
 * Normalises a phone number to 11 digits and looks it up in MobileAttributionDB by its leading
 * digits; any other length yields null.
 */
package com.huawei.cipher.common.util.phoneattribution;

import android.content.Context;

/**
 * 号码归属地查询
 */
public class MobileAttributionUtil {

    /**
     * 查询号码归属地。号码中的非数字字符和开头的 86 国家码会被去掉；未知号码返回 null
     */
    public static MobileAttribution getNumberAttribution(Context context, String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("\\D", "");
        // Only a 13-digit result that starts with 86 loses those two digits, so "+86 138 0013
        // 8000" becomes 13800138000.
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        if (digits.length() != 11) {
            return null;
        }
        return MobileAttributionDB.getInstance(context)
                .query(digits.substring(0, MobileAttributionDB.PREFIX_LENGTH));
    }
}
