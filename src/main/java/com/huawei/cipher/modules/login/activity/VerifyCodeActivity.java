/*
 * Screen for entering a numeric code of up to six digits. User actions go through mPresenter, and
 * the presenter reports back through the IVerifyCodeView methods near the end. initPresenter must
 * run before initDatas, because initDatas reads the phone number and nonce from the launching
 * intent and hands them to mPresenter. bindEvents starts an SMS content observer that posts codes
 * to mHandler, which fills the input box. Two things together decide whether the submit button,
 * timer and input are enabled: the text in the input and whether the tips bar is visible.
 * onDestroy stops the timer, hides the tips, deregisters the activity and removes the observer.
 */
package com.huawei.cipher.modules.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.ui.BaseActivity;
import com.huawei.cipher.common.ui.XSPTimerView;
import com.huawei.cipher.common.ui.XSPTitlebarView;
import com.huawei.cipher.common.ui.XSWInputBox;
import com.huawei.cipher.common.ui.XSWTipsBarView;
import com.huawei.cipher.common.util.XSJumpActivityUtil;
import com.huawei.cipher.common.util.XSPAlertDialog;
import com.huawei.cipher.common.util.XSSoftKeyboardUtil;
import com.huawei.cipher.modules.login.VerifyCodePresenterImpl;
import com.huawei.cipher.modules.mvp.presenter.IVerifyCodePresenter;
import com.huawei.cipher.modules.mvp.view.IVerifyCodeView;
import com.huawei.cipher.modules.sms.SMSContentObserver;

public class VerifyCodeActivity extends BaseActivity implements IVerifyCodeView {
    /**
     * Key under which the activity is registered with CipherApplication in initViews and removed
     * again in onDestroy.
     */
    public static final String TAG = VerifyCodeActivity.class.getSimpleName();
    
    /**
     * These four view fields are assigned by VerifyCodeActivity_ViewBinding and set back to null
     * by its unbind, which is why the view callbacks below check them for null.
     */
    @BindView(R.id.login_003_registor_titlebar) XSPTitlebarView titlebarView;
    
    @BindView(R.id.verify_code_submit) Button btnSubmit;
    
    @BindView(R.id.verify_code_timer) XSPTimerView timerView;
    
    @BindView(R.id.verify_code_input) XSWInputBox codeInput;
    
    /**
     * Created in initPresenter; the click handlers, initDatas and the back key all call into it,
     * so it must exist before any of them run.
     */
    private IVerifyCodePresenter mPresenter;
    
    // Fills in the verification code picked up from an incoming SMS
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // The handler is built while the activity is constructed on the main thread, so
            // handleMessage runs there and may touch codeInput directly. Only what == 1 is acted
            // on; the code is read under "key_verify_code" with an empty default, so a missing key
            // or empty code leaves the input unchanged.
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    if (data != null) {
                        String verifyCode = data.getString("key_verify_code", "");
                        if (!TextUtils.isEmpty(verifyCode)) {
                            codeInput.setInputContent(verifyCode);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    @OnClick(R.id.verify_code_timer)
    void onTimerClick() {
        // Tapping the countdown view asks the presenter for a new code; the binding wraps this in
        // a debouncing listener, so rapid double taps fire once.
        mPresenter.reObtainVerifyCode();
    }
    
    @OnClick(R.id.verify_code_submit)
    void onSubmitClick() {
        // The soft keyboard is hidden before the submit is handed to the presenter.
        XSSoftKeyboardUtil.hideKeyboard(codeInput);
        mPresenter.submitVerifyCode();
    }
    
    @Override
    protected boolean toggleOverridePendingTransition() {
        // No custom pending transition is used, so the mode below is null.
        return false;
    }
    
    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return null;
    }
    
    @Override
    protected boolean isApplyButterKnife() {
        return true;
    }
    
    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_verfitycode;
    }
    
    @Override
    protected void initPresenter() {
        // The activity is passed as both constructor arguments.
        mPresenter = new VerifyCodePresenterImpl(this, this);
    }
    
    @Override
    protected void getIntentData(Intent intent) {
    }
    
    @Override
    protected void getSavedBundleData(Bundle savedInstanceState) {
    }
    
