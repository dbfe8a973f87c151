/*
 * Connects the view-binding library to ContactDetailActivity: bind builds a
 * ContactDetailActivity_ViewBinding for target from source and returns it as the Unbinder.
 */
package com.huawei.cipher.modules.contacts.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactDetailActivity_ViewBinder implements ViewBinder<ContactDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, ContactDetailActivity target, Object source) {
    return new ContactDetailActivity_ViewBinding<>(target, finder, source);
  }
}
