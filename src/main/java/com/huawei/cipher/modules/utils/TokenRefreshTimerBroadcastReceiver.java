package com.huawei.cipher.modules.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the token refresh alarm set by XSTokenRefreshUtil and refreshes the token.
 */
public class TokenRefreshTimerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        XSTokenRefreshUtil.getInstance().tokenRefreshRequest(context.getApplicationContext());
    }
}