    @Override
    protected void initViews() {
        CipherApplication.addActivity(TAG, this);
        
        // tipsBarView is an inherited field that ButterKnife does not bind, so it is looked up
        // here; bindEvents attaches a listener to it and needs it set first.
        tipsBarView = ButterKnife.findById(VerifyCodeActivity.this, R.id.verify_code_tips);
        tipsBarView.excuteDefalutAnimation(true);
        
        // Submit starts disabled; the content listener in bindEvents enables it once at least one
        // character is entered.
        btnSubmit.setEnabled(false);
        // The input takes digits only and at most 6 of them, matching a six-digit code.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setMaxLength(6);
    }
    
    @Override
    protected void bindEvents() {
        titlebarView.setOnTitleBarClickEvent(new XSPTitlebarView.OnTitleBarClickEvent() {
            
            @Override
            public void onTitleClick(View titleView) {
            }
            
            @Override
            public void onRightClick(View rightView) {
            }
            
            @Override
            public void onLeftTitleClick(View leftTitleView) {
                // The left title and the left icon both close the screen; title and right clicks
                // do nothing.
                VerifyCodeActivity.this.finish();
            }
            
            @Override
            public void onLeftClick(View leftView) {
                VerifyCodeActivity.this.finish();
            }
        });
        
        codeInput.setOnInputContentChangeListener(new XSWInputBox.OnInputContentChangeListener() {
            
            @Override
            public void onContentChanged(View inputView, String content) {
                // For example, typing "4" enables submit and deleting it again disables it.
                btnSubmit.setEnabled(content.length() > 0);
            }
        });
        
        tipsBarView.setOnTipsBarVisibilityChanged(new XSWTipsBarView.OnTipsBarVisibilityChanged() {
            
            @Override
            public void onTipsBarVisibilityChanged(boolean isVisibility) {
                // While the tips bar is visible, the timer, input and submit are all disabled.
                // When it hides, submit comes back only if the input has text: hidden with
                // "123456" enables it, hidden with "" keeps it disabled.
                timerView.setEnabled(!isVisibility);
                codeInput.setEnabled(!isVisibility);
                
                if (codeInput.getInputContent() != null && codeInput.getInputContent().length() > 0) {
                    btnSubmit.setEnabled(!isVisibility);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });
        
        // Registered last, after the listeners, so the SMS path into mHandler and codeInput has
        // everything in place.
        registerSmsObserver();
    }
    
    /**
     * bRegistered and smsContentObserver are checked together in both methods below. This makes
     * repeated register calls add no second observer and repeated unregister calls do nothing.
     */
    private boolean bRegistered = false;
    
    private SMSContentObserver smsContentObserver = null;
    
    private void registerSmsObserver() {
        if (bRegistered == true || smsContentObserver != null) {
            return;
        }
        
        smsContentObserver = new SMSContentObserver(this, mHandler);
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
            smsContentObserver);
        
        bRegistered = true;
    }
    
    private void unRegisterSmsObserver() {
        if (bRegistered == false || smsContentObserver == null) {
            return;
        }
        
        getContentResolver().unregisterContentObserver(smsContentObserver);
        // Clearing the field lets a later registerSmsObserver create a fresh observer.
        smsContentObserver = null;
        
        bRegistered = false;
    }
    
    @Override
    protected void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            // The phone number is always passed to the presenter. With no "nonce" extra, a new
            // code is requested at once. With a nonce such as "ab12", it is reused and the
            // countdown starts without a new request.
            String phoneNum = intent.getStringExtra("phoneNum");
            if (TextUtils.isEmpty(phoneNum)) {
                finish();
            }
            
            mPresenter.setPhoneNum(phoneNum);
            
            String nonce = intent.getStringExtra("nonce");
            if (TextUtils.isEmpty(nonce)) {
                mPresenter.reObtainVerifyCode();
            } else {
                mPresenter.setNonce(nonce);
                startTimer();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // The observer is unregistered before super.onDestroy, so SMS changes stop reaching
        // mHandler and codeInput once the screen is gone.
        stopTimer();
        hideTips();
        CipherApplication.removeActivity(TAG);
        unRegisterSmsObserver();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back during a progress tip cancels the pending request and hides the tip, but
                // keeps the screen open; otherwise back closes it. Either way the key counts as
                // consumed.
                if (tipsBarView != null && tipsBarView.isTipsShowing() && tipsBarView.isProgressShow()) {
                    mPresenter.cancelRequest();
                    hideTips();
                } else {
                    finish();
                }
                consumed = true;
                break;
            default:
                // Keys other than back get the default handling and its result.
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }
    
    @Override
    public String getVerifyCode() {
        // Returns an empty string when the input view has been unbound.
        return (codeInput != null ? codeInput.getInputContent() : "");
    }
    
    @Override
    public void startTimer() {
        // Timer calls are skipped when timerView is null, that is, before binding or after unbind.
        if (timerView != null) {
            timerView.startTimer();
        }
    }
    
    @Override
    public void stopTimer() {
        if (timerView != null) {
            timerView.stopTimer();
        }
    }
    
    @Override
    public void showErrTips(final String tips) {
        // Posting to the UI thread lets the presenter call this from any thread. An empty tip text
        // is ignored.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (tipsBarView != null && !TextUtils.isEmpty(tips)) {
                    tipsBarView.showFailTipsBar(tips, false);
                }
            }
        });
    }
    
    @Override
    public void showProgressTips() {
        // Posted to the UI thread for the same reason as showErrTips; showProgressTipsBar is
        // inherited from BaseActivity.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                showProgressTipsBar();
            }
        });
    }
    
    @Override
    public void jump2CipherChoicePage(String phoneNum, String nonce, BindInfoResult bindInfoResult) {
        // Both phone number and nonce are required. If either is empty, nothing happens and this
        // screen stays open.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(nonce)) {
            return;
        }
        Intent intent = new Intent(this, CipherChoiceListActivity.class);
        intent.putExtra("nonce", nonce);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("bindInfo", bindInfoResult);
        // The next screen receives the nonce, phone number and bind info under the same keys
        // initDatas reads. CipherApplication.finishAllActivitys is then called and this activity
        // finishes as well.
        startActivity(intent);
        
        CipherApplication.finishAllActivitys();
        finish();
    }
    
    @Override
    public void jump2MainPage() {
        // Opens the main screen and closes this one so back does not return to code entry.
        XSJumpActivityUtil.jumpToMain(this);
        this.finish();
    }
    
    private void showCostDialog(BindInfoResult response) {
        final XSPAlertDialog dialog = new XSPAlertDialog(this);
        
        View.OnClickListener cancelListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hideTips();
                dialog.dismissAlertDialog();
                VerifyCodeActivity.this.finish();
            }
        };
        
        View.OnClickListener confirmListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismissAlertDialog();
            }
        };
        
        String title = getString(R.string.str_base_title_tips);
        String cancelBtn = getString(R.string.str_cancel);
        String confirmBtn = getString(R.string.login_007_cost_confirm);
        
        String msg = "";
        if (TextUtils.isEmpty(response.getProStartTime())
            || TextUtils.isEmpty(response.getProEndTime())) {
            msg =
                String.format(getString(R.string.login_004_cost_str),
                    String.valueOf(response.getFirstBoundCost()));
        }
        if (response.getModBoundTime() > 0) {
            if (response.getMaxModTimes() <= response.getModBoundTime()) {
                msg =
                    String.format(getString(R.string.login_006_cost_apply_max_exists),
                        String.valueOf(response.getPerModCost()),
                        response.getMaxModTimes() - 1);
                dialog.showAlertDialog1(title, msg, cancelBtn, cancelListener, 0, 0);
                return;
            } else {
                msg =
                    String.format(getString(R.string.login_005_cost_apply_exists),
                        String.valueOf(response.getPerModCost()),
                        response.getMaxModTimes() - response.getModBoundTime());
            }
        } else {
            if (!TextUtils.isEmpty(response.getProStartTime())
                && !TextUtils.isEmpty(response.getProEndTime())) {
                msg =
                    String.format(getString(R.string.login_003_cost_str),
                        String.valueOf(response.getFirstBoundCost()), String.valueOf(response
                            .getProStartTime()), response.getProEndTime(),
                        String.valueOf(response.getFirstBoundCost()));
            } else {
                msg =
                    String.format(getString(R.string.login_004_cost_str),
                        String.valueOf(response.getFirstBoundCost()));
            }
        }
        dialog.showAlertDialog2(title, msg, cancelBtn, cancelListener, confirmBtn,
            confirmListener, true, true);
    }
}
