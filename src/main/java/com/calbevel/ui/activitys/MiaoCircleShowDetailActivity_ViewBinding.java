/*
 * Binds a MiaoCircleShowDetailActivity layout to its activity: each listed view id is found under
 * the source view and written into a target field, and three views get listeners that forward
 * clicks to the target's OnClick. Here the tab layout comes from the commonTabLayout id and the
 * list is a RecyclerView. unbind reverses the constructor, clearing target fields and listeners,
 * and throws if called a second time.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.ui.view.DragImageView;

public class MiaoCircleShowDetailActivity_ViewBinding<T extends MiaoCircleShowDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener set on circle_index_iv_pub; the next two fields
   * play the same role for the return and share views.
   */
  private View view2131427554;

  private View view2131427551;

  private View view2131427552;

  @UiThread
  public MiaoCircleShowDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.linearTopCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.linear_topCommonTabLayout, "field 'linearTopCommonTabLayout'", LinearLayout.class);
    // A missing id or a view of the wrong class makes this throw at bind time, with the quoted
    // field name in the message.
    target.topCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.commonTabLayout, "field 'topCommonTabLayout'", CommonTabLayout.class);
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.act_circle_detail_recycle, "field 'recycleview'", RecyclerView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
    target.actCircleShowDetailTitlename = Utils.findRequiredViewAsType(source, R.id.act_circle_detail_titlename, "field 'actCircleShowDetailTitlename'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivLoad = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'ivLoad'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.circle_index_iv_pub, "field 'dragImageView' and method 'OnClick'");
    target.dragImageView = Utils.castView(view, R.id.circle_index_iv_pub, "field 'dragImageView'", DragImageView.class);
    view2131427554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The return and share views have no target field; they are looked up only to attach click
    // listeners.
    view = Utils.findRequiredView(source, R.id.act_circledetail_return, "method 'OnClick'");
    view2131427551 = view;
    // Clicks are debounced, so two taps in quick succession call OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_circledetail_share, "method 'OnClick'");
    view2131427552 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.linearTopCommonTabLayout = null;
    target.topCommonTabLayout = null;
    target.recycleview = null;
    target.springView = null;
    target.actCircleShowDetailTitlename = null;
    target.rlTop = null;
    target.ivLoad = null;
    target.dragImageView = null;

    // Each listener captures target, so it is cleared before the view reference is dropped.
    view2131427554.setOnClickListener(null);
    view2131427554 = null;
    view2131427551.setOnClickListener(null);
    view2131427551 = null;
    view2131427552.setOnClickListener(null);
    view2131427552 = null;

    // Cleared last so any later unbind trips the null check above.
    this.target = null;
  }
}
