package com.huawei.cipher.modules.contacts.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p> A class that uses explicit casts to bind fields and methods for a specific class. </p> Do not modify! *
 */
public final class DetailCallLogFragment_ViewBinder implements ViewBinder<DetailCallLogFragment> {
    /**
     * ButterKnife calls this to bind the target's fields from source. It returns the binding that
     * later clears them.
     */
    @Override
    public Unbinder bind(Finder finder, DetailCallLogFragment target, Object source) {
        return new DetailCallLogFragment_ViewBinding<>(target, finder, source);
    }
}
