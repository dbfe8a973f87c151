/*
 * ButterKnife entry point for VerifyCodeActivity: it creates a VerifyCodeActivity_ViewBinding,
 * which does the view lookups and click wiring.
 */
package com.huawei.cipher.modules.login.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerifyCodeActivity_ViewBinder implements ViewBinder<VerifyCodeActivity> {
  @Override
  public Unbinder bind(Finder finder, VerifyCodeActivity target, Object source) {
    return new VerifyCodeActivity_ViewBinding<>(target, finder, source);
  }
}
