/*
 * Binds ShowInsideFragment's four view fields from the inflated layout and routes clicks on
 * default_layout to onLoginClick; unbind clears them all. The constructor runs on the UI thread
 * after inflation, and unbind may be called only once, because a second call finds target null and
 * throws.
 */
package com.calbevel.ui.fragments.ShowFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.ui.view.DefaultImageLayout;

public class ShowInsideFragment_ViewBinding<T extends ShowInsideFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field is nulled.
   */
  private View defaultLayoutView;

  @UiThread
  public ShowInsideFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
    target.ivLoad = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'ivLoad'", ImageView.class);
    // Fetched as a plain View first so one instance serves both the field and the click listener;
    // the description names both uses in the error raised if the id is missing.
    View view = Utils.findRequiredView(source, R.id.default_layout, "field 'defaultLayout' and method 'onLoginClick'");
    target.defaultLayout = Utils.castView(view, R.id.default_layout, "field 'defaultLayout'", DefaultImageLayout.class);
    defaultLayoutView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before passing one to
    // onLoginClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.springView = null;
    target.ivLoad = null;
    target.defaultLayout = null;

    // Detaches the listener so the view no longer references the fragment through it.
    defaultLayoutView.setOnClickListener(null);
    defaultLayoutView = null;

    this.target = null;
  }
}
