/*
 * Creates an `AboutActivity_ViewBinding` for the given activity and source, and returns it so the
 * binding can be undone later.
 */
package com.huawei.cipher.modules.setting.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutActivity_ViewBinder implements ViewBinder<AboutActivity> {
  @Override
  public Unbinder bind(Finder finder, AboutActivity target, Object source) {
    return new AboutActivity_ViewBinding<>(target, finder, source);
  }
}
