/*
 * Connects TalentActivity's annotated fields to the views under a given root view and routes
 * clicks on the return, enter and add-new views to target.onClick. The constructor looks up each
 * required id, casts it to the field's type and stores it on the target. The three clickable views
 * are also kept here so unbind can detach their listeners. unbind nulls every field and listener
 * and may run only once.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbevel.R;
import com.calbevel.ui.view.ClearEditText;
import com.calbevel.ui.view.ListViewForScrollView;
import com.calbevel.ui.view.TalentLayout;

public class TalentActivity_ViewBinding<T extends TalentActivity> implements Unbinder {
  protected T target;

  private View rlAddnewView;

  private View actTalentReturnView;

  private View actTalentEnterView;

  @UiThread
  public TalentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvEditext = Utils.findRequiredViewAsType(source, R.id.tv_editext, "field 'tvEditext'", ClearEditText.class);
    target.talentLayout = Utils.findRequiredViewAsType(source, R.id.talentLayout, "field 'talentLayout'", TalentLayout.class);
    target.tvAddnew = Utils.findRequiredViewAsType(source, R.id.tv_addnew, "field 'tvAddnew'", TextView.class);
    // findRequiredView throws with the quoted description if the id is absent, and castView throws
    // if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_addnew, "field 'rlAddnew' and method 'onClick'");
    target.rlAddnew = Utils.castView(view, R.id.rl_addnew, "field 'rlAddnew'", RelativeLayout.class);
    rlAddnewView = view;
    // Clicks pass through a debouncing listener, so rapid repeats are dropped before they reach
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.talentList = Utils.findRequiredViewAsType(source, R.id.talent_list, "field 'talentList'", ListViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.act_talent_return, "field 'actTalentReturn' and method 'onClick'");
    target.actTalentReturn = Utils.castView(view, R.id.act_talent_return, "field 'actTalentReturn'", ImageView.class);
    actTalentReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_talent_enter, "field 'actTalentEnter' and method 'onClick'");
    target.actTalentEnter = Utils.castView(view, R.id.act_talent_enter, "field 'actTalentEnter'", ImageView.class);
    actTalentEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The toolbar is bound as a field only and gets no click handler.
    target.actTalentTooBar = Utils.findRequiredViewAsType(source, R.id.act_talent_tooBar, "field 'actTalentTooBar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvEditext = null;
    target.talentLayout = null;
    target.tvAddnew = null;
    target.rlAddnew = null;
    target.talentList = null;
    target.actTalentReturn = null;
    target.actTalentEnter = null;
    target.actTalentTooBar = null;

    // Listeners are removed through the views saved here, since the target fields were already
    // nulled above.
    rlAddnewView.setOnClickListener(null);
    rlAddnewView = null;
    actTalentReturnView.setOnClickListener(null);
    actTalentReturnView = null;
    actTalentEnterView.setOnClickListener(null);
    actTalentEnterView = null;

    this.target = null;
  }
}
