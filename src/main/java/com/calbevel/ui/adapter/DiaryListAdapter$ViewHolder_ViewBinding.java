/*
 * Looks up each view of a diary list row by its id and stores it in the matching field of a
 * DiaryListAdapter.ViewHolder, then clears those fields again on unbind. The constructor fills all
 * fourteen fields in one pass over the row view, and unbind is expected to run at most once after
 * that.
 */
package com.calbevel.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevel.R;
import com.calbevel.ui.view.CircleImageView;

/**
 * T is bounded by DiaryListAdapter.ViewHolder so the assignments below can reach that holder's
 * package-private fields from this same package.
 */
public class DiaryListAdapter$ViewHolder_ViewBinding<T extends DiaryListAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder whose fields were filled; unbind sets it to null, and that null is how a second unbind
   * is detected.
   */
  protected T target;

  @UiThread
  public DiaryListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup goes through Utils.findRequiredViewAsType, which fails and names the quoted
    // field if the row lacks the id or the view has a different type, so a layout edit breaks here
    // at bind time rather than later in getView.
    target.mainpale = Utils.findRequiredViewAsType(source, R.id.mainpale, "field 'mainpale'", RelativeLayout.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'circleImageView'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.linearGender = Utils.findRequiredViewAsType(source, R.id.linear_gender, "field 'linearGender'", LinearLayout.class);
    target.teacher = Utils.findRequiredViewAsType(source, R.id.teacher, "field 'teacher'", TextView.class);
    target.org = Utils.findRequiredViewAsType(source, R.id.org, "field 'org'", TextView.class);
    target.tvJourneynum = Utils.findRequiredViewAsType(source, R.id.tv_journeynum, "field 'tvJourneynum'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", LinearLayout.class);
    target.tvUpdatetime = Utils.findRequiredViewAsType(source, R.id.tv_updatetime, "field 'tvUpdatetime'", TextView.class);
    target.tvTalent = Utils.findRequiredViewAsType(source, R.id.tv_talent, "field 'tvTalent'", TextView.class);
    target.lineFollow = Utils.findRequiredViewAsType(source, R.id.line_follow, "field 'lineFollow'", LinearLayout.class);
    target.lineRight = Utils.findRequiredViewAsType(source, R.id.line_right, "field 'lineRight'", LinearLayout.class);
  }

  /**
   * Clears the same fourteen fields the constructor set, so any field added to the constructor
   * needs a matching line here.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these are null, the holder no longer keeps the row's views reachable.
    target.mainpale = null;
    target.circleImageView = null;
    target.tvName = null;
    target.ivGender = null;
    target.tvAge = null;
    target.linearGender = null;
    target.teacher = null;
    target.org = null;
    target.tvJourneynum = null;
    target.scrollView = null;
    target.tvUpdatetime = null;
    target.tvTalent = null;
    target.lineFollow = null;
    target.lineRight = null;

    // Dropping the holder reference is the last step, so that the check above fires on the next
    // call.
    this.target = null;
  }
}
