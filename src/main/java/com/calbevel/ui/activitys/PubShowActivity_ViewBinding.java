/*
 * Binds PubShowActivity's view fields to the views found under a source view, and sends clicks and
 * switch changes to the activity's onClick and onCheckedChanged. The constructor looks up each id
 * in turn and throws if a required view is missing or has the wrong type. It keeps the four views
 * that get listeners so that unbind can detach them later. unbind nulls every field it set, and a
 * second call throws because target is already null.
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

public class PubShowActivity_ViewBinding<T extends PubShowActivity> implements Unbinder {
  protected T target;

  /**
   * The four private View fields exist only so unbind can remove the listeners that were set on
   * them.
   */
  private View rlTopicView;

  private View sbPrivateView;

  private View returnView;

  private View sendView;

  @UiThread
  public PubShowActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The quoted description goes into the exception message that is thrown when the id is absent
    // from source.
    target.tvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tvTopic'", TextView.class);
    View view;
    // rl_topic is both a field and a click source, so it is looked up once as a plain View and
    // then type-checked with castView.
    view = Utils.findRequiredView(source, R.id.rl_topic, "field 'rl_topic' and method 'onClick'");
    target.rl_topic = Utils.castView(view, R.id.rl_topic, "field 'rl_topic'", RelativeLayout.class);
    rlTopicView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", InScrollViewEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", MultiPickResultView.class);
    target.tvAttr = Utils.findRequiredViewAsType(source, R.id.tv_attr, "field 'tvAttr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sb_private, "field 'sbPrivate' and method 'onCheckedChanged'");
    target.sbPrivate = Utils.castView(view, R.id.sb_private, "field 'sbPrivate'", SwitchButton.class);
    sbPrivateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView,
          boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    target.rlTalent = Utils.findRequiredViewAsType(source, R.id.rl_talent, "field 'rlTalent'", RelativeLayout.class);
    target.rlStarttime = Utils.findRequiredViewAsType(source, R.id.rl_starttime, "field 'rlStarttime'", RelativeLayout.class);
    target.rlLearntime = Utils.findRequiredViewAsType(source, R.id.rl_learntime, "field 'rlLearntime'", RelativeLayout.class);
    // The return and send buttons have no fields, so they are looked up only to attach listeners,
    // and they share onClick with rl_topic.
    view = Utils.findRequiredView(source, R.id.act_diaryPub_return, "method 'onClick'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_diaryPub_send, "method 'onClick'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields drops its references to the view hierarchy.
    target.tvTopic = null;
    target.rl_topic = null;
    target.etContent = null;
    target.recyclerView = null;
    target.tvAttr = null;
    target.sbPrivate = null;
    target.rlTalent = null;
    target.rlStarttime = null;
    target.rlLearntime = null;

    // The listeners are removed because each anonymous listener holds target.
    rlTopicView.setOnClickListener(null);
    rlTopicView = null;
    ((CompoundButton) sbPrivateView).setOnCheckedChangeListener(null);
    sbPrivateView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    sendView.setOnClickListener(null);
    sendView = null;

    // Cleared last, so a repeated unbind hits the guard at the top.
    this.target = null;
  }
}
