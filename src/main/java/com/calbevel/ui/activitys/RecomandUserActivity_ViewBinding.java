/*
 * Binds the grid field of RecomandUserActivity and routes clicks on the commit button to onCommit
 * through a debouncing listener. unbind reverses this and may run only once.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.R;

public class RecomandUserActivity_ViewBinding<T extends RecomandUserActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View commitView;

  @UiThread
  public RecomandUserActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.act_rec_lsitview = Utils.findRequiredViewAsType(source, R.id.act_rec_lsitview, "field 'act_rec_lsitview'", GridView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onCommit'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCommit(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.act_rec_lsitview = null;

    // Removing the listener drops the listener's hold on target.
    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
