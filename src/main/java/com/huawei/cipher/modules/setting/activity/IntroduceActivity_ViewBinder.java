/*
 * Creates an IntroduceActivity_ViewBinding for the target whenever the binding library binds an
 * IntroduceActivity.
 */
package com.huawei.cipher.modules.setting.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IntroduceActivity_ViewBinder implements ViewBinder<IntroduceActivity> {
  @Override public Unbinder bind(Finder finder, IntroduceActivity target, Object source) {
    return new IntroduceActivity_ViewBinding<>(target, finder, source);
  }
}
