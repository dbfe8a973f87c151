/*
 * QR code screen with no behaviour beyond its layout. It inflates activity_qrcode, registers with
 * CipherApplication while alive, and finishes on either left tap on the title bar.
 */
package com.huawei.cipher.modules.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.BaseActivity;
import com.huawei.cipher.common.ui.XSPTitlebarView;

/** 
 * QR code页面
 */

public class QrCodeActivity extends BaseActivity {

    //Log tag
    private static final String TAG = QrCodeActivity.class.getSimpleName();

    //Ui View
    @BindView(R.id.qrcode_title_bar)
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
        return R.layout.activity_qrcode;
    }

    /**
     * No presenter, intent extras or saved state are used by this screen.
     */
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
        // Removed again under the same TAG in onDestroy.
        CipherApplication.addActivity(TAG, this);
    }

    @Override
    protected void bindEvents() {
        // Left title and left button both close the screen; other title bar taps are ignored.
        titlebarView.setOnTitleBarClickEvent(new XSPTitlebarView.OnTitleBarClickEvent() {
            @Override
            public void onLeftTitleClick(View view) {
                finish();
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
    protected void onDestroy() {
        super.onDestroy();
        CipherApplication.removeActivity(TAG);
    }

}
