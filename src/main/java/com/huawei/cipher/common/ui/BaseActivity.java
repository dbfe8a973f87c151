package com.huawei.cipher.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.huawei.cipher.common.service.XSTipsBarImpl;
import com.huawei.cipher.common.util.XSPAlertDialog;

/**
 * Base of the plain screens. onCreate runs the hooks in a fixed order: layout, optional
 * ButterKnife binding, presenter, intent data, saved state, views, events, data. The tips bar
 * methods act on {@link #tipsBarView}, which subclasses set in initViews.
 */
public abstract class BaseActivity extends Activity implements XSTipsBarImpl
{
    /**
     * Enter animation applied in onCreate when toggleOverridePendingTransition returns true.
     */
    public enum TransitionMode
    {
        FADE, SLIDE
    }

    /**
     * Tips bar of the screen; null when the layout has none.
     */
    protected XSWTipsBarView tipsBarView;

    /**
     * Dialog shown by the screen; dismissed in onDestroy.
     */
    protected XSPAlertDialog dialog;

    private Unbinder unbinder;

    protected abstract boolean toggleOverridePendingTransition();

    protected abstract TransitionMode getOverridePendingTransitionMode();

    protected abstract boolean isApplyButterKnife();

    protected abstract int getInflateLayoutId();

    protected abstract void initPresenter();

    protected abstract void getIntentData(Intent intent);

    protected abstract void getSavedBundleData(Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void bindEvents();

    protected abstract void initDatas();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (toggleOverridePendingTransition())
        {
            TransitionMode mode = getOverridePendingTransitionMode();
            if (mode == TransitionMode.FADE)
            {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            else if (mode == TransitionMode.SLIDE)
            {
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }
        setContentView(getInflateLayoutId());
        if (isApplyButterKnife())
        {
            unbinder = ButterKnife.bind(this);
        }
        // The presenter comes before the intent data, which may hand values to it.
        initPresenter();
        Intent intent = getIntent();
        if (intent != null)
        {
            getIntentData(intent);
        }
        if (savedInstanceState != null)
        {
            getSavedBundleData(savedInstanceState);
        }
        initViews();
        bindEvents();
        initDatas();
    }

    @Override
    protected void onDestroy()
    {
        // Tips are hidden while the bound views still exist, since the visibility listeners
        // touch them; a pending auto-hide is cancelled with them.
        hideTips();
        if (dialog != null)
        {
            dialog.dismissAlertDialog();
        }
        if (unbinder != null)
        {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    @Override
    public void showProgressTipsBar()
    {
        showProgressTipsBar(null);
    }

    @Override
    public void showProgressTipsBar(int progress)
    {
        showProgressTipsBar(progress + "%");
    }

    /**
     * Shows the progress bar with the message, or with the default wait text when it is empty.
     * It stays until hidden.
     */
    @Override
    public void showProgressTipsBar(String message)
    {
        if (tipsBarView != null)
        {
            tipsBarView.showProgressTipsBar(message);
        }
    }

    /**
     * isTips true shows a normal tip, false the error bar. Both hide themselves after a delay.
     */
    @Override
    public void showTips(boolean isTips, String message)
    {
        if (tipsBarView == null)
        {
            return;
        }
        if (isTips)
        {
            tipsBarView.showTipsBar(message);
        }
        else
        {
            tipsBarView.showFailTipsBar(message, false);
        }
    }

    @Override
    public void showTips(boolean isTips, int messageResId)
    {
        showTips(isTips, getString(messageResId));
    }

    /**
     * Hides the progress and the bar. Safe without a tips bar.
     */
    @Override
    public void hideTips()
    {
        if (tipsBarView != null)
        {
            tipsBarView.hideProgress();
            tipsBarView.hideTipsBar();
        }
    }
}
