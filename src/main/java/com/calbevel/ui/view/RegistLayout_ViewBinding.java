/*
 * Binds the six RegistLayout view fields by resource id and sends taps on the send-code and submit
 * views to RegistLayout.click through debounced listeners. unbind reverses all of this and may run
 * only once.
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

public class RegistLayout_ViewBinding<T extends RegistLayout> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept here so that unbind can detach their listeners after the
   * target's fields are nulled.
   */
  private View frgRegGetsmsView;

  private View frgLoginRegView;

  @UiThread
  public RegistLayout_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view that is absent or of the wrong type fails here with an exception naming the field
    // from the description string.
    target.frg_reg_phone = Utils.findRequiredViewAsType(source, R.id.frg_reg_phone, "field 'frg_reg_phone'", ClearEditText.class);
    target.frg_reg_sms = Utils.findRequiredViewAsType(source, R.id.frg_reg_sms, "field 'frg_reg_sms'", ClearEditText.class);
    target.frg_reg_pwd = Utils.findRequiredViewAsType(source, R.id.frg_reg_pwd, "field 'frg_reg_pwd'", ClearEditText.class);
    target.frg_reg_repwd = Utils.findRequiredViewAsType(source, R.id.frg_reg_repwd, "field 'frg_reg_repwd'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.frg_reg_getsms, "field 'frg_reg_getsms' and method 'click'");
    target.frg_reg_getsms = Utils.castView(view, R.id.frg_reg_getsms, "field 'frg_reg_getsms'", TextView.class);
    frgRegGetsmsView = view;
    // The debouncing listener drops taps that come in quick succession, so a double tap does not
    // start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frg_login_reg, "field 'frg_login_reg' and method 'click'");
    target.frg_login_reg = Utils.castView(view, R.id.frg_login_reg, "field 'frg_login_reg'", TextView.class);
    frgLoginRegView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frg_reg_phone = null;
    target.frg_reg_sms = null;
    target.frg_reg_pwd = null;
    target.frg_reg_repwd = null;
    target.frg_reg_getsms = null;
    target.frg_login_reg = null;

    frgRegGetsmsView.setOnClickListener(null);
    frgRegGetsmsView = null;
    frgLoginRegView.setOnClickListener(null);
    frgLoginRegView = null;

    this.target = null;
  }
}
