/*
 * Holds the view bindings for CommonPicActivity. The constructor finds msg_iv_pic_viewer in
 * source, stores it in target.ivPic and routes its clicks to onPicClick. unbind reverses each of
 * these steps. A second call to unbind throws, because target is already cleared by then.
 */
package com.huawei.cipher.modules.contacts.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.huawei.cipher.R;

public class CommonPicActivity_ViewBinding<T extends CommonPicActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View picView;

  public CommonPicActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted field and method names if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.msg_iv_pic_viewer, "field 'ivPic' and method 'onPicClick'");
    target.ivPic = finder.castView(view, R.id.msg_iv_pic_viewer, "field 'ivPic'", ImageView.class);
    picView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick reaches onPicClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPicClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; calling it twice is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPic = null;

    picView.setOnClickListener(null);
    picView = null;

    this.target = null;
  }
}
