/*
 * Connects CipherStatusSettingActivity's annotated fields and click handlers to views in its
 * layout, and undoes this in unbind. The constructor assigns the six view fields and attaches
 * debouncing click listeners to the start and end rows, which call onStartItemClick and
 * onEndItemClick. The two row views are kept so unbind can detach their listeners.
 */
package com.huawei.cipher.modules.setting.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.XSPSwitchItemView;
import com.huawei.cipher.common.ui.XSPTitlebarView;

public class CipherStatusSettingActivity_ViewBinding<T extends CipherStatusSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Start row view, kept only so unbind can clear its listener.
   */
  private View view2131230988;

  /**
   * End row view, kept for the same reason as the start row.
   */
  private View view2131230985;

  public CipherStatusSettingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Required lookup: a missing view, or one of a different type, fails binding with the quoted
    // text naming the field.
    target.titlebarView = finder.findRequiredViewAsType(source, R.id.sockpuppet_status_titlebar, "field 'titlebarView'", XSPTitlebarView.class);
    target.swStatus = finder.findRequiredViewAsType(source, R.id.sockpuppet_status_switch, "field 'swStatus'", XSPSwitchItemView.class);
    target.swNoDisturb = finder.findRequiredViewAsType(source, R.id.sockpuppet_status_nodisturb_switch, "field 'swNoDisturb'", XSPSwitchItemView.class);
    target.llControl = finder.findRequiredViewAsType(source, R.id.sockpuppet_status_control, "field 'llControl'", LinearLayout.class);
    target.tvStartTime = finder.findRequiredViewAsType(source, R.id.nodisturb_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = finder.findRequiredViewAsType(source, R.id.nodisturb_end_time, "field 'tvEndTime'", TextView.class);
    view2131230988 = finder.findRequiredView(source, R.id.nodisturb_start, "method 'onStartItemClick'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not open the
    // picker twice.
    view2131230988.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartItemClick();
      }
    });
    view2131230985 = finder.findRequiredView(source, R.id.nodisturb_end, "method 'onEndItemClick'");
    view2131230985.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndItemClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once. A second call throws because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebarView = null;
    target.swStatus = null;
    target.swNoDisturb = null;
    target.llControl = null;
    target.tvStartTime = null;
    target.tvEndTime = null;

    // Listeners are removed before the references are dropped, so the rows no longer call into the
    // activity.
    view2131230988.setOnClickListener(null);
    view2131230988 = null;
    view2131230985.setOnClickListener(null);
    view2131230985 = null;

    this.target = null;
  }
}
