/*
 * Connects DiaryIndexActivity's fields and click handler to the view tree passed in. The
 * constructor resolves each view by id and fails if any is missing or of the wrong type. It fills
 * seven activity fields and sends clicks from four views to onDiaryIndexClick, which must branch
 * on the view id. Each clickable view is also kept privately so unbind can detach its listener
 * after clearing the activity fields; target is cleared last, so a second unbind throws.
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

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.DragImageView;

public class DiaryIndexActivity_ViewBinding<T extends DiaryIndexActivity> implements Unbinder {
  protected T target;

  /**
   * These four references exist only for unbind and follow the click targets in constructor order:
   * the load-failure layout, the publish image, the return button and the share button.
   */
  private View view2131427575;

  private View view2131427590;

  private View view2131427588;

  private View view2131427589;

  @UiThread
  public DiaryIndexActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.act_diaryindex_titlename = Utils.findRequiredViewAsType(source, R.id.act_diaryindex_titlename, "field 'act_diaryindex_titlename'", TextView.class);
    target.act_diaryindex_list = Utils.findRequiredViewAsType(source, R.id.act_diaryindex_list, "field 'act_diaryindex_list'", ListView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
    target.iv_load = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'iv_load'", ImageView.class);
    // The load-failure layout is both a field and a click target, so the view is found once, cast
    // to DefaultImageLayout for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.rl_loadfalse, "field 'rl_loadfalse' and method 'onDiaryIndexClick'");
    target.rl_loadfalse = Utils.castView(view, R.id.rl_loadfalse, "field 'rl_loadfalse'", DefaultImageLayout.class);
    view2131427575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiaryIndexClick(p0);
      }
    });
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    // The id is diary_index_iv_pub while the field is iv_pub, so renaming either side means
    // changing this lookup and its cast together.
    view = Utils.findRequiredView(source, R.id.diary_index_iv_pub, "field 'iv_pub' and method 'onDiaryIndexClick'");
    target.iv_pub = Utils.castView(view, R.id.diary_index_iv_pub, "field 'iv_pub'", DragImageView.class);
    view2131427590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiaryIndexClick(p0);
      }
    });
    // Return and share are click-only, so no activity field is assigned for them.
    view = Utils.findRequiredView(source, R.id.act_diaryindex_return, "method 'onDiaryIndexClick'");
    view2131427588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiaryIndexClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_diaryindex_share, "method 'onDiaryIndexClick'");
    view2131427589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiaryIndexClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.act_diaryindex_titlename = null;
    target.act_diaryindex_list = null;
    target.springView = null;
    target.iv_load = null;
    target.rl_loadfalse = null;
    target.rl_top = null;
    target.iv_pub = null;

    // The order matches construction; removing listeners before dropping the references stops the
    // views calling back into the activity after unbind.
    view2131427575.setOnClickListener(null);
    view2131427575 = null;
    view2131427590.setOnClickListener(null);
    view2131427590 = null;
    view2131427588.setOnClickListener(null);
    view2131427588 = null;
    view2131427589.setOnClickListener(null);
    view2131427589 = null;

    this.target = null;
  }
}
