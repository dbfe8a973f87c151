/*
 * Keeps an access token fresh by scheduling a wake-up alarm and by sending a refresh request whose
 * response schedules the next alarm. A lazily created singleton holds the last Context passed to
 * any public method. The response listener reads that same field, so a callback uses whichever
 * context was stored most recently. updateToken without a delay derives one from the stored
 * expiry. Every response outcome except a null response or an empty token in a success reply
 * schedules another alarm. The alarm targets TokenRefreshTimerBroadcastReceiver with
 * ACTION_TOKEN_REFRESH, and cancelUpdateToken rebuilds the same PendingIntent to remove it.
 */
package com.huawei.cipher.modules.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSHttpApi;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.request.bean.AuthenticationResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.util.XSCommonUtil;

/**
 * Token刷新Util类
 */
public class XSTokenRefreshUtil {

    /**
     * 标识
     */
    private static final String TAG = XSTokenRefreshUtil.class.getSimpleName();

    /**
     * Fallback expiry in seconds used when the stored one is zero or negative; after halving it
     * gives a 30-second alarm.
     */
    public static final long DEFAULT_TOKEN_REFRESH_SECOND = 60;
    public static final int TOKEN_REFRESH_REQUEST_CODE = 0x10203;
    /**
     * Action set on the alarm intent; updateToken and cancelUpdateToken must use the same value
     * for cancel to match.
     */
    public static final String ACTION_TOKEN_REFRESH = "action_token_refresh";

    /**
     * Last context handed to any public method; the response listener reads it.
     */
    private Context mContext;

    private static XSTokenRefreshUtil instance;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static XSTokenRefreshUtil getInstance() {
        if (instance == null)
            instance = new XSTokenRefreshUtil();
        return instance;
    }

    /**
     * token刷新请求
     * @param mContext
     */
    public void tokenRefreshRequest(Context mContext) {
        this.mContext = mContext;
        if (this.mContext != null)
            XSHttpApi.getInstance().tokenRefreshRequestHttp(mContext, tokenRefreshResponseListener, null);
    }

    /**
     * 设置下次刷新时间点
     * @param mContext
     */
    public void updateToken(Context mContext) {
        this.mContext = mContext;
        if (this.mContext == null)
            return;
        long expireIn = XSStorageUtil.getInstance().getExpireIn(mContext);
        if (expireIn <= 0)
            expireIn = DEFAULT_TOKEN_REFRESH_SECOND;
        // Halves the expiry: a stored 3600 s schedules the alarm 1800 s ahead, and the 60 s
        // fallback 30 s ahead.
        expireIn = expireIn / 2;
        updateToken(mContext, expireIn);
    }

    /**
     * 设置下次刷新时间点
     * @param mContext
     * @param expireIn 距下次刷新的时长，单位秒
     */
    public void updateToken(Context mContext, long expireIn) {
        this.mContext = mContext;
        if (this.mContext == null)
            return;
        Intent intent = new Intent(mContext, TokenRefreshTimerBroadcastReceiver.class);
        intent.setAction(ACTION_TOKEN_REFRESH);
        // Request code 0 with a fixed component and action makes this PendingIntent match earlier
        // ones, so AlarmManager.set replaces a pending refresh alarm instead of adding a second.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            LogApi.d(TAG, "updateToken alarm null.");
            return;
        }
        // Converts seconds to milliseconds on the wall clock; RTC_WAKEUP wakes the device when the
        // alarm time arrives.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (expireIn * 1000), sender);
    }

    /**
     * 取消下次刷新时间点
     * @param mContext
     */
    public void cancelUpdateToken(Context mContext) {
        this.mContext = mContext;
        if (this.mContext == null)
            return;
        Intent intent = new Intent(mContext, TokenRefreshTimerBroadcastReceiver.class);
        intent.setAction(ACTION_TOKEN_REFRESH);
        // Built exactly like the one in updateToken so that cancel matches the scheduled alarm.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            LogApi.d(TAG, "cancelUpdateToken alarm null.");
            return;
        }
        am.cancel(sender);
    }

    /**
     * http请求回调实现
     */
    ResponseImp.OnHttpResponseListener<AuthenticationResult> tokenRefreshResponseListener
            = new ResponseImp.OnHttpResponseListener<AuthenticationResult>() {
        @Override
        public void onResponse(int requestType, AuthenticationResult response) {
            // A null response returns without scheduling another alarm.
            if (response == null)
                return;
            int code = XSCommonUtil.formatStringToInt(response.getCode());
            LogApi.d(TAG, "tokenRefreshResponseListener onResponse code = " + code);
            // Code 0 is success; any other value goes to default, which only reschedules.
            switch (code) {
                case 0:
                    String token = response.getAccessToken();
                    // An empty token in a success reply stops here and schedules no new alarm.
                    if (TextUtils.isEmpty(token))
                        break;
                    String phoneNum = XSStorageUtil.getInstance().getPhoneNum(mContext);
                    // The new expiry must be stored before updateToken runs, because updateToken
                    // reads it back to compute the next delay.
                    XSStorageUtil.getInstance().updateToken(mContext, phoneNum, token, String.valueOf(response.getExpireIn()));
                    //更新token
                    updateToken(mContext);
                    break;
                default:
                    //刷新token失败重试
                    updateToken(mContext);
                    break;
            }
        }

        @Override
        public void onErrorResponse(int requestType, VolleyError error) {
            // Stays -1 when the error carries no HTTP response; the value is only logged.
            int statusCode = -1;
            if (error != null && error.networkResponse != null)
                statusCode = error.networkResponse.statusCode;
            LogApi.d(TAG, "tokenRefreshResponseListener onErrorResponse statusCode = " + statusCode);
            //刷新token失败重试
            updateToken(mContext);
        }
    };
}
