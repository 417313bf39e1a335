/*
 * Connects the views of PubCircleActivity's layout to its fields, and routes clicks and the
 * switch's check changes to its onClick and onCheckedChanged. The constructor looks up each
 * required view by id, casting it to the field's type, and keeps every view that got a listener so
 * unbind can detach it. unbind clears the fields and listeners and may run only once.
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

import com.calbevel.R;
import com.calbevel.ui.view.InScrollViewEditText;

import me.iwf.photopicker.widget.MultiPickResultView;

public class PubCircleActivity_ViewBinding<T extends PubCircleActivity> implements Unbinder {
    /**
     * Held until unbind; a null value marks the bindings as already cleared.
     */
    protected T target;

    /**
     * Each of these four holds one view that was given a listener in the constructor, kept so
     * unbind can remove it.
     */
    private View view2131427596;
    private View view2131427612;
    private View view2131427592;
    private View view2131427593;

    @UiThread
    public PubCircleActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The quoted description is used in the error raised when the view is missing or has the
        // wrong type.
        target.tvCircle = Utils.findRequiredViewAsType(source, R.id.tv_circle, "field 'tvCircle'", TextView.class);
        View view;
        // rl_circle is both a bound field and a click source, so it is looked up once, cast for
        // the field, and the same view gets the listener.
        view = Utils.findRequiredView(source, R.id.rl_circle, "field 'rlCircle' and method 'onClick'");
        target.rlCircle = Utils.castView(view, R.id.rl_circle, "field 'rlCircle'", RelativeLayout.class);
        view2131427596 = view;
        // DebouncingOnClickListener drops rapid repeat clicks and forwards the rest to onClick,
        // where the activity switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rl_topic = Utils.findRequiredViewAsType(source, R.id.rl_topic, "field 'rl_topic'", RelativeLayout.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", InScrollViewEditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", MultiPickResultView.class);
        target.tvAttr = Utils.findRequiredViewAsType(source, R.id.tv_attr, "field 'tvAttr'", TextView.class);
        target.rlTalent = Utils.findRequiredViewAsType(source, R.id.rl_talent, "field 'rlTalent'", RelativeLayout.class);
        target.rlStarttime = Utils.findRequiredViewAsType(source, R.id.rl_starttime, "field 'rlStarttime'", RelativeLayout.class);
        target.rlLearntime = Utils.findRequiredViewAsType(source, R.id.rl_learntime, "field 'rlLearntime'", RelativeLayout.class);
        // sb_private has no field; the cast to CompoundButton lets its check changes reach
        // onCheckedChanged.
        view = Utils.findRequiredView(source, R.id.sb_private, "method 'onCheckedChanged'");
        view2131427612 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_diaryPub_return, "method 'onClick'");
        view2131427592 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_diaryPub_send, "method 'onClick'");
        view2131427593 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first one nulls target at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvCircle = null;
        target.rlCircle = null;
        target.rl_topic = null;
        target.etContent = null;
        target.recyclerView = null;
        target.tvAttr = null;
        target.rlTalent = null;
        target.rlStarttime = null;
        target.rlLearntime = null;

        // Listeners are removed before the references are dropped, so the views stop calling into
        // the activity.
        view2131427596.setOnClickListener(null);
        view2131427596 = null;
        ((CompoundButton) view2131427612).setOnCheckedChangeListener(null);
        view2131427612 = null;
        view2131427592.setOnClickListener(null);
        view2131427592 = null;
        view2131427593.setOnClickListener(null);
        view2131427593 = null;

        this.target = null;
    }
}
