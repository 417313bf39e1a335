/*
 * Looks up the four views of a recycler diary card by id into a
 * DiaryRecycleViewAdapter.DiaryHolder and clears them on unbind. The constructor fills them, and
 * unbind may run only once.
 */
package com.calbevel.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.R;
import com.calbevel.ui.view.CircleImageView;

/**
 * T is bounded by DiaryHolder so the package-private fields can be assigned.
 */
public class DiaryRecycleViewAdapter$DiaryHolder_ViewBinding<T extends DiaryRecycleViewAdapter.DiaryHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DiaryRecycleViewAdapter$DiaryHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails and names the quoted field if the card layout lacks the id or the
    // view's type differs.
    target.linear = Utils.findRequiredViewAsType(source, R.id.linear, "field 'linear'", LinearLayout.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'circleImageView'", CircleImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    target.jourNum = Utils.findRequiredViewAsType(source, R.id.jourNum, "field 'jourNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.linear = null;
    target.circleImageView = null;
    target.nickName = null;
    target.jourNum = null;

    // Cleared last, after the fields, so a repeat call is detected.
    this.target = null;
  }
}
