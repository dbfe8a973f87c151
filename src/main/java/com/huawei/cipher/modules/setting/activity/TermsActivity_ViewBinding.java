/*
 * Sets TermsActivity's single title bar field from the layout and clears it on unbind.
 */
package com.huawei.cipher.modules.setting.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.XSPTitlebarView;

public class TermsActivity_ViewBinding<T extends TermsActivity> implements Unbinder {
  protected T target;

  public TermsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookup: binding fails if this id is missing or is not an XSPTitlebarView.
    target.titlebarView = finder.findRequiredViewAsType(source, R.id.main_terms_001_titlebar, "field 'titlebarView'", XSPTitlebarView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed; a second call throws because target was set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebarView = null;

    this.target = null;
  }
}
