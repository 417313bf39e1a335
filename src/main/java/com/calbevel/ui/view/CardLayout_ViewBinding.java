/*
 * Connects a CardLayout to the child views of its inflated layout and later detaches them. The
 * constructor fills each view field of the target by resource id, and unbind clears the same
 * fields and then drops the target. Construction must come first, and each binding can be unbound
 * once.
 */
package com.calbevel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lzy.ninegrid.NineGridView;
import com.calbevel.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class CardLayout_ViewBinding<T extends CardLayout> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as cleared.
   */
  protected T target;

  /**
   * Runs on the UI thread with a source view whose hierarchy holds every id below; a lookup whose
   * view is absent or of another type throws an exception naming the field, so the whole binding
   * fails.
   */
  @UiThread
  public CardLayout_ViewBinding(T target, View source) {
    this.target = target;

    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'circleImageView'", CircleImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_org = Utils.findRequiredViewAsType(source, R.id.iv_org, "field 'iv_org'", ImageView.class);
    target.tv_org = Utils.findRequiredViewAsType(source, R.id.tv_org, "field 'tv_org'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.teacher = Utils.findRequiredViewAsType(source, R.id.teacher, "field 'teacher'", TextView.class);
    target.org = Utils.findRequiredViewAsType(source, R.id.org, "field 'org'", TextView.class);
    target.tv_describe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tv_describe'", TextView.class);
    target.nineGridView = Utils.findRequiredViewAsType(source, R.id.nineGridView, "field 'nineGridView'", NineGridView.class);
    target.tv_attr = Utils.findRequiredViewAsType(source, R.id.tv_attr, "field 'tv_attr'", TextView.class);
    target.tv_scan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'tv_scan'", TextView.class);
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_app = Utils.findRequiredViewAsType(source, R.id.tv_app, "field 'tv_app'", TextView.class);
    target.iv_app = Utils.findRequiredViewAsType(source, R.id.iv_app, "field 'iv_app'", ImageView.class);
    target.jcVideoPlayer = Utils.findRequiredViewAsType(source, R.id.jcVideoPlayer, "field 'jcVideoPlayer'", JCVideoPlayerStandard.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.frg_home_comment = Utils.findRequiredViewAsType(source, R.id.frg_home_comment, "field 'frg_home_comment'", LinearLayout.class);
    target.frg_home_app = Utils.findRequiredViewAsType(source, R.id.frg_home_app, "field 'frg_home_app'", LinearLayout.class);
    target.linear_gender = Utils.findRequiredViewAsType(source, R.id.linear_gender, "field 'linear_gender'", LinearLayout.class);
    target.iv_gender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'iv_gender'", ImageView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected with an exception instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // These lines mirror the constructor one for one, so a field bound there also has to be nulled
    // here or the card keeps holding that view.
    target.circleImageView = null;
    target.tv_time = null;
    target.iv_org = null;
    target.tv_org = null;
    target.tv_name = null;
    target.teacher = null;
    target.org = null;
    target.tv_describe = null;
    target.nineGridView = null;
    target.tv_attr = null;
    target.tv_scan = null;
    target.tv_comment = null;
    target.tv_app = null;
    target.iv_app = null;
    target.jcVideoPlayer = null;
    target.bottom = null;
    target.frg_home_comment = null;
    target.frg_home_app = null;
    target.linear_gender = null;
    target.iv_gender = null;
    target.tv_age = null;

    // Dropping the target last is what lets the null check above catch repeated calls.
    this.target = null;
  }
}
