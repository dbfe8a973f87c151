/*
 * Connects `AboutActivity` to its layout: it looks up the required views, assigns them to the
 * annotated fields and attaches debounced click listeners that call the two click methods.
 * `unbind` clears all of this in reverse and can run only once.
 */
package com.huawei.cipher.modules.setting.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.XSPTitlebarView;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  /**
   * Null after `unbind`, which is how a second call is detected.
   */
  protected T target;

  /**
   * The clickable views are kept so that `unbind` can remove their listeners.
   */
  private View view2131230725;

  private View view2131230720;

  public AboutActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each lookup is required, so a view missing from the layout fails here and names the field in
    // the message.
    target.titlebarView = finder.findRequiredViewAsType(source, R.id.about_title_bar, "field 'titlebarView'", XSPTitlebarView.class);
    target.tvVersion = finder.findRequiredViewAsType(source, R.id.about_version, "field 'tvVersion'", TextView.class);
    target.tvReleaseTime = finder.findRequiredViewAsType(source, R.id.about_release_time, "field 'tvReleaseTime'", TextView.class);
    target.tvNew = finder.findRequiredViewAsType(source, R.id.about_update_new, "field 'tvNew'", TextView.class);
    view = finder.findRequiredView(source, R.id.about_update_entrance, "method 'onUpdateEntranceClick'");
    view2131230725 = view;
    // The debouncing listener filters rapid repeated taps, so a double tap does not run the update
    // check twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateEntranceClick();
      }
    });
    view = finder.findRequiredView(source, R.id.about_introduce_entrance, "method 'onIntroduceEntranceClick'");
    view2131230720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIntroduceEntranceClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because `target` was set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebarView = null;
    target.tvVersion = null;
    target.tvReleaseTime = null;
    target.tvNew = null;

    // Removing the listeners drops their references to the activity before the stored views are
    // cleared.
    view2131230725.setOnClickListener(null);
    view2131230725 = null;
    view2131230720.setOnClickListener(null);
    view2131230720 = null;

    this.target = null;
  }
}
