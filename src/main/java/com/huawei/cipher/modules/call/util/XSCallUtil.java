/*
 * Builds dial strings from stored preferences and sockpuppet info and launches the call intent.
 * getCallNumWithNoNetWork uses callerFormat to turn a callee number into a plat-number,callee
 * string, and getCallNum prefixes the stored country code. callPhone starts an ACTION_CALL
 * activity and tags it with a SIM slot when a default SIM is stored. The remaining getters each
 * read one stored value.
 */
package com.huawei.cipher.modules.call.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.util.XSPreferenceUtil;
import com.huawei.cipher.modules.utils.XSCodeUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XSCallUtil {
    public static final String TAG = XSCallUtil.class.getSimpleName();
    /**
     * Extra keys under which callPhone puts the same zero-based slot index, so whichever of these
     * names the dialer reads carries the slot.
     */
    public static final String[] DUAL_SIM_TYPES = new String[] {
            "extra_asus_dial_use_dualsim",
            "com.android.phone.extra.slot",
            "slot",
            "simslot",
            "sim_slot",
            "subscription",
            "Subscription",
            "phone",
            "com.android.phone.DialingMode",
            "simSlot",
            "slot_id",
            "simId",
            "simnum",
            "phone_type",
            "slotId",
            "slotIdx"
    };


    /**
     * Only when a code number is stored, this drops every "+" and prefixes the stored country
     * code, minus its "+", unless it is already there, e.g. country "+44" turns "7700" into
     * "447700" and "+447700" into "447700"; otherwise num is returned unchanged.
     */
    public static String getCallNum(Context context, String num) {
        String countryHead = null;
        String callNumTemp = num;
        String phoneNumTemp = XSPreferenceUtil.getInstance(context, XSCodeUtil.ACTION_CODE).getString(XSCodeUtil.CODE_NUM, null);
        if (phoneNumTemp != null && phoneNumTemp.length() > 0) {
            if (callNumTemp.startsWith("+")) {
                callNumTemp = callNumTemp.replace("+", "");
            }
            countryHead = XSPreferenceUtil.getInstance(context, XSCodeUtil.ACTION_COUNTRY).getString(XSCodeUtil.COUNTRY_CODE, null);
            if (!TextUtils.isEmpty(countryHead)) {
                countryHead = countryHead.replace("+", "");
                if (!callNumTemp.startsWith(countryHead)) {
                    callNumTemp = countryHead + callNumTemp;
                }
            }
        }
        return callNumTemp;
    }

    public static String getCallNumWithNoNetWork(Context context, String num) {
        if(num == null) {
            return null;
        }
        String callNum = XSStorageUtil.getInstance().getPlatNum(context);
        if(TextUtils.isEmpty(callNum)) {
            // Without a stored plat number the callee number is dialled as given.
            return num;
        } else {
            String callNumTemp;
            if(callNum.startsWith("+86")) {
                callNum = callNum.replace("+86", "0");
            }
            // callerFormat keeps digits and a leading "+", e.g. "0 10-1234" becomes "0101234".
            callNumTemp = callerFormat(callNum);
            if (callNumTemp != null && callNumTemp.length() > 0) {
                callNum = callNumTemp;
            }
            // A number that already starts with the formatted plat number and holds a comma is
            // returned as is, so it is not wrapped twice.
            if(num.startsWith(callNumTemp) && num.contains(",")) {
                return num;
            }
            callNumTemp = callerFormat(num);
            if (callNumTemp != null && callNumTemp.length() > 0) {
                num = callNumTemp;
            }
            // Worked case: plat "0101234" and "+44 20" give "+4420", then "004420", then
            // "0101234,004420%23".
            if(num.startsWith("+")) {
                num = num.replace("+", "00");
            }
            num = callNum + "," + num  + "%23";
        }
        return num;

    }

    public static String getCodeNum(Context context) {
        return XSPreferenceUtil.getInstance(context, XSCodeUtil.ACTION_CODE).getString(XSCodeUtil.CODE_NUM, null);
    }

    public static String getPlatNum(Context context) {
        BindInfoResult info = XSStorageUtil.getInstance().getSockpuppetInfo(context);
        return info == null ? null : info.getPlatNum();
    }

    public static String getMyPhoneNum(Context context) {
        return XSPreferenceUtil.getInstance(context, XSCodeUtil.ACTION_CODE).getString(XSCodeUtil.CODE_PHONE_NUM, null);
    }

    public static String getCountryNum(Context context) {
        return XSPreferenceUtil.getInstance(context, XSCodeUtil.ACTION_COUNTRY).getString(XSCodeUtil.COUNTRY_CODE, null);
    }

    /**
     * Empty numbers are only logged. A stored default SIM of -1 dials without extras; otherwise
     * the stored value is decremented, e.g. 2 becomes slot 1, and set under all 16 keys.
     */
    public static void callPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            LogApi.e(TAG, "callPhone num is null!");
        } else {
            LogApi.d(TAG, "callPhone num = " + phone);
            Uri uri = Uri.parse("tel:" + phone);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity Context.
            Intent callIntent = new Intent("android.intent.action.CALL").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.setData(uri);
            int index = XSStorageUtil.getInstance().getDefaultSim(context);
            if(index == -1) {
                context.startActivity(callIntent);
            } else {
                --index;
                for(int i = 0; i < DUAL_SIM_TYPES.length; i++) {
                    callIntent.putExtra(DUAL_SIM_TYPES[i], index);
                }
                context.startActivity(callIntent);
            }
        }
    }

    /**
     * Strips every non-digit and keeps a leading "+", e.g. "+1 (555) 12" gives "+155512"; null or
     * empty input gives null.
     */
    public static String callerFormat(final String caller) {
        String callerTemp = caller;
        if (caller != null && caller.length() > 0) {
            try {
                final String regEx = "[^0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(caller);
                if (caller.startsWith("+")) {
                    callerTemp = "+" + m.replaceAll("").trim();
                }
                else {
                    callerTemp = m.replaceAll("").trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callerTemp = null;
        }
        return callerTemp;
    }

}
