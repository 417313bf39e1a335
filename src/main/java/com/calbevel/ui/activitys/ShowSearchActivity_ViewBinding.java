/*
 * Connects ShowSearchActivity to its layout. The constructor looks up each view by id in source,
 * assigns it to the matching field of target, and routes clicks on tv_cancel to target.onClick.
 * unbind reverses this by nulling the fields and removing the click listener, and it may run only
 * once per binding.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.ui.view.ClearEditText;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.InsideGrideView;
import com.calbevel.ui.view.ListViewForScrollView;

public class ShowSearchActivity_ViewBinding<T extends ShowSearchActivity> implements Unbinder {
  protected T target;

  private View tvCancelView;

  @UiThread
  public ShowSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // naming the field in the message.
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'tvClear'", TextView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
    target.clearEditText = Utils.findRequiredViewAsType(source, R.id.act_show_search, "field 'clearEditText'", ClearEditText.class);
    target.insideGridView = Utils.findRequiredViewAsType(source, R.id.insideGridView, "field 'insideGridView'", InsideGrideView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListViewForScrollView.class);
    target.defaultImageLayout = Utils.findRequiredViewAsType(source, R.id.defaultImageLayout, "field 'defaultImageLayout'", DefaultImageLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.relativeDataLayout = Utils.findRequiredViewAsType(source, R.id.relative_data_layout, "field 'relativeDataLayout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    // Kept so unbind can remove the listener later.
    tvCancelView = view;
    // The debouncing listener drops a tap arriving right after another, so a quick double tap on
    // cancel calls onClick once.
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
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvClear = null;
    target.springView = null;
    target.clearEditText = null;
    target.insideGridView = null;
    target.listview = null;
    target.defaultImageLayout = null;
    target.recyclerView = null;
    target.relativeDataLayout = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;

    this.target = null;
  }
}
