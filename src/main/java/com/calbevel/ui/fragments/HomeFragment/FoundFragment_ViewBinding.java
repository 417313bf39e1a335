/*
 * Connects FoundFragment to its inflated layout: the constructor looks up three views by ID,
 * stores them in the target's fields and sends list item clicks to the target's onItemClick with
 * the row position. unbind clears those fields and removes the listener. It may run only once,
 * because the second call finds target null and throws.
 */
package com.calbevel.ui.fragments.HomeFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;

public class FoundFragment_ViewBinding<T extends FoundFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the item click listener.
   */
  private View newsListView;

  @UiThread
  public FoundFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // A required lookup fails rather than leaving the field null when the ID is missing.
    target.act_newslist_return = Utils.findRequiredViewAsType(source, R.id.act_newslist_return, "field 'act_newslist_return'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.news_list, "field 'listview' and method 'onItemClick'");
    target.listview = Utils.castView(view, R.id.news_list, "field 'listview'", ListView.class);
    newsListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position (the third listener argument) is passed on; the parent, row view and
        // id are dropped.
        target.onItemClick(p2);
      }
    });
    target.newslist_spring = Utils.findRequiredViewAsType(source, R.id.newslist_spring, "field 'newslist_spring'", SpringView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Prevents a second unbind from working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.act_newslist_return = null;
    target.listview = null;
    target.newslist_spring = null;

    ((AdapterView<?>) newsListView).setOnItemClickListener(null);
    newsListView = null;

    this.target = null;
  }
}
