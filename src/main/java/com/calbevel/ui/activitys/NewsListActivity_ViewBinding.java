/*
 * Binds NewsListActivity's list and SpringView fields, wires row taps to onItemClick and the
 * return view to onReturn, and clears all of it in unbind. A missing required view throws with the
 * field or method name in the message.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;

public class NewsListActivity_ViewBinding<T extends NewsListActivity> implements Unbinder {
  protected T target;

  private View view2131427653;

  private View view2131427651;

  @UiThread
  public NewsListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The list is both a bound field and an item-click source, so it is looked up once and then
    // cast, with a cast failure naming the field.
    view = Utils.findRequiredView(source, R.id.news_list, "field 'listview' and method 'onItemClick'");
    target.listview = Utils.castView(view, R.id.news_list, "field 'listview'", ListView.class);
    view2131427653 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position is passed on; the clicked view and row id are dropped.
        target.onItemClick(p2);
      }
    });
    target.newslist_spring = Utils.findRequiredViewAsType(source, R.id.newslist_spring, "field 'newslist_spring'", SpringView.class);
    view = Utils.findRequiredView(source, R.id.act_newslist_return, "method 'onReturn'");
    view2131427651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReturn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listview = null;
    target.newslist_spring = null;

    ((AdapterView<?>) view2131427653).setOnItemClickListener(null);
    view2131427653 = null;
    view2131427651.setOnClickListener(null);
    view2131427651 = null;

    this.target = null;
  }
}
