/*
 * Static help page whose only interaction is a title bar with a left button that closes it.
 * BaseActivity drives it through its template hooks, and this class supplies the layout, the
 * manual view lookup, the click handler and a registration with CipherApplication that lasts from
 * initViews to onDestroy.
 */
package com.huawei.cipher.modules.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.BaseActivity;
import com.huawei.cipher.common.ui.XSPTitlebarView;

/**
 * 无联系人时的帮助页面：说明如何允许读取通讯录或新建联系人
 */
public class NoContactActivity extends BaseActivity {

    /**
     * TAG also serves as the key for registering with CipherApplication and removing from it.
     */
    private static final String TAG = NoContactActivity.class.getSimpleName();

    private XSPTitlebarView titlebarView;

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    /**
     * ButterKnife binding is off, so the title bar is looked up by hand in initViews.
     */
    @Override
    protected boolean isApplyButterKnife() {
        return false;
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_no_contact;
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
        // Registered under TAG; onDestroy removes the same key, so the entry lasts only as long as
        // this page.
        CipherApplication.addActivity(TAG, this);
        // bindEvents calls a method on this field, so the layout must contain a view with this id.
        titlebarView = (XSPTitlebarView) findViewById(R.id.no_contact_titlebar);
    }

    @Override
    protected void bindEvents() {
        // Only the left button closes the page.
        titlebarView.setOnTitleBarClickEvent(new XSPTitlebarView.OnTitleBarClickEvent() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onLeftTitleClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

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
        // Cleared after deregistration so the destroyed activity drops its view reference.
        titlebarView = null;
    }
}
