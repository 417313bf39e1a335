/*
 * Wires the views of a MiaoCircleActivity into its fields in the constructor and clears them again
 * in unbind. All three click sources forward to the single onClick, which tells them apart by view
 * id. Construct once and call unbind at most once, since a second call throws.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.calbevel.R;
import com.calbevel.ui.view.DefaultImageLayout;

/**
 * Binds four fields of MiaoCircleActivity and the return, search and retry (rl_loadfalse) click
 * handlers.
 */
public class MiaoCircleActivity_ViewBinding<T extends MiaoCircleActivity> implements Unbinder {
  protected T target;

  /**
   * The return and search views have no field on the target, so these references are the only way
   * unbind can reach them.
   */
  private View actCircleReturnView;

  private View actCircleSearchView;

  private View rlLoadfalseView;

  @UiThread
  public MiaoCircleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with ButterKnife's error if the layout lacks the id or the view has
    // another type.
    target.rlLoadfalse = Utils.findRequiredViewAsType(source, R.id.rl_loadfalse, "field 'rlLoadfalse'", DefaultImageLayout.class);
    target.actDiaryTabLayout = Utils.findRequiredViewAsType(source, R.id.act_diary_tabLayout, "field 'actDiaryTabLayout'", SlidingTabLayout.class);
    target.actCircleViewpager = Utils.findRequiredViewAsType(source, R.id.act_circle_viewpager, "field 'actCircleViewpager'", ViewPager.class);
    target.actCircleMain = Utils.findRequiredViewAsType(source, R.id.act_circle_main, "field 'actCircleMain'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.act_circle_return, "method 'onClick'");
    actCircleReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The retry view is not looked up again: it reuses the rlLoadfalse instance just bound, so the
    // field and the click source are the same view.
    view = target.rlLoadfalse;
    rlLoadfalseView = view;
    // The debouncing listener lets only one of several rapid taps reach onClick, so a double tap
    // on retry does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_circle_search, "method 'onClick'");
    actCircleSearchView = view;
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
    // Reached when unbind runs a second time, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlLoadfalse = null;
    target.actDiaryTabLayout = null;
    target.actCircleViewpager = null;
    target.actCircleMain = null;

    // Listeners are removed through the references held here, because the target's fields were
    // nulled just above.
    actCircleReturnView.setOnClickListener(null);
    actCircleReturnView = null;
    actCircleSearchView.setOnClickListener(null);
    actCircleSearchView = null;
    rlLoadfalseView.setOnClickListener(null);
    rlLoadfalseView = null;

    this.target = null;
  }
}
