/*
 * Looks up each view the activity needs by id, failing if any is missing, stores them in the
 * activity's fields and sends list item clicks and the OK and cancel clicks to the activity's
 * handler methods. Three fields keep the views that got listeners so unbind can remove them;
 * unbind also nulls the activity's view fields and may only run once.
 */
package com.huawei.cipher.modules.login.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.XSPTitlebarView;

public class CipherChoiceListActivity_ViewBinding<T extends CipherChoiceListActivity> implements Unbinder {
  protected T target;

  /**
   * These three fields hold the list and the two buttons only so unbind can clear their listeners.
   */
  private View view2131231114;

  private View view2131230794;

  private View view2131230793;

  public CipherChoiceListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.xsp_view_list, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.xsp_view_list, "field 'listView'", ListView.class);
    view2131231114 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.xspTitlebarView = finder.findRequiredViewAsType(source, R.id.cipher_choice_title, "field 'xspTitlebarView'", XSPTitlebarView.class);
    view = finder.findRequiredView(source, R.id.cipher_choice_btn_ok, "field 'btnSubmit' and method 'onSubmitClick'");
    target.btnSubmit = finder.castView(view, R.id.cipher_choice_btn_ok, "field 'btnSubmit'", Button.class);
    view2131230794 = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives right after one it has
    // just handled, so a quick double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cipher_choice_btn_cancel, "field 'btnCancel' and method 'onCancelClick'");
    target.btnCancel = finder.castView(view, R.id.cipher_choice_btn_cancel, "field 'btnCancel'", Button.class);
    view2131230793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    target.tvNumAttribution = finder.findRequiredViewAsType(source, R.id.cipher_choice_attribution, "field 'tvNumAttribution'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the activity's null checks on listView and its other fields see them unset.
    target.listView = null;
    target.xspTitlebarView = null;
    target.btnSubmit = null;
    target.btnCancel = null;
    target.tvNumAttribution = null;

    ((AdapterView<?>) view2131231114).setOnItemClickListener(null);
    view2131231114 = null;
    view2131230794.setOnClickListener(null);
    view2131230794 = null;
    view2131230793.setOnClickListener(null);
    view2131230793 = null;

    this.target = null;
  }
}
