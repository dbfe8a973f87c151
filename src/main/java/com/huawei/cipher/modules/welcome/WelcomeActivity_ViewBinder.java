/*
 * Hook that ButterKnife calls to bind a WelcomeActivity; it returns a WelcomeActivity_ViewBinding,
 * which is also the Unbinder.
 */
package com.huawei.cipher.modules.welcome;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WelcomeActivity_ViewBinder implements ViewBinder<WelcomeActivity> {
  @Override public Unbinder bind(final Finder finder, final WelcomeActivity target, Object source) {
    return new WelcomeActivity_ViewBinding<>(target, finder, source);
  }
}
