/*
 * Binds LoginFragment's two text fields and five click targets from the inflated view, and unbind
 * undoes all of it. Each click view gets a DebouncingOnClickListener that calls onLogin or
 * onAuther with the tapped view and is kept in a field so unbind can remove its listener. A
 * required view missing from the layout makes the constructor throw.
 */
package com.calbevel.ui.fragments.LoginFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.R;
import com.calbevel.ui.view.ClearEditText;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can clear this view's click listener.
   */
  private View view2131427804;

  private View view2131427803;

  private View view2131427807;

  private View view2131427806;

  private View view2131427805;

  @UiThread
  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or the view has another type; the string
    // names the field in that error.
    target.act_login_username = Utils.findRequiredViewAsType(source, R.id.act_login_username, "field 'act_login_username'", ClearEditText.class);
    target.act_login_password = Utils.findRequiredViewAsType(source, R.id.act_login_password, "field 'act_login_password'", ClearEditText.class);
    // One local is reused for each view; both login views route to onLogin, which tells them apart
    // by id.
    view = Utils.findRequiredView(source, R.id.frg_login_forget, "method 'onLogin'");
    view2131427804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frg_login_login, "method 'onLogin'");
    view2131427803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    // The three social buttons all route to onAuther.
    view = Utils.findRequiredView(source, R.id.frg_login_qq, "method 'onAuther'");
    view2131427807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuther(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frg_login_sina, "method 'onAuther'");
    view2131427806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuther(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frg_login_wechat, "method 'onAuther'");
    view2131427805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuther(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.act_login_username = null;
    target.act_login_password = null;

    // Each listener is cleared before its view reference is dropped, so the views no longer call
    // into the fragment.
    view2131427804.setOnClickListener(null);
    view2131427804 = null;
    view2131427803.setOnClickListener(null);
    view2131427803 = null;
    view2131427807.setOnClickListener(null);
    view2131427807 = null;
    view2131427806.setOnClickListener(null);
    view2131427806 = null;
    view2131427805.setOnClickListener(null);
    view2131427805 = null;

    this.target = null;
  }
}
