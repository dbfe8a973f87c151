/*
 * Terms screen showing the main_termservice layout. It registers with CipherApplication for its
 * lifetime and closes through the title bar's left button or the back key. Unlike the other simple
 * screens here, tapping the left title does nothing.
 */
package com.huawei.cipher.modules.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.BaseActivity;
import com.huawei.cipher.common.ui.XSPTitlebarView;

/** 
 * 协议页面
 */
public class TermsActivity extends BaseActivity {

    //Log tag
    private static final String TAG = TermsActivity.class.getSimpleName();

    //Ui View
    @BindView(R.id.main_terms_001_titlebar)
    XSPTitlebarView titlebarView;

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
        return true;
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.main_termservice;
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
    protected void initViews() {
        // Paired with removeActivity under the same TAG in onDestroy.
        CipherApplication.addActivity(TAG, this);
    }

    @Override
    protected void bindEvents() {
        // Only onLeftClick acts; the other three callbacks are left empty.
        titlebarView.setOnTitleBarClickEvent(new XSPTitlebarView.OnTitleBarClickEvent() {
            @Override
            public void onLeftTitleClick(View view) {
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onLeftClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and returns true, so the key is consumed here; other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base class's teardown.
        CipherApplication.removeActivity(TAG);
    }

}
