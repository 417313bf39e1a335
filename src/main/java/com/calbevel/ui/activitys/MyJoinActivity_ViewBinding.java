/*
 * Connects MyJoinActivity's tab layout and pager fields, and its return button, to views inside
 * source, and undoes this in unbind. Required lookups throw if a view is missing, naming the field
 * or method in the message.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.calbevel.R;

public class MyJoinActivity_ViewBinding<T extends MyJoinActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the return button so unbind can remove its listener.
   */
  private View view2131427647;

  @UiThread
  public MyJoinActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.actTabLayout = Utils.findRequiredViewAsType(source, R.id.act_tabLayout, "field 'actTabLayout'", SlidingTabLayout.class);
    target.actViewpager = Utils.findRequiredViewAsType(source, R.id.act_viewpager, "field 'actViewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.act_return, "method 'onClick'");
    view2131427647 = view;
    // Debouncing drops a second click that arrives before the first is handled, so a double tap
    // cannot call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actTabLayout = null;
    target.actViewpager = null;

    view2131427647.setOnClickListener(null);
    view2131427647 = null;

    this.target = null;
  }
}
