/*
 * Connects the talent row holder's title text and inner grid to their views in an inflated row,
 * and fails if either id is absent or of the wrong class. unbind nulls both fields and drops the
 * target, and calling it a second time throws IllegalStateException.
 */
package com.calbevel.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.R;
import com.calbevel.ui.view.InsideGrideView;

public class TalentListAdapter$ViewHolder_ViewBinding<T extends TalentListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TalentListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.talent_tile = Utils.findRequiredViewAsType(source, R.id.talent_tile, "field 'talent_tile'", TextView.class);
    target.talent_gridview = Utils.findRequiredViewAsType(source, R.id.talent_gridview, "field 'talent_gridview'", InsideGrideView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.talent_tile = null;
    target.talent_gridview = null;

    this.target = null;
  }
}
