/*
 * Collects a phone number, enabling the verify-code button only while XSCommonUtil accepts the
 * input, and on click hides the keyboard and asks the presenter to request a code. The presenter
 * reads the number back through getPhoneNum and answers through showProgressTips, showErrTips or
 * jump2VerifyCodePage, which opens the code screen with the number, a fixed +86 country and the
 * nonce. The input starts filled with any stored number, and while the tips bar shows, the input
 * and button are locked. A terms link opens the terms screen.
 */
package com.huawei.cipher.modules.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.ui.BaseActivity;
import com.huawei.cipher.common.ui.XSPTitlebarView;
import com.huawei.cipher.common.ui.XSWInputBox;
import com.huawei.cipher.common.ui.XSWTipsBarView;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.common.util.XSSoftKeyboardUtil;
import com.huawei.cipher.modules.login.LoginPresentImpl;
import com.huawei.cipher.modules.mvp.presenter.ILoginPresenter;
import com.huawei.cipher.modules.mvp.view.ILoginView;
import com.huawei.cipher.modules.setting.activity.TermsActivity;
import com.huawei.cipher.modules.utils.countrycode.Country;

/**
 * <Login Activity onCreate activity>
 */
public class LoginActivity extends BaseActivity implements ILoginView {
    private static final String TAG = LoginActivity.class.getSimpleName();
    @BindView(R.id.login_title_bar)
    XSPTitlebarView xspTitlebarView;
    @BindView(R.id.login_input_box)
    XSWInputBox xswInputBox;
    /**
     * Its enabled state is recomputed from the input at start and on every change, and follows the
     * tips bar's visibility.
     */
    @BindView(R.id.login_btn_obtain_verify_code)
    Button btnVerifyCode;
    /**
     * Created in initPresenter; the click handler and the presenter's callbacks into this activity
     * depend on it.
     */
    private ILoginPresenter mPresenter;

    @OnClick(R.id.login_btn_obtain_verify_code)
    void onVerifyCodeBtnClick() {
        // The keyboard is hidden before the request so it does not cover the tips bar that
        // follows.
        XSSoftKeyboardUtil.hideKeyboard(xswInputBox);
        mPresenter.getVerifyCode();
    }

    @OnClick(R.id.login_register_terms)
    void onRegisterTermsClick() {
        jump2TermsPage();
    }

    /**
     * This screen is not finished, so back returns here from the terms page.
     */
    private void jump2TermsPage() {
        Intent intent = new Intent(LoginActivity.this, TermsActivity.class);
        startActivity(intent);
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    protected boolean isApplyButterKnife() {
        return true;
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * [initialization Presenter]
     *
     * @return void [Returns]
     */
    @Override
    protected void initPresenter() {
        mPresenter = new LoginPresentImpl(this, this);
    }

    @Override
    protected void getIntentData(Intent intent) {

    }

    @Override
    protected void getSavedBundleData(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        // Registered under TAG; onDestroy removes the same key.
        CipherApplication.addActivity(TAG, this);
        tipsBarView = ButterKnife.findById(this, R.id.login_tips);
        // Numeric keyboard, at most 32 characters.
        xswInputBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        xswInputBox.setMaxLength(32);
        // Prefills the stored number, so a returning user only needs to tap the button.
        String phoneNum = XSStorageUtil.getInstance().getPhoneNum(getApplicationContext());
        if (!TextUtils.isEmpty(phoneNum)) {
            xswInputBox.setContent(phoneNum);
        }
        tipsBarView.excuteDefalutAnimation(true);
        // enable verify code btn
        enableVerifyCodeBtn(xswInputBox.getInputContent());
    }

    @Override
    protected void bindEvents() {
        // Both left actions just close this screen; title and right clicks do nothing.
        xspTitlebarView.setOnTitleBarClickEvent(new XSPTitlebarView.OnTitleBarClickEvent() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onLeftTitleClick(View view) {
                LoginActivity.this.finish();
            }

            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
            }
        });

        xswInputBox.setOnInputContentChangeListener(new XSWInputBox.OnInputContentChangeListener() {
            @Override
            public void onContentChanged(View inputBox, String content) {
                enableVerifyCodeBtn(content);
            }
        });
        // Input and button are disabled while the bar is visible and re-enabled when it hides.
        tipsBarView.setOnTipsBarVisibilityChanged(new XSWTipsBarView.OnTipsBarVisibilityChanged() {
            @Override
            public void onTipsBarVisibilityChanged(boolean isVisibility) {

                xswInputBox.setEnabled(!isVisibility);
                btnVerifyCode.setEnabled(!isVisibility);
            }
        });

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CipherApplication.removeActivity(TAG);
    }

    @Override
    public String getPhoneNum() {
        // Gives an empty string when the input box is not bound, instead of dereferencing a null
        // field.
        return xswInputBox != null ? xswInputBox.getInputContent() : "";
    }

    @Override
    public void showProgressTips() {
        // Posted to the UI thread, so the presenter may call it from any thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressTipsBar();
            }
        });
    }

    @Override
    public void showErrTips(final String tips) {
        // Empty text or a missing tips bar shows nothing.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((null != tipsBarView) && (!TextUtils.isEmpty(tips))) {
                    tipsBarView.showFailTipsBar(tips, false);
                }
            }
        });
    }

    @Override
    public void jump2VerifyCodePage(String nonce) {
        // The code screen opens without finishing this one, so back returns to the number entry.
        Intent intent = new Intent(LoginActivity.this, VerifyCodeActivity.class);
        intent.putExtra("phoneNum", xswInputBox.getInputContent());
        // default country code
        Country country = new Country("+86", "", "");
        intent.putExtra("Country", country);
        intent.putExtra("nonce", nonce);
        startActivity(intent);
    }

    /**
     * Called with the prefilled text at start and with each changed content afterwards.
     */
    private void enableVerifyCodeBtn(String phoneNum) {
        btnVerifyCode.setEnabled(XSCommonUtil.isPhoneNumberAvailable(phoneNum));
    }
}
