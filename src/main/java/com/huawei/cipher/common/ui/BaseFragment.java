package com.huawei.cipher.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.huawei.cipher.common.service.XSTipsBarImpl;

/**
 * Base of the fragments. The root view is inflated and set up once (bind, initViews, bindEvents,
 * initDatas) and kept: when the fragment is detached and attached again (tab host, pager),
 * onCreateView returns the same root without running the hooks again.
 */
public abstract class BaseFragment extends Fragment implements XSTipsBarImpl
{
    /**
     * Tips bar of the fragment; null when the layout has none.
     */
    protected XSWTipsBarView tipsBarView;

    private View rootView;

    private Unbinder unbinder;

    protected abstract boolean isApplyButterKnife();

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    protected abstract void bindEvents();

    protected abstract void initDatas();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(getLayoutId(), container, false);
            if (isApplyButterKnife())
            {
                unbinder = ButterKnife.bind(this, rootView);
            }
            initViews(rootView);
            bindEvents();
            initDatas();
        }
        else
        {
            // The kept root may still hang in the previous container.
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null)
            {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        hideTips();
        if (unbinder != null)
        {
            unbinder.unbind();
            unbinder = null;
        }
        rootView = null;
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
        if (tipsBarView != null)
        {
            showTips(isTips, tipsBarView.getResources().getString(messageResId));
        }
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
