/*
 * Called by the binding library to bind CipherStatusSettingActivity; it creates a
 * CipherStatusSettingActivity_ViewBinding from the given finder, target and source.
 */
package com.huawei.cipher.modules.setting.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CipherStatusSettingActivity_ViewBinder implements ViewBinder<CipherStatusSettingActivity> {
  @Override public Unbinder bind(Finder finder, CipherStatusSettingActivity target, Object source) {
    return new CipherStatusSettingActivity_ViewBinding<>(target, finder, source);
  }
}
