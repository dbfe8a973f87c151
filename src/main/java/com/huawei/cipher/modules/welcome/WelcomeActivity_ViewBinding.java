/*
 * Binds WelcomeActivity's views for ButterKnife. The constructor finds the pager, radio group and
 * go image by id and assigns them to the activity's fields. It forwards page selections to
 * onPageSelected and debounced clicks on the go image to onWelcomeGoClick. The pager, its listener
 * and the go view are kept so that unbind can detach exactly what was attached and clear the
 * activity's fields.
 */
package com.huawei.cipher.modules.welcome;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.huawei.cipher.R;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  private View viewPagerView;

  private ViewPager.OnPageChangeListener viewPagerOnPageChangeListener;

  private View welcomeGoView;

  public WelcomeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.login_001_viewpager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = finder.castView(view, R.id.login_001_viewpager, "field 'viewPager'", ViewPager.class);
    viewPagerView = view;
    // Only page selection is forwarded; the scroll and scroll-state callbacks are left empty.
    viewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewPagerOnPageChangeListener);
    target.radioGroup = finder.findRequiredViewAsType(source, R.id.login_001_radiogroup, "field 'radioGroup'", RadioGroup.class);
    view = finder.findRequiredView(source, R.id.welcome_go, "field 'goImgView' and method 'onWelcomeGoClick'");
    target.goImgView = finder.castView(view, R.id.welcome_go, "field 'goImgView'", ImageView.class);
    welcomeGoView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // reaches onWelcomeGoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWelcomeGoClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws instead of detaching twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields is why the activity's helpers check radioGroup and viewPager for null.
    target.viewPager = null;
    target.radioGroup = null;
    target.goImgView = null;

    ((ViewPager) viewPagerView).removeOnPageChangeListener(viewPagerOnPageChangeListener);
    viewPagerOnPageChangeListener = null;
    viewPagerView = null;

    welcomeGoView.setOnClickListener(null);
    welcomeGoView = null;

    this.target = null;
  }
}
