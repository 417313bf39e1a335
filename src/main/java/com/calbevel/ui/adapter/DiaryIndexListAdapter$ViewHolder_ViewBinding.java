/*
 * Generated ButterKnife binding that wires the twelve view fields of a
 * DiaryIndexListAdapter.ViewHolder to views inside one inflated row, and later detaches them. The
 * constructor looks up each view by id under source, casts it to the field's type and stores it in
 * the holder. unbind reverses this by nulling every field and then the stored target, so the pair
 * of calls must happen once each and in that order.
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

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class DiaryIndexListAdapter$ViewHolder_ViewBinding<T extends DiaryIndexListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required, so a row layout lacking one of these ids, or holding a view of
   * another type there, fails here with an exception that names the field, before the holder is
   * ever used.
   */
  @UiThread
  public DiaryIndexListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.nineGridView = Utils.findRequiredViewAsType(source, R.id.nineGridView, "field 'nineGridView'", NineGridView.class);
    target.jcVideoPlayer = Utils.findRequiredViewAsType(source, R.id.jcVideoPlayer, "field 'jcVideoPlayer'", JCVideoPlayerStandard.class);
    target.tvAttr = Utils.findRequiredViewAsType(source, R.id.tv_attr, "field 'tvAttr'", TextView.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'tvScan'", TextView.class);
    target.frgHomeScan = Utils.findRequiredViewAsType(source, R.id.frg_home_scan, "field 'frgHomeScan'", LinearLayout.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.frgHomeComment = Utils.findRequiredViewAsType(source, R.id.frg_home_comment, "field 'frgHomeComment'", LinearLayout.class);
    target.ivApp = Utils.findRequiredViewAsType(source, R.id.iv_app, "field 'ivApp'", ImageView.class);
    target.tvApp = Utils.findRequiredViewAsType(source, R.id.tv_app, "field 'tvApp'", TextView.class);
    target.frgHomeApp = Utils.findRequiredViewAsType(source, R.id.frg_home_app, "field 'frgHomeApp'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before being checked, and clearing this.target last is what
    // makes a second unbind reach the exception below instead of silently nulling fields again.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvContent = null;
    target.nineGridView = null;
    target.jcVideoPlayer = null;
    target.tvAttr = null;
    target.tvScan = null;
    target.frgHomeScan = null;
    target.tvComment = null;
    target.frgHomeComment = null;
    target.ivApp = null;
    target.tvApp = null;
    target.frgHomeApp = null;

    this.target = null;
  }
}
