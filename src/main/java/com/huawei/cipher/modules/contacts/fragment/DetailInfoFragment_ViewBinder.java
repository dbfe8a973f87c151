package com.huawei.cipher.modules.contacts.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p> A class that uses explicit casts to bind fields and methods for a specific class. </p> Do not modify! *
 */
public final class DetailInfoFragment_ViewBinder implements ViewBinder<DetailInfoFragment> {
    @Override
    public Unbinder bind(Finder finder, DetailInfoFragment target, Object source) {
        // ButterKnife calls this to bind mListView from source. It returns the binding that later
        // clears the field.
        return new DetailInfoFragment_ViewBinding<>(target, finder, source);
    }
}
