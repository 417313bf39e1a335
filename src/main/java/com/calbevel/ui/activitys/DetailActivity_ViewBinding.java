/*
 * Connects DetailActivity's fields and click handlers to the view tree passed in. The constructor
 * resolves every view by id and fails if any is missing or of the wrong type. It fills seven
 * activity fields and routes clicks on three views to onDetailActivityClick, which must tell them
 * apart by id. The clickable views are kept in private fields so unbind can detach their
 * listeners, clear the activity's fields and then clear target; a second unbind throws.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.ui.view.InputLayout;

public class DetailActivity_ViewBinding<T extends DetailActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the input layout for unbind; the two fields below hold the return and share buttons.
   */
  private View view2131427563;

  private View view2131427561;

  private View view2131427562;

  @UiThread
  public DetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The input layout is both a field and a click target, so it is found once as a plain View,
    // cast to InputLayout for the field, and then given a listener.
    view = Utils.findRequiredView(source, R.id.act_detail_input, "field 'act_detail_input' and method 'onDetailActivityClick'");
    target.act_detail_input = Utils.castView(view, R.id.act_detail_input, "field 'act_detail_input'", InputLayout.class);
    view2131427563 = view;
    // DebouncingOnClickListener debounces rapid repeated clicks, so a quick double tap reaches
    // onDetailActivityClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailActivityClick(p0);
      }
    });
    target.act_detail_springView = Utils.findRequiredViewAsType(source, R.id.act_detail_springView, "field 'act_detail_springView'", SpringView.class);
    target.act_detail_list = Utils.findRequiredViewAsType(source, R.id.act_detail_list, "field 'act_detail_list'", ListView.class);
    target.iv_load = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'iv_load'", ImageView.class);
    target.act_detail_tabLayout = Utils.findRequiredViewAsType(source, R.id.act_detail_tabLayout, "field 'act_detail_tabLayout'", CommonTabLayout.class);
    target.act_detail_scan = Utils.findRequiredViewAsType(source, R.id.act_detail_scan, "field 'act_detail_scan'", TextView.class);
    target.act_detail_top = Utils.findRequiredViewAsType(source, R.id.act_detail_top, "field 'act_detail_top'", RelativeLayout.class);
    // The return and share buttons are only click targets, so they get a listener but no activity
    // field.
    view = Utils.findRequiredView(source, R.id.act_detail_return, "method 'onDetailActivityClick'");
    view2131427561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailActivityClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_share, "method 'onDetailActivityClick'");
    view2131427562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailActivityClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.act_detail_input = null;
    target.act_detail_springView = null;
    target.act_detail_list = null;
    target.iv_load = null;
    target.act_detail_tabLayout = null;
    target.act_detail_scan = null;
    target.act_detail_top = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    view2131427563.setOnClickListener(null);
    view2131427563 = null;
    view2131427561.setOnClickListener(null);
    view2131427561 = null;
    view2131427562.setOnClickListener(null);
    view2131427562 = null;

    this.target = null;
  }
}
