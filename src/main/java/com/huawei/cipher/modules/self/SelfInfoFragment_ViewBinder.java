/*
 * ButterKnife view binder for SelfInfoFragment: it wraps the target, finder and source in a
 * SelfInfoFragment_ViewBinding and returns that as the Unbinder.
 */
package com.huawei.cipher.modules.self;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelfInfoFragment_ViewBinder implements ViewBinder<SelfInfoFragment> {
  @Override
  public Unbinder bind(Finder finder, SelfInfoFragment target, Object source) {
    return new SelfInfoFragment_ViewBinding<>(target, finder, source);
  }
}
