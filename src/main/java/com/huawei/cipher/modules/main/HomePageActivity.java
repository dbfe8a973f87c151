/*
 * Main screen activity that connects the dial and contact tabs to outgoing calls. On creation it
 * takes one of two paths. It either resolves the server domain in the background, stores one
 * address and starts initialization once bind info exists, or it shows the cost notice and
 * refreshes the token. A dial tap passes the keypad digits to toCallPhone, which starts the call
 * through XSCallApi and reacts to the result it returns. The shared mHandler then receives
 * messages with XSCallApi codes, including a delayed permission check that an outgoing-call
 * broadcast receiver cancels.
 */
package com.huawei.cipher.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSHttpApi;
import com.huawei.cipher.common.net.XSHttpUtil;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.sim.XSSimUtil;
import com.huawei.cipher.common.ui.XSWWaitDialog;
import com.huawei.cipher.common.util.HYWToast;
import com.huawei.cipher.common.util.XSNetworkUtil;
import com.huawei.cipher.common.util.XSPAlertDialog;
import com.huawei.cipher.common.util.XSPreferenceUtil;
import com.huawei.cipher.common.util.XSRandomUtil;
import com.huawei.cipher.common.util.XSThreadUtil;
import com.huawei.cipher.modules.call.CallFragment;
import com.huawei.cipher.modules.call.util.XSCallApi;
import com.huawei.cipher.modules.contacts.fragment.ContactListFragment;
import com.huawei.cipher.modules.utils.XSInitUtil;
import com.huawei.cipher.modules.utils.XSTokenRefreshUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 主页
 */
public class HomePageActivity extends BaseMainActivity {
    public static final String TAG = HomePageActivity.class.getSimpleName();

    /**
     * Cached tab fragments looked up by tag. They can still be null at this point, so onClick,
     * onWindowFocusChanged and onKeyDown look them up again before use.
     */
    private CallFragment callFragment;
    private ContactListFragment contactFragment;
    /**
     * Created on the first showProgressDialog and reused afterwards; its cancel listener cancels
     * the calling requests.
     */
    private XSWWaitDialog mProgressDialog;

