/*
 * Binds the fragment's four view fields to views found by id in its layout and routes clicks on
 * the login prompt to `onClick`. `unbind` clears those fields and the click listener, and calling
 * it a second time throws `IllegalStateException`.
 */
package com.calbevel.ui.fragments.DiaryFragment;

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

public class DiaryFragment_ViewBinding<T extends DiaryFragment> implements Unbinder {
  protected T target;

  private View defaultLayoutView;

  @UiThread
  public DiaryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id. The description string is only used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.default_layout, "field 'defaultLayout' and method 'onClick'");
    target.defaultLayout = Utils.castView(view, R.id.default_layout, "field 'defaultLayout'", DefaultImageLayout.class);
    defaultLayoutView = view;
    // ButterKnife's debouncing listener drops a second click that arrives right after the first,
    // so one tap starts the login screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.ivLoad = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'ivLoad'", ImageView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // `target` is null after the first unbind, so this guard allows clearing only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.defaultLayout = null;
    target.listview = null;
    target.ivLoad = null;
    target.springView = null;

    // Removing the listener drops its reference to the fragment.
    defaultLayoutView.setOnClickListener(null);
    defaultLayoutView = null;

    this.target = null;
  }
}
