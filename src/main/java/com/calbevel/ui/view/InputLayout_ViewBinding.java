/*
 * Binds an InputLayout's like icon and like container from its inflated view by id and clears them
 * on unbind; the target field doubles as the bound flag.
 */
package com.calbevel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.R;

public class InputLayout_ViewBinding<T extends InputLayout> implements Unbinder {
  protected T target;

  @UiThread
  public InputLayout_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_app = Utils.findRequiredViewAsType(source, R.id.iv_app, "field 'iv_app'", ImageView.class);
    target.ll_like = Utils.findRequiredViewAsType(source, R.id.ll_like, "field 'll_like'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After unbind the target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_app = null;
    target.ll_like = null;

    this.target = null;
  }
}
