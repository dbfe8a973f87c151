/*
 * Copies calls placed through a platform number into the app's own call-log store once the line
 * goes idle, and starts PhoneStateService on every broadcast it receives. Outgoing-call broadcasts
 * save the dialled number in preferences. On idle, handleCallLog reads that number together with a
 * separately stored phone number and checks that the dialled number begins with the platform
 * number. A background task then takes the newest system call-log entry, relabels it with the
 * stored phone number and the contact name, and writes it into the cipher store. Both saved
 * numbers are cleared once an entry is found.
 */
package com.huawei.cipher.modules.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.util.XSPreferenceUtil;
import com.huawei.cipher.common.util.XSThreadUtil;
import com.huawei.cipher.modules.call.bean.ContactCallLog;
import com.huawei.cipher.modules.call.floatwindow.service.PhoneStateService;
import com.huawei.cipher.modules.call.util.CallLogManager;
import com.huawei.cipher.modules.contacts.bean.Contact;
import com.huawei.cipher.modules.contacts.util.XSContactsUtil;

public class PhoneStateReceiver extends BroadcastReceiver {

    private static final String TAG = "PhoneStateReceiver";
    public static final String INCOMING_CALL_ACTION = "INCOMING_CALL_ACTION";
    public static final String INCOMING_PHONE_NUM = "INCOMING_PHONE_NUM";
    public static final String INCOMING_CALL_NUM = "INCOMING_CALL_NUM";
    private String callNum;
    private String phoneNum;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        final String action = intent.getAction();
        if (null != action) {
            LogApi.d(TAG, "PhoneStateReceiver action = " + action);
            // If the service is already running, this only delivers another onStartCommand;
            // otherwise it creates the service.
            context.startService(new Intent(context, PhoneStateService.class));
            if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                // 拨号
                callNum = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                LogApi.i(TAG, "[Broadcast]ACTION_NEW_OUTGOING_CALL callNum = :" + callNum);
                // Kept in preferences because the idle broadcast arrives separately and later, and
                // it reads this value back.
                XSPreferenceUtil.getInstance(context, INCOMING_CALL_ACTION).commitString(INCOMING_CALL_NUM, callNum);
            }
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Only idle acts; ringing and offhook just log.
                switch (telephonyManager.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        LogApi.d(TAG, "CALL_STATE_RINGING");
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        LogApi.d(TAG, "CALL_STATE_OFFHOOK");
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        LogApi.d(TAG, "CALL_STATE_IDLE");
                        // 挂断
                        handleCallLog(context);
                        break;
                }
            }
        }
    }

    private void handleCallLog(Context context) {
        // Nothing is recorded unless both numbers were saved earlier.
        phoneNum = XSPreferenceUtil.getInstance(context, INCOMING_CALL_ACTION).getString(INCOMING_PHONE_NUM, null);
        callNum = XSPreferenceUtil.getInstance(context, INCOMING_CALL_ACTION).getString(INCOMING_CALL_NUM, null);
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(callNum)) {
            LogApi.d(TAG, "callLog callNum is null!");
            return;
        }
        String sockpuppet = XSStorageUtil.getInstance().getSockpuppet(context);
        String platNum = XSStorageUtil.getInstance().getPlatNum(context);
        if (TextUtils.isEmpty(sockpuppet)) {
            LogApi.d(TAG, "callLog sockpuppet is null!");
            return;
        }
        if (TextUtils.isEmpty(platNum)) {
            LogApi.d(TAG, "callLog platNum is null!");
            return;
        }
        // Rewrites +86 to a leading 0, so a platform number given as +86 followed by digits d is
        // compared as 0 followed by d.
        platNum = platNum.replace("+86", "0");
        // Calls whose dialled number does not begin with the platform number are skipped.
        if (!callNum.startsWith(platNum)) {
            LogApi.d(TAG, "callLog callNum not startsWith platNum! > callNum = " + phoneNum + " ,platNum = " + platNum);
            return;
        }
        LogApi.e(TAG, "callLog callNum = " + phoneNum + " ,sockpuppet = " + sockpuppet);
        // The contact and call-log queries run as a task submitted to XSThreadUtil, outside
        // onReceive. The task reads the context and phoneNum fields set above.
        XSThreadUtil.getInstance().submitTask(callLogChangedRunnable);
    }

    Runnable callLogChangedRunnable = new Runnable() {
        @Override
        public void run() {
            // phoneNum is read from the field at run time, so the task uses the value
            // handleCallLog stored.
            if (TextUtils.isEmpty(phoneNum)) {
                return;
            }
            // 根据号码查询联系人
            Contact contact = XSContactsUtil.getInstance().getContactDetail(context, phoneNum);
            // 查询最新通话记录
            ContactCallLog callLog = CallLogManager.getLastCallLogs();
            // With no entry, the saved numbers stay in preferences and are read again on the next
            // idle broadcast.
            if (null != callLog) {
                // Clearing both numbers makes a later idle broadcast without a new outgoing call
                // stop at the empty check in handleCallLog.
                XSPreferenceUtil.getInstance(context, INCOMING_CALL_ACTION).commitString(INCOMING_PHONE_NUM, null);
                XSPreferenceUtil.getInstance(context, INCOMING_CALL_ACTION).commitString(INCOMING_CALL_NUM, null);
                // The stored phone number replaces the entry's number, and the name falls back to
                // that number when no contact matches.
                callLog.setNumber(phoneNum);
                if (null != contact) {
                    callLog.setName(contact.getDisplayName());
                } else {
                    callLog.setName(phoneNum);
                }
                // 判断通话记录是否已插入到沙箱
                if(null != CallLogManager.getCipherCallLogByCallId(callLog.getCallLogId())) {
                    CallLogManager.updateCipherCallLog(callLog);
                } else {
                    CallLogManager.insertCipherCallLog(callLog);
                }
            }
        }
    };

}
