/*
 * Binds VerifyCodeActivity's four views from the given source through the Finder and attaches
 * debounced click listeners that call onSubmitClick and onTimerClick. The two clickable views are
 * kept so unbind can remove their listeners. unbind then nulls the activity fields and the target,
 * so calling it a second time throws.
 */
package com.huawei.cipher.modules.login.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.XSPTimerView;
import com.huawei.cipher.common.ui.XSPTitlebarView;
import com.huawei.cipher.common.ui.XSWInputBox;

public class VerifyCodeActivity_ViewBinding<T extends VerifyCodeActivity> implements Unbinder {
  protected T target;

  private View view2131231098;

  private View view2131231099;

  public VerifyCodeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails, using the quoted field description, if the id is absent or the
    // view has the wrong type.
    target.titlebarView = finder.findRequiredViewAsType(source, R.id.login_003_registor_titlebar, "field 'titlebarView'", XSPTitlebarView.class);
    View view;
    view = finder.findRequiredView(source, R.id.verify_code_submit, "field 'btnSubmit' and method 'onSubmitClick'");
    target.btnSubmit = finder.castView(view, R.id.verify_code_submit, "field 'btnSubmit'", Button.class);
    // The submit view is kept so unbind can detach its click listener later.
    view2131231098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    view = finder.findRequiredView(source, R.id.verify_code_timer, "field 'timerView' and method 'onTimerClick'");
    target.timerView = finder.castView(view, R.id.verify_code_timer, "field 'timerView'", XSPTimerView.class);
    // The timer view is kept for the same reason as the submit view.
    view2131231099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimerClick();
      }
    });
    target.codeInput = finder.findRequiredViewAsType(source, R.id.verify_code_input, "field 'codeInput'", XSWInputBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebarView = null;
    target.btnSubmit = null;
    target.timerView = null;
    target.codeInput = null;

    view2131231098.setOnClickListener(null);
    view2131231098 = null;
    view2131231099.setOnClickListener(null);
    view2131231099 = null;

    // Clearing target is what makes a later unbind call throw.
    this.target = null;
  }
}
