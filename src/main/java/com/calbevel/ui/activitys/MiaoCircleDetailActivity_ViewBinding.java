/*
 * Wires the views of a MiaoCircleDetailActivity into its fields and sends taps on three views to
 * its OnClick method. The constructor finds eight views by id and stores them on the target, and
 * also keeps its own references to the three clickable views. unbind nulls the target's fields
 * first and then removes the listeners through those references. Call it at most once, as a second
 * call throws.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.ui.view.DragImageView;

public class MiaoCircleDetailActivity_ViewBinding<T extends MiaoCircleDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can still detach listeners after the target's fields are null.
   */
  private View circleIndexIvPubView;

  private View actCircledetailReturnView;

  private View actCircledetailShareView;

  @UiThread
  public MiaoCircleDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Field names need not match ids. For example, listview comes from act_circle_detail_list and
    // topCommonTabLayout from commonTabLayout.
    target.linearTopCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.linear_topCommonTabLayout, "field 'linearTopCommonTabLayout'", LinearLayout.class);
    target.topCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.commonTabLayout, "field 'topCommonTabLayout'", CommonTabLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.act_circle_detail_list, "field 'listview'", ListView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
    target.actCircleDetailTitlename = Utils.findRequiredViewAsType(source, R.id.act_circle_detail_titlename, "field 'actCircleDetailTitlename'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivLoad = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'ivLoad'", ImageView.class);
    // circle_index_iv_pub is both the dragImageView field and a click source, so it is found once
    // as a View and then cast, which fails if the view is not a DragImageView.
    view = Utils.findRequiredView(source, R.id.circle_index_iv_pub, "field 'dragImageView' and method 'OnClick'");
    target.dragImageView = Utils.castView(view, R.id.circle_index_iv_pub, "field 'dragImageView'", DragImageView.class);
    circleIndexIvPubView = view;
    // The debouncing listener lets only one of several rapid taps reach OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The return and share views have no field on the target; only this class holds them.
    view = Utils.findRequiredView(source, R.id.act_circledetail_return, "method 'OnClick'");
    actCircledetailReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_circledetail_share, "method 'OnClick'");
    actCircledetailShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.linearTopCommonTabLayout = null;
    target.topCommonTabLayout = null;
    target.listview = null;
    target.springView = null;
    target.actCircleDetailTitlename = null;
    target.rlTop = null;
    target.ivLoad = null;
    // After this point the activity's bound fields are all null.
    target.dragImageView = null;

    // The listeners are removed through the references kept here, since the matching target fields
    // are already null or were never set.
    circleIndexIvPubView.setOnClickListener(null);
    circleIndexIvPubView = null;
    actCircledetailReturnView.setOnClickListener(null);
    actCircledetailReturnView = null;
    actCircledetailShareView.setOnClickListener(null);
    actCircledetailShareView = null;

    this.target = null;
  }
}
