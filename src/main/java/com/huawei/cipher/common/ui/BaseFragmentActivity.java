package com.huawei.cipher.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the screens that hold fragments. onCreate runs the hooks in a fixed order: layout,
 * optional ButterKnife binding, presenter, intent data, views, events, data.
 */
public abstract class BaseFragmentActivity extends FragmentActivity
{
    /**
     * Enter animation applied in onCreate when toggleOverridePendingTransition returns true.
     */
    public enum TransitionMode
    {
        FADE, SLIDE
    }

    /**
     * This activity, for callers that need an Activity context (dialogs, tab host).
     */
    protected Context mContext = this;

    private Unbinder unbinder;

    protected abstract boolean toggleOverridePendingTransition();

    protected abstract TransitionMode getOverridePendingTransitionMode();

    protected abstract boolean isApplyButterKnife();

    protected abstract int getInflateLayoutId();

    protected abstract void initPresenter();

    protected abstract void getIntentData(Intent intent);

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
        initPresenter();
        Intent intent = getIntent();
        if (intent != null)
        {
            getIntentData(intent);
        }
        initViews();
        bindEvents();
        initDatas();
    }

    @Override
    protected void onDestroy()
    {
        if (unbinder != null)
        {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
