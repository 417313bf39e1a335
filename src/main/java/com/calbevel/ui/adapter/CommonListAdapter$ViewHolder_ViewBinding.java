/*
 * Binds the twelve view fields of CommonListAdapter's row holder to views found in an inflated
 * item layout and clears them again on unbind. Every lookup is required, so a layout that lacks
 * one of the ids, or holds a view of another type there, makes the constructor throw rather than
 * leave a field null. No click listeners are set here; the adapter attaches its own.
 */
package com.calbevel.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.R;
import com.calbevel.ui.view.CircleImageView;

public class CommonListAdapter$ViewHolder_ViewBinding<T extends CommonListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CommonListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'circleImageView'", CircleImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_org = Utils.findRequiredViewAsType(source, R.id.iv_org, "field 'iv_org'", ImageView.class);
    target.tv_org = Utils.findRequiredViewAsType(source, R.id.tv_org, "field 'tv_org'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.teacher = Utils.findRequiredViewAsType(source, R.id.teacher, "field 'teacher'", TextView.class);
    target.org = Utils.findRequiredViewAsType(source, R.id.org, "field 'org'", TextView.class);
    target.tv_attr = Utils.findRequiredViewAsType(source, R.id.tv_attr, "field 'tv_attr'", TextView.class);
    target.tv_app = Utils.findRequiredViewAsType(source, R.id.tv_app, "field 'tv_app'", TextView.class);
    target.iv_app = Utils.findRequiredViewAsType(source, R.id.iv_app, "field 'iv_app'", ImageView.class);
    // This field is bound as a plain View, so no type cast is checked for it.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.ll_app = Utils.findRequiredViewAsType(source, R.id.ll_app, "field 'll_app'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.circleImageView = null;
    target.tv_time = null;
    target.iv_org = null;
    target.tv_org = null;
    target.tv_name = null;
    target.teacher = null;
    target.org = null;
    target.tv_attr = null;
    target.tv_app = null;
    target.iv_app = null;
    target.view = null;
    target.ll_app = null;

    // Dropping the holder reference here is what makes a repeated unbind detectable.
    this.target = null;
  }
}