    protected void initDatas() {
        super.initDatas();
        // Registered under TAG so that onDestroy can remove the same entry.
        CipherApplication.addActivity(TAG, this);
        callFragment = (CallFragment) this.getSupportFragmentManager()
                .findFragmentByTag(TAB_TAG_CALL);
        contactFragment = (ContactListFragment) this.getSupportFragmentManager()
                .findFragmentByTag(TAB_TAG_CONTACT);
        // The extra picks the branch. True resolves the domain. False or absent shows the cost
        // dialog, with isFirstBindSockpuppet choosing its text, and starts the token refresh that
        // onDestroy cancels.
        boolean isFromBeginPage = this.getIntent().getBooleanExtra(
                "isFromBeginPage", false);
        if (true == isFromBeginPage) {
            saveDomainToIp();
        } else {
            showFirstCostDialog(this.getIntent().getBooleanExtra(
                    "isFirstBindSockpuppet", false));
            XSTokenRefreshUtil.getInstance().updateToken(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Dial button: sends the keypad digits, then clears them, so the next tap starts from
            // an empty pad whichever path toCallPhone takes.
            case R.id.btn_call: {
                if (null == callFragment) {
                    callFragment = (CallFragment) this.getSupportFragmentManager()
                            .findFragmentByTag(TAB_TAG_CALL);
                }
                if (null != callFragment) {
                    toCallPhone(callFragment.getKeyboardValue());
                    callFragment.clearKeyboardValue();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does nothing without a network. Otherwise the blocking DNS lookup runs on a worker thread
     * from XSThreadUtil, and each outcome is posted back to mHandler so the dialog or init runs on
     * the thread that owns the handler.
     */
    private void saveDomainToIp() {
        if (XSNetworkUtil.isNetworkAvailable(getApplicationContext())) {
            XSThreadUtil.getInstance().submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // resolve the default domain and keep one of its addresses at random
                        InetAddress[] allByName = InetAddress.getAllByName("server.cipher.example");
                        // The bounds passed are 0 and length - 1, so three resolved addresses give
                        // 0 and 2. getAllByName throws rather than return an empty array, so
                        // length is at least 1 here.
                        int randomIndex = XSRandomUtil.getRandom(0, allByName.length - 1);
                        String sIpAddress = allByName[randomIndex].getHostAddress();
                        if (sIpAddress != null && !TextUtils.isEmpty(sIpAddress)) {
                            // The address is committed under CODE_IP_ADDRESS_DEFAULT_USE in the
                            // ACTION_IP preferences before the success runnable is posted.
                            XSPreferenceUtil.getInstance(getApplicationContext(), "ACTION_IP").commitString("CODE_IP_ADDRESS_DEFAULT_USE", sIpAddress);
                            mHandler.post(tipDomainAnalyticSuccessed);
                        } else {
                            mHandler.post(domainAnalynizFailedRunnable);
                        }
                    } catch (UnknownHostException e) {
                        mHandler.post(domainAnalynizFailedRunnable);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Skipped while the activity is finishing, because a dialog on a finishing activity has no
     * window to attach to.
     */
    private final Runnable domainAnalynizFailedRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                final XSPAlertDialog dialog = new XSPAlertDialog(HomePageActivity.this);
                dialog.showAlertDialogWithMatchWidth1(getString(R.string.str_base_title_tips),
                        getString(R.string.str_error_domain_to_ip),
                        getString(R.string.str_confirm),
                        null,0);
            }
        }
    };

    /**
     * Cancelling the wait dialog, for example with Back, also drops queued HTTP requests tagged
     * TAG_CALLING, so a cancelled call attempt stops its network work.
     */
    private final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            XSHttpApi.getInstance().cancelRequestQueue(
                    getApplicationContext(), XSHttpUtil.TAG_CALLING);
        }
    };

    /**
     * Runs initialization only when bind info is stored. Without it the resolved address is saved
     * but nothing else starts.
     */
    private final Runnable tipDomainAnalyticSuccessed = new Runnable() {
        @Override
        public void run() {
        	BindInfoResult sockpuppetInfo = XSStorageUtil.getInstance().getSockpuppetInfo(getApplicationContext());
        	if(sockpuppetInfo!=null){
        		XSInitUtil.getInstance().init(mContext,mHandler);
        	}
        }
    };

    
    /**
     * An empty or null number shows a toast and returns before any call attempt, timeout or
     * receiver.
     */
    public void toCallPhone(final String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            LogApi.d(TAG, "toCallPhone phoneNum is null!");
            HYWToast.makeText(this, getString(R.string.dial_error_no_num), Toast.LENGTH_SHORT).show();
            return;
        }
        int callResult = XSCallApi.getInstance().toCallPhone(mContext, phoneNum, mHandler);
        // Only result 0 shows the wait dialog. 1 and 2 close it, 6 reports that no number is
        // bound, 7 reports a missing SIM, and any other value changes no UI. After 2 and 7 no
        // call goes out, so they return before the permission check below.
        switch(callResult){
        case XSCallApi.CALL_TYPE_HTTP:
            showProgressDialog();
            break;	
        case XSCallApi.CALL_TYPE_NO_NETWORK:
        	dismissProgressDialog();
        	break;
        case XSCallApi.CALL_TYPE_ERROR:
        	dismissProgressDialog();
        	return;
        case XSCallApi.CALL_ERROR_NO_SOCKPUPPET:
        	showDialogNoSockPuppetConfirm();
        	break;
        case XSCallApi.CALL_ERROR_NO_SIM:
        	HYWToast.makeText(this, getString(R.string.main_sms_019_no_sim), Toast.LENGTH_SHORT).show();
        	return;
        }
        // Runs for every other call result. Registration returns early when a receiver is already
        // in place, so repeated taps keep a single one.
        registerPhoneStateReceiver();
        // if no outgoing call is seen within the delay, report a missing call permission
        Message message = mHandler.obtainMessage(XSCallApi.CALL_ERROR_NO_PERMISSION);
        // Example: a tap at time T with no ACTION_NEW_OUTGOING_CALL by T + 2000 ms leads
        // handleMessage to show the no-permission toast and unregister the receiver.
        mHandler.sendMessageDelayed(message, 2000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only gaining focus is forwarded to the call fragment; losing focus goes to the base
        // class alone.
        if (hasFocus) {
            if (null == callFragment) {
                callFragment = (CallFragment) this.getSupportFragmentManager()
                        .findFragmentByTag(TAB_TAG_CALL);
            }

            if (null != callFragment) {
                callFragment.onWindowFocusChanged(hasFocus);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null == contactFragment) {
            contactFragment = (ContactListFragment) this.getSupportFragmentManager()
                    .findFragmentByTag(TAB_TAG_CONTACT);
        }

        if (null != contactFragment) {
            // Every key event reaches the contacts fragment first; when it consumes the key (e.g.
            // Back closes its search bar) the event stops here, otherwise the base class decides.
            if (contactFragment.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Uses the cached contact fragment without a fresh lookup, so a result that arrives before
        // the fragment was found goes only to the base class.
        if (null != contactFragment) {
            contactFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mHandler) {
            mHandler.removeMessages(66051);
        }

        // Cancels the token refresh started in initDatas and all queued HTTP requests, and removes
        // the activity from the application's registry. It then closes the wait dialog and the
        // receiver registered on the application context.
        XSTokenRefreshUtil.getInstance().cancelUpdateToken(getApplicationContext());
        XSHttpUtil.getInstance().cancelAllRequestQueue(this.getApplicationContext());
        CipherApplication.removeActivity(TAG);
        dismissProgressDialog();
        unRegisterPhoneStateReceiver();
        LogApi.saveLastLogs();
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it handles messages
     * on the main thread and can touch views. Each known code closes the wait dialog or shows a
     * toast, and any other what is ignored.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case XSCallApi.CALL_PHONENUM_ERROR: {
                    dismissProgressDialog();
                    Toast.makeText(HomePageActivity.this, R.string.main_sms_009_phone_num_standard, Toast.LENGTH_SHORT).show();
                    break;
                }
                case XSCallApi.CALL_SUC:{
                	dismissProgressDialog();
                	break;
                }
                case XSCallApi.CALL_ERROR:
                	dismissProgressDialog();
                	break;
                case XSCallApi.CALL_ERROR_NO_PERMISSION:{
                	HYWToast.makeText(HomePageActivity.this, getString(R.string.main_call_no_permission),
                			Toast.LENGTH_SHORT).show();
                	// Unregistering clears both the flag and the reference, so the next
                	// toCallPhone registers a fresh receiver.
                	unRegisterPhoneStateReceiver();
                	break;
                }
                default:
                    break;
            }
        }
    };

    private void showProgressDialog() {
        // Built once with the cancel listener; later calls only reset the message and show it
        // again.
        if (mProgressDialog == null) {
            mProgressDialog = new XSWWaitDialog(this);
            mProgressDialog.setOnCancelListener(onCancelListener);
        }
        mProgressDialog.setMessage(R.string.str_base_show_wait);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Checks both null and showing, so repeated calls do nothing, for example onDestroy after
        // a result has already closed the dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
    
    /**
     * 第一次费用提示
     *
     * @param isFirstBindSockpuppet 是否是绑定 sockpuppet
     */
    private void showFirstCostDialog(boolean isFirstBindSockpuppet) {
    	// The notice appears only when bind info holds a non-empty sockpuppet; otherwise neither
    	// this dialog nor the SIM prompt follows.
    	BindInfoResult sockpuppetInfo = XSStorageUtil.getInstance().getSockpuppetInfo(getApplicationContext());
    	if(sockpuppetInfo!=null && !TextUtils.isEmpty(sockpuppetInfo.getSockpuppet())){
    		final XSPAlertDialog dialog = new XSPAlertDialog(HomePageActivity.this);
        	String tip_txt =  getString(R.string.main_dialog_001_cost);
        	String tip_content = getString(R.string.main_dialog_002_cost);
        	if (!isFirstBindSockpuppet) {
        		tip_content =  getString(R.string.main_dialog_003_cost);
        	}
        	String btn_txt =  getString(R.string.main_dialog_004_cost_btn);
        	dialog.showAlertDialog1Btn(tip_txt, tip_content, btn_txt , new View.OnClickListener() {

	    			@Override
	    			public void onClick(View v) {
	    				// Dismisses the notice first, then asks for a default SIM.
	    				dialog.dismissAlertDialog();
	    				showSelectSimDlg();
	    			}
	    		});
    	}
    }
    
    
    private void showSelectSimDlg() {
        int defaultSim = XSStorageUtil.getInstance().getDefaultSim(getApplicationContext());
        boolean dualSim = XSSimUtil.getInstance().isDualSim(getApplicationContext());
        // -1 is treated as no default SIM chosen. The prompt appears only on a dual-SIM device in
        // that state and uses the stored phone number.
        if(defaultSim==-1 && dualSim){
        	String sPhoneNum = XSStorageUtil.getInstance().getPhoneNum(getApplicationContext());
        	XSSimUtil.getInstance().showSelectDefaultSimDialog(getApplicationContext(), sPhoneNum, null);
        }
    }
    
    
    /**
     * Shown for CALL_ERROR_NO_SOCKPUPPET; the single button only closes the dialog.
     */
    private void showDialogNoSockPuppetConfirm(){
    	final XSPAlertDialog dialog = new XSPAlertDialog(HomePageActivity.this);
    	String okBtnString = getString(R.string.str_confirm);
    	View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		};
		dialog.showAlertDialog1Btn(getString(R.string.str_base_title_tips), getString(R.string.login_005_tips_006), okBtnString, okListener);
    }
    
    
/**
 * Non-null exactly while the flag is true, since both change together. Register and unregister
 * each check both, so extra calls return without touching the context.
 */
private BroadcastReceiver phoneStateReceiver = null;
    
    private boolean bPhoneStateRegistered = false;
    
    private void registerPhoneStateReceiver() {
        if (bPhoneStateRegistered || null != phoneStateReceiver) {
            return;
        }

        phoneStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any outgoing call cancels the pending permission timeout, while the receiver
                // itself stays registered until onDestroy.
                mHandler.removeMessages(XSCallApi.CALL_ERROR_NO_PERMISSION);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // Registered on the application context, so unregistering must use that same context, as
        // unRegisterPhoneStateReceiver does.
        getApplicationContext().registerReceiver(phoneStateReceiver, intentFilter);
        bPhoneStateRegistered = true;
    }

    private void unRegisterPhoneStateReceiver() {
        if (!bPhoneStateRegistered || null == phoneStateReceiver) {
            return;
        }

        getApplicationContext().unregisterReceiver(phoneStateReceiver);
        phoneStateReceiver = null;
        bPhoneStateRegistered = false;
    }
}
