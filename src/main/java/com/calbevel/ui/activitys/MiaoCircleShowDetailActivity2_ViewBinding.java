/*
 * Looks up the views of a MiaoCircleShowDetailActivity2 layout, stores them in the target
 * activity's fields, and sends clicks on three of them to the target's OnClick method. The
 * constructor does all the wiring from the source view in one pass. unbind undoes it by nulling
 * the target's fields and removing the listeners. The three clickable views are kept in private
 * fields only so unbind can reach them, and unbind may run just once per binding.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.huewu.pla.lib.MultiColumnListView;
import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.ui.view.DragImageView;

public class MiaoCircleShowDetailActivity2_ViewBinding<T extends MiaoCircleShowDetailActivity2> implements Unbinder {
  protected T target;

  private View view2131427554;

  private View view2131427551;

  private View view2131427552;

  @UiThread
  public MiaoCircleShowDetailActivity2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type; the quoted text only names the field in that error.
    target.linearTopCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.linear_topCommonTabLayout, "field 'linearTopCommonTabLayout'", LinearLayout.class);
    target.topCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.topCommonTabLayout, "field 'topCommonTabLayout'", CommonTabLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.act_circle_detail_recycle, "field 'recyclerView'", MultiColumnListView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
    target.actCircleShowTitlename = Utils.findRequiredViewAsType(source, R.id.act_circle_detail_titlename, "field 'actCircleShowTitlename'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivLoad = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'ivLoad'", ImageView.class);
    // This view feeds both a field and a listener, so it is fetched once as a plain View and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.circle_index_iv_pub, "field 'dragImageView' and method 'OnClick'");
    target.dragImageView = Utils.castView(view, R.id.circle_index_iv_pub, "field 'dragImageView'", DragImageView.class);
    view2131427554 = view;
    // The debouncing listener drops a click that arrives before the previous one has been released
    // on the main thread, so a quick double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The return and share views are bound only for their click listeners and get no field on the
    // target.
    view = Utils.findRequiredView(source, R.id.act_circledetail_return, "method 'OnClick'");
    view2131427551 = view;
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
    // A second call finds target already null and fails here instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.linearTopCommonTabLayout = null;
    target.topCommonTabLayout = null;
    target.recyclerView = null;
    target.springView = null;
    target.actCircleShowTitlename = null;
    target.rlTop = null;
    target.ivLoad = null;
    target.dragImageView = null;

    // Each anonymous listener holds target, so removing the listeners stops the views from keeping
    // the activity reachable.
    view2131427554.setOnClickListener(null);
    view2131427554 = null;
    view2131427551.setOnClickListener(null);
    view2131427551 = null;
    view2131427552.setOnClickListener(null);
    view2131427552 = null;

    // Nulling this last is what makes the guard above fire on any later call.
    this.target = null;
  }
}
