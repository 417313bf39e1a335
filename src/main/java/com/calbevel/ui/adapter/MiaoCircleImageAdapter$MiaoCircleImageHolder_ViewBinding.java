/*
 * Binds the four views of a MiaoCircleImageHolder to the ids of its topic item layout, and unbinds
 * them. The constructor finds each view and unbind nulls the same fields. The target field marks
 * whether the bindings are still live.
 */
package com.calbevel.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.R;
import com.calbevel.ui.view.RoundRectImageView;

/**
 * Bound by the type parameter to MiaoCircleImageHolder or its subclasses, so any of them can be
 * filled by this class.
 */
public class MiaoCircleImageAdapter$MiaoCircleImageHolder_ViewBinding<T extends MiaoCircleImageAdapter.MiaoCircleImageHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MiaoCircleImageAdapter$MiaoCircleImageHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name appears only in a failure message.
    target.roundRectImageView = Utils.findRequiredViewAsType(source, R.id.roundRectImageView, "field 'roundRectImageView'", RoundRectImageView.class);
    target.isHot = Utils.findRequiredViewAsType(source, R.id.isHot, "field 'isHot'", ImageView.class);
    target.iv_title = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'iv_title'", TextView.class);
    target.mainpale = Utils.findRequiredViewAsType(source, R.id.mainpale, "field 'mainpale'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears each view reference held by the holder.
    target.roundRectImageView = null;
    target.isHot = null;
    target.iv_title = null;
    target.mainpale = null;

    this.target = null;
  }
}
