/*
 * Wires the views of a MainpaleActivity into its fields and sends taps on three views to its
 * OnClick method, then takes all of that apart in unbind. The constructor looks up each view by id
 * under the source view, writes it into the matching target field, and keeps its own reference to
 * each clickable view. Those references let unbind detach the listeners even after it has nulled
 * the target's fields. Construct once and call unbind at most once, since a second unbind throws
 * because target has already been cleared.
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

public class MainpaleActivity_ViewBinding<T extends MainpaleActivity> implements Unbinder {
  protected T target;

  /**
   * Held here rather than read back from target.rl_loadfalse, because unbind nulls that field
   * before it removes the listener.
   */
  private View rlLoadfalseView;

  private View actDiaryindexReturnView;

  private View actDiaryindexShareView;

  @UiThread
  public MainpaleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted description only labels the error ButterKnife raises when the id is absent from
    // the layout or the view has another type.
    target.act_diaryindex_titlename = Utils.findRequiredViewAsType(source, R.id.act_diaryindex_titlename, "field 'act_diaryindex_titlename'", TextView.class);
    target.act_diaryindex_list = Utils.findRequiredViewAsType(source, R.id.act_diaryindex_list, "field 'act_diaryindex_list'", ListView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
    target.iv_load = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'iv_load'", ImageView.class);
    // rl_loadfalse is both a field and a click source, so it is found once as a plain View, cast
    // for the field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.rl_loadfalse, "field 'rl_loadfalse' and method 'OnClick'");
    target.rl_loadfalse = Utils.castView(view, R.id.rl_loadfalse, "field 'rl_loadfalse'", DefaultImageLayout.class);
    rlLoadfalseView = view;
    // ButterKnife's debouncing listener lets only one of several rapid taps through, so OnClick is
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    // The return and share views have no field on the target, so only this class holds them.
    view = Utils.findRequiredView(source, R.id.act_diaryindex_return, "method 'OnClick'");
    actDiaryindexReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_diaryindex_share, "method 'OnClick'");
    actDiaryindexShareView = view;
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
    // A second unbind lands here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.act_diaryindex_titlename = null;
    target.act_diaryindex_list = null;
    target.springView = null;
    target.iv_load = null;
    target.rl_loadfalse = null;
    target.rl_top = null;

    // The listeners are removed last, through the references kept here, since the target's fields
    // are already null.
    rlLoadfalseView.setOnClickListener(null);
    rlLoadfalseView = null;
    actDiaryindexReturnView.setOnClickListener(null);
    actDiaryindexReturnView = null;
    actDiaryindexShareView.setOnClickListener(null);
    actDiaryindexShareView = null;

    this.target = null;
  }
}
