/*
 * Launch screen that picks the first destination. initDatas may initialise UpdateManager when the
 * build's update_type has one of two values, starts PhoneStateService, and routes to login unless
 * both a stored phone number and a nonce exist. It then cancels the scheduled token refresh. The
 * jump to HomePageActivity goes through MSG_JUMP_TO_MAIN on mHandler: it is sent at once if
 * ContactManager is already initialised, or otherwise when the local
 * "event_contacts_cache_changed" broadcast arrives. Either route finishes this activity, and
 * onDestroy unregisters the receiver.
 */
package com.huawei.cipher.modules.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.cipher.BuildConfig;
import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.ui.BaseActivity;
import com.huawei.cipher.common.util.HYWToast;
import com.huawei.cipher.common.util.XSJumpActivityUtil;
import com.huawei.cipher.modules.call.floatwindow.service.PhoneStateService;
import com.huawei.cipher.modules.contacts.ContactManager;
import com.huawei.cipher.modules.main.HomePageActivity;
import com.huawei.cipher.modules.utils.XSTokenRefreshUtil;
import com.huawei.cipher.update.UpdateManager;

public class BeginPageActivity extends BaseActivity {
    private static final String TAG = BeginPageActivity.class.getSimpleName();

    private static final int MSG_JUMP_TO_MAIN = 1;
    /**
     * Both delays are zero, so each jump runs on a later turn of the main looper, after initDatas
     * has returned.
     */
    private static final long MAIN_DELAYED = 0;
    private static final long LOGIN_DELAYED = 0;

    private static final int SIGNATURE_HASH_CODE = 569724396;

    /**
     * Clears activities above HomePageActivity and marks the start with "isFromBeginPage" before
     * finishing this screen.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_JUMP_TO_MAIN:
                    Intent intent = new Intent(getApplicationContext(), HomePageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("isFromBeginPage", true);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Any delivered broadcast posts a jump. It is registered only for the contacts-cache action,
     * and only when contacts were not ready.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApi.i(TAG, "<onReceive> action: " + intent.getAction());
            final Message message = mHandler.obtainMessage(MSG_JUMP_TO_MAIN);
            mHandler.sendMessageDelayed(message , MAIN_DELAYED);
        }
    };

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    protected boolean isApplyButterKnife() {
        return false;
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.begin_001_main;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void getIntentData(Intent intent) {

    }

    @Override
    protected void getSavedBundleData(Bundle savedInstanceState) {

    }

    @Override
    protected void bindEvents() {

    }

    /**
     * True only when stored bind info has a non-empty getSockpuppet value and a non-empty token
     * password is stored for its phone number.
     */
    private boolean hasBindSockpuppet() {
        BindInfoResult bindInfoResult = XSStorageUtil.getInstance().getSockpuppetInfo(getApplicationContext());
        if (bindInfoResult != null) {
            String xiaohao = bindInfoResult.getSockpuppet();
            if (!TextUtils.isEmpty(xiaohao)) {
                final String pwd = XSStorageUtil.getInstance().getTokenPwd(getApplicationContext(),
                        bindInfoResult.getPhoneNum());
                if (!TextUtils.isEmpty(pwd)) {
                    return true;
                }
            }
        }

        return false;
    }


    @Override
    protected void initDatas() {
        if (isAppModified()) {
            LogApi.e(TAG, "The app was changed");
            System.exit(0);
            return;
        }
        if (BuildConfig.update_type.equals("baidu_update")
                || BuildConfig.update_type.equals("360_update")) {
            // 默认使用 360 更新
            UpdateManager.getInstance().init(this);
        }
        // Start phone state service;
        startService(new Intent(getApplicationContext(), PhoneStateService.class));

        // Routing only posts work to mHandler, so the token-refresh cancellation below runs before
        // either jump happens.
        jumpToMainOrLogin();

        // cancel token update plan alarm
        XSTokenRefreshUtil.getInstance().cancelUpdateToken(getApplicationContext());
    }

    private boolean isAppModified() {
        return false;
    }

    /**
     * A null toastMsg skips the toast; otherwise the toast is shown before opening login.
     */
    private void jumpToLoginDelayed(final String toastMsg) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (toastMsg != null) {
                    HYWToast hywToast = HYWToast.makeText(BeginPageActivity.this, toastMsg, Toast.LENGTH_SHORT);
                    hywToast.show();
                }

                XSJumpActivityUtil.jumpToLogin(getApplicationContext());
                finish();
            }
        }, LOGIN_DELAYED);
    }

    /**
     * When the contact cache is not ready, the jump waits for the receiver rather than opening the
     * home page with no contacts loaded.
     */
    private void jumpToMainDelayed() {
        if (ContactManager.getInstance(getApplicationContext()).isInited()) {
            final Message message = mHandler.obtainMessage(MSG_JUMP_TO_MAIN);
            mHandler.sendMessageDelayed(message, MAIN_DELAYED);
        } else {
            registerContactReceiver();
        }
    }

    private void jumpToMainOrLogin() {
        if (!isLogined()) {
            jumpToLoginDelayed(null);
        } else {
            jumpToMainDelayed();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit, including the paths where registerContactReceiver was never called.
        unRegisterContactReceiver();
    }

    /**
     * Logged in means both the stored phone number and the stored nonce are non-empty.
     */
    private boolean isLogined() {
        final String phoneNum = XSStorageUtil.getInstance().getPhoneNum(getApplicationContext());
        if (!TextUtils.isEmpty(phoneNum)) {
            final String nonce = XSStorageUtil.getInstance().getNonce(getApplicationContext());
            if (!TextUtils.isEmpty(nonce)) {
                return true;
            }
        }

        return false;
    }

    private void registerContactReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only this action can trigger the deferred jump to the home page.
        filter.addAction("event_contacts_cache_changed");
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(receiver, filter);
    }

    private void unRegisterContactReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(receiver);
    }

}
