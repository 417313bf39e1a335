/*
 * Binds each view field of a FeedListAdapter.ViewHolder to its view in a feed row layout, then
 * clears those fields again. The constructor looks up every view by id, and unbind sets the same
 * twenty fields back to null. The target reference is the shared state: it is set once at
 * construction and cleared at the end of unbind, so a second unbind fails.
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

import com.lzy.ninegrid.NineGridView;
import com.calbevel.R;
import com.calbevel.ui.view.CircleImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The type parameter lets one binding class serve ViewHolder and any subclass of it, while writing
 * only the fields declared on ViewHolder.
 */
public class FeedListAdapter$ViewHolder_ViewBinding<T extends FeedListAdapter.ViewHolder> implements Unbinder {
  /**
   * Holds the holder whose fields are filled. A null value means unbind has already run.
   */
  protected T target;

  @UiThread
  public FeedListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message if the lookup fails. It does not
    // affect the result.
    target.org = Utils.findRequiredViewAsType(source, R.id.org, "field 'org'", TextView.class);
    target.no_org = Utils.findRequiredViewAsType(source, R.id.no_org, "field 'no_org'", LinearLayout.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'circleImageView'", CircleImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_org = Utils.findRequiredViewAsType(source, R.id.iv_org, "field 'iv_org'", ImageView.class);
    target.tv_org = Utils.findRequiredViewAsType(source, R.id.tv_org, "field 'tv_org'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_gender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'iv_gender'", ImageView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_describe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tv_describe'", TextView.class);
    target.nineGridView = Utils.findRequiredViewAsType(source, R.id.nineGridView, "field 'nineGridView'", NineGridView.class);
    target.tv_attr = Utils.findRequiredViewAsType(source, R.id.tv_attr, "field 'tv_attr'", TextView.class);
    target.tv_scan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'tv_scan'", TextView.class);
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_app = Utils.findRequiredViewAsType(source, R.id.tv_app, "field 'tv_app'", TextView.class);
    target.jcVideoPlayer = Utils.findRequiredViewAsType(source, R.id.jcVideoPlayer, "field 'jcVideoPlayer'", JCVideoPlayerStandard.class);
    target.iv_app = Utils.findRequiredViewAsType(source, R.id.iv_app, "field 'iv_app'", ImageView.class);
    target.frg_home_comment = Utils.findRequiredViewAsType(source, R.id.frg_home_comment, "field 'frg_home_comment'", LinearLayout.class);
    target.frg_home_app = Utils.findRequiredViewAsType(source, R.id.frg_home_app, "field 'frg_home_app'", LinearLayout.class);
    // teacher is looked up last, but the order of lookups has no effect because each id is found
    // on its own.
    target.teacher = Utils.findRequiredViewAsType(source, R.id.teacher, "field 'teacher'", TextView.class);
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version so the fields set
   * here are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice. The first call nulls target at the end, so a second call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each view field releases the holder's references to the row's views.
    target.org = null;
    target.no_org = null;
    target.circleImageView = null;
    target.tv_time = null;
    target.iv_org = null;
    target.tv_org = null;
    target.tv_name = null;
    target.iv_gender = null;
    target.tv_age = null;
    target.tv_describe = null;
    target.nineGridView = null;
    target.tv_attr = null;
    target.tv_scan = null;
    target.tv_comment = null;
    target.tv_app = null;
    target.jcVideoPlayer = null;
    target.iv_app = null;
    target.frg_home_comment = null;
    target.frg_home_app = null;
    target.teacher = null;

    // Cleared last, so the guard above only trips after every field has been released.
    this.target = null;
  }
}
