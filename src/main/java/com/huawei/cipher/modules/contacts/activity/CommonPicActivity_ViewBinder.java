/*
 * Connects the view-binding library to CommonPicActivity: bind builds a
 * CommonPicActivity_ViewBinding for target from source and returns it as the Unbinder.
 */
package com.huawei.cipher.modules.contacts.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommonPicActivity_ViewBinder implements ViewBinder<CommonPicActivity> {
  @Override
  public Unbinder bind(Finder finder, CommonPicActivity target, Object source) {
    return new CommonPicActivity_ViewBinding<>(target, finder, source);
  }
}
