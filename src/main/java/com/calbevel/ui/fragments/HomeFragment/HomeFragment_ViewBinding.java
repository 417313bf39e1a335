/*
 * Connects HomeFragment to its inflated layout: the constructor assigns four views to the target's
 * fields and sends clicks from three views to the one onToolBarClick(View) method. That method
 * must tell the no-network view, the sms view and the search view apart by the view it receives.
 * Each listener is a DebouncingOnClickListener, which suppresses rapid repeated clicks. unbind
 * clears the fields and listeners and may run only once.
 */
package com.calbevel.ui.fragments.HomeFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.ui.view.DefaultImageLayout;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are held here only so unbind can remove their listeners.
   */
  private View rlNonetworkView;

  private View frgHomeSmsView;

  private View frgHomeSearchView;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.iv_load = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'iv_load'", ImageView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    View view;
    // rl_nonetwork is both a target field and a click source, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.rl_nonetwork, "field 'rl_nonetwork' and method 'onToolBarClick'");
    target.rl_nonetwork = Utils.castView(view, R.id.rl_nonetwork, "field 'rl_nonetwork'", DefaultImageLayout.class);
    rlNonetworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolBarClick(p0);
      }
    });
    // The sms and search views get only a click listener and are not stored on the target.
    view = Utils.findRequiredView(source, R.id.frg_home_sms, "method 'onToolBarClick'");
    frgHomeSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolBarClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frg_home_search, "method 'onToolBarClick'");
    frgHomeSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolBarClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_load = null;
    target.springView = null;
    target.listview = null;
    target.rl_nonetwork = null;

    // Listeners are removed before the references are dropped, so later clicks cannot reach a
    // cleared target.
    rlNonetworkView.setOnClickListener(null);
    rlNonetworkView = null;
    frgHomeSmsView.setOnClickListener(null);
    frgHomeSmsView = null;
    frgHomeSearchView.setOnClickListener(null);
    frgHomeSearchView = null;

    this.target = null;
  }
}
