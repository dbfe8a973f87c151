package com.huawei.cipher.modules.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Pager adapter of the welcome guide: three WelcomeFragment pages, each told its position and the
 * page click listener.
 */
public class WelcomeViewPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 3;

    private OnViewPageClickListener onViewPageClickListener;

    /**
     * Events of the guide pages<br>
     */
    public interface OnViewPageClickListener {
        void onViewPageClick();

        void onViewPageTouch();
    }

    public WelcomeViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setOnViewPageClickListener(OnViewPageClickListener listener) {
        this.onViewPageClickListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        fragment.setOnPageClickListener(onViewPageClickListener);
        return fragment;
    }

    /**
     * A fragment restored by the FragmentManager does not pass through getItem, so the listener is
     * set here as well.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof WelcomeFragment) {
            ((WelcomeFragment) item).setOnPageClickListener(onViewPageClickListener);
        }
        return item;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
