/*
 * Keeps a phone-state receiver registered while the process runs, and turns each incoming ring
 * into a server check that may show the floating window. When the line goes idle, it hides the
 * window again. onCreate, onStart and onStartCommand all call registerCallState, whose flag makes
 * sure the receiver is added once. onDestroy removes the receiver, clears that flag, sends a
 * keepalive broadcast and starts the service again. The ringing branch hands the caller number to
 * the shared JudgeSockpuppetUtil instance, which keeps an on-call flag so its later asynchronous
 * reply can tell whether the call is still going on.
 */
package com.huawei.cipher.modules.call.floatwindow.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.modules.call.floatwindow.FloatWindowUtil;
import com.huawei.cipher.modules.call.floatwindow.util.JudgeSockpuppetUtil;

/**
 * Started service that watches call state and shows or hides the floating window for incoming
 * calls. It registers its receiver once, whichever start comes first, and starts itself again
 * when destroyed.
 */
public class PhoneStateService extends Service {

    private static final String TAG = PhoneStateService.class.getSimpleName();

    @SuppressWarnings("deprecation")
    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means no client can bind, so the service runs only through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogApi.d(TAG, "PhoneStateService onCreate....");
        // Registering here and on every start covers whichever lifecycle call comes first; the
        // flag turns the later calls into no-ops.
        registerCallState();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        registerCallState();
        super.onStart(intent, startId);
    }

    @Override
    public void onLowMemory() {
        // Sends the same keepalive action that onDestroy sends.
        sendBroadcast(new Intent("com.huawei.cipher.keepalive"));
        super.onLowMemory();
    }

    BroadcastReceiver callState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null != action) {
                LogApi.d(TAG, "PhoneStateReceiver action = " + action);
                if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                    // 拨号
                } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                    // The state comes from TelephonyManager rather than from an intent extra.
                    // Ringing starts a server lookup, idle ends the call and hides the window, and
                    // offhook only logs.
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        switch (telephonyManager.getCallState()) {
                        case TelephonyManager.CALL_STATE_RINGING:
                            LogApi.d(TAG, "phoneStateListener CALL_STATE_RINGING " + intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
                            // The flag is set before the request because the response listener
                            // shows the window only while it is true; if idle arrives before the
                            // reply, the window stays hidden.
                            JudgeSockpuppetUtil.getInstance().setOnPhone(true);
                            JudgeSockpuppetUtil.getInstance().judgeSockpuppetRequest(PhoneStateService.this,
                                    intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            LogApi.d(TAG, "phoneStateListener CALL_STATE_OFFHOOK");
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            LogApi.d(TAG, "phoneStateListener CALL_STATE_IDLE");
                            JudgeSockpuppetUtil.getInstance().setOnPhone(false);
                            FloatWindowUtil.getInstance().hideFloatView(PhoneStateService.this);
                            break;
                        }
                }
            }
        }
    };

    /**
     * The flag is set only after registerReceiver succeeds, so a failed attempt is tried again on
     * the next start.
     */
    private boolean callStateRegistered = false;

    private void registerCallState() {
        if (callStateRegistered) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            registerReceiver(callState, filter);
            callStateRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; the catch
     * absorbs it and leaves the flag unchanged.
     */
    private void unRegisterCallState() {
        try {
            unregisterReceiver(callState);
            callStateRegistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogApi.d(TAG, "PhoneStateService onDestroy....");
        unRegisterCallState();
        // Drops foreground status, and its notification if there is one, before the restart below.
        stopForeground(true);
        sendBroadcast(new Intent("com.huawei.cipher.keepalive"));
        // Asks for a new start right after teardown; the new instance runs onCreate and registers
        // the receiver again.
        startService(new Intent(this, PhoneStateService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogApi.d(TAG, "PhoneStateService onStartCommand....");
        registerCallState();
        // A start intent whose test extra is true simulates a ringing call with a fixed number,
        // taking the same path as the ringing branch.
        if (intent!=null && intent.hasExtra("test") && intent.getBooleanExtra("test", false)){
            JudgeSockpuppetUtil.getInstance().setOnPhone(true);
            JudgeSockpuppetUtil.getInstance().judgeSockpuppetRequest(PhoneStateService.this,"13000000000");
        }
        // START_STICKY lets the system recreate the service after killing it and pass a null
        // intent, which the null check above handles.
        return START_STICKY;
    }
}
