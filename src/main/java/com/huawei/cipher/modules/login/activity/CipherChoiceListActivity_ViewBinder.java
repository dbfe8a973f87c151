/*
 * Creates the binding object that wires CipherChoiceListActivity's views and click handlers; its
 * Unbinder detaches them again.
 */
package com.huawei.cipher.modules.login.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CipherChoiceListActivity_ViewBinder implements ViewBinder<CipherChoiceListActivity> {
  @Override public Unbinder bind(Finder finder, CipherChoiceListActivity target, Object source) {
    return new CipherChoiceListActivity_ViewBinding<>(target, finder, source);
  }
}
