/*
 * Binds TalentLayout's list and "不限" view by id and sends taps on "不限" to onTalentLayoutClick
 * through a debounced listener. unbind nulls both fields, detaches the listener, and throws if it
 * is called twice.
 */
package com.calbevel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.R;

public class TalentLayout_ViewBinding<T extends TalentLayout> implements Unbinder {
  protected T target;

  private View tvNolimitView;

  @UiThread
  public TalentLayout_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.talent_list = Utils.findRequiredViewAsType(source, R.id.talent_list, "field 'talent_list'", ListViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_nolimit, "field 'tv_nolimit' and method 'onTalentLayoutClick'");
    // The same view serves as the field and as the click source, so it is also kept in
    // tvNolimitView for unbind.
    target.tv_nolimit = Utils.castView(view, R.id.tv_nolimit, "field 'tv_nolimit'", TextView.class);
    tvNolimitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTalentLayoutClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so this check makes a repeated unbind fail
    // loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.talent_list = null;
    target.tv_nolimit = null;

    tvNolimitView.setOnClickListener(null);
    tvNolimitView = null;

    this.target = null;
  }
}
