/*
 * Finds the title bar, input box and verify-code button by id, failing if any is missing, assigns
 * them to the activity and sends clicks on the button and on the terms view to the activity's
 * handlers. The terms view gets only a listener and no field in the activity. Two fields keep the
 * clickable views so unbind can remove their listeners; unbind also nulls the activity's fields.
 */
package com.huawei.cipher.modules.login.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.XSPTitlebarView;
import com.huawei.cipher.common.ui.XSWInputBox;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View view2131230920;

  private View view2131230926;

  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.xspTitlebarView = finder.findRequiredViewAsType(source, R.id.login_title_bar, "field 'xspTitlebarView'", XSPTitlebarView.class);
    target.xswInputBox = finder.findRequiredViewAsType(source, R.id.login_input_box, "field 'xswInputBox'", XSWInputBox.class);
    View view;
    view = finder.findRequiredView(source, R.id.login_btn_obtain_verify_code, "field 'btnVerifyCode' and method 'onVerifyCodeBtnClick'");
    target.btnVerifyCode = finder.castView(view, R.id.login_btn_obtain_verify_code, "field 'btnVerifyCode'", Button.class);
    view2131230920 = view;
    // ButterKnife's DebouncingOnClickListener drops a click arriving right after one it just
    // handled, avoiding duplicate code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyCodeBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.login_register_terms, "method 'onRegisterTermsClick'");
    view2131230926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterTermsClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xspTitlebarView = null;
    target.xswInputBox = null;
    target.btnVerifyCode = null;

    view2131230920.setOnClickListener(null);
    view2131230920 = null;
    view2131230926.setOnClickListener(null);
    view2131230926 = null;

    this.target = null;
  }
}
