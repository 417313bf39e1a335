/*
 * Binds a PubDiaryActivity's views to its fields and handlers, and later undoes that binding. The
 * constructor looks up each view by id in the source view and stores eight of them in the
 * activity's fields. It keeps the six views that get listeners in private fields, and those
 * listeners forward to the activity's onCheckedChanged and onClick. unbind is meant to run once
 * after construction: it nulls the activity fields, detaches every listener and clears target, so
 * a second call throws.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.calbevel.R;
import com.calbevel.ui.view.InScrollViewEditText;

import me.iwf.photopicker.widget.MultiPickResultView;

public class PubDiaryActivity_ViewBinding<T extends PubDiaryActivity> implements Unbinder {
  protected T target;

  /**
   * These six fields hold the views that received listeners so unbind can detach them; rl_talent,
   * rl_starttime and rl_learntime are held only here, not in the activity.
   */
  private View sbPrivateView;

  private View returnView;

  private View sendView;

  private View talentView;

  private View starttimeView;

  private View learntimeView;

  @UiThread
  public PubDiaryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or the view is not of the
    // given class; the quoted string names the field in that failure message.
    target.rl_topic = Utils.findRequiredViewAsType(source, R.id.rl_topic, "field 'rl_topic'", RelativeLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", InScrollViewEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", MultiPickResultView.class);
    target.tvAttr = Utils.findRequiredViewAsType(source, R.id.tv_attr, "field 'tvAttr'", TextView.class);
    target.tvTalent = Utils.findRequiredViewAsType(source, R.id.tv_talent, "field 'tvTalent'", TextView.class);
    target.tvStarttime = Utils.findRequiredViewAsType(source, R.id.tv_starttime, "field 'tvStarttime'", TextView.class);
    target.tvLong = Utils.findRequiredViewAsType(source, R.id.tv_long, "field 'tvLong'", TextView.class);
    View view;
    // sb_private is looked up once and serves both the field and the checked listener, which is
    // why its description names both.
    view = Utils.findRequiredView(source, R.id.sb_private, "field 'sbPrivate' and method 'onCheckedChanged'");
    target.sbPrivate = Utils.castView(view, R.id.sb_private, "field 'sbPrivate'", SwitchButton.class);
    sbPrivateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // All five clickable views forward to the same target.onClick, which has to tell them apart by
    // view id; DebouncingOnClickListener ignores rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.act_diaryPub_return, "method 'onClick'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_diaryPub_send, "method 'onClick'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_talent, "method 'onClick'");
    talentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_starttime, "method 'onClick'");
    starttimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_learntime, "method 'onClick'");
    learntimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_topic = null;
    target.etContent = null;
    target.recyclerView = null;
    target.tvAttr = null;
    target.tvTalent = null;
    target.tvStarttime = null;
    target.tvLong = null;
    target.sbPrivate = null;
    ((CompoundButton) sbPrivateView).setOnCheckedChangeListener(null);
    sbPrivateView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    talentView.setOnClickListener(null);
    talentView = null;
    starttimeView.setOnClickListener(null);
    starttimeView = null;
    learntimeView.setOnClickListener(null);
    learntimeView = null;

    // Clearing target last marks this binding as spent for the check at the top of unbind.
    this.target = null;
  }
}
