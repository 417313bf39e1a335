/*
 * Connects CommentActivity's input field and its two buttons to the view tree passed in. The
 * constructor looks up each view by id and fails if one is absent. It stores the input as the
 * activity's field and routes both clicks to onCommentActivity through DebouncingOnClickListener.
 * unbind later clears the field and the listeners, and it may be called only once.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.R;

public class CommentActivity_ViewBinding<T extends CommentActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the return button's listener; the next field does the same for
   * the send button.
   */
  private View view2131427557;

  private View view2131427558;

  @UiThread
  public CommentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.act_comment_input = Utils.findRequiredViewAsType(source, R.id.act_comment_input, "field 'act_comment_input'", EditText.class);
    view = Utils.findRequiredView(source, R.id.act_comment_return, "method 'onCommentActivity'");
    view2131427557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_comment_send, "method 'onCommentActivity'");
    view2131427558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentActivity(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.act_comment_input = null;

    view2131427557.setOnClickListener(null);
    view2131427557 = null;
    view2131427558.setOnClickListener(null);
    view2131427558 = null;

    this.target = null;
  }
}
