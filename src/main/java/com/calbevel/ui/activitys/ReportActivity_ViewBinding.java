/*
 * Binds a ReportActivity's views into its fields and routes clicks on three views to
 * target.onReportActivityClick. The constructor looks up every view in the source view and fails
 * if one is missing. unbind() reverses this by nulling the fields and detaching the listeners, and
 * it can be called only once per binding.
 */
package com.calbevel.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.calbevel.R;

public class ReportActivity_ViewBinding<T extends ReportActivity> implements Unbinder {
  protected T target;

  /**
   * view2131427685, view2131427677 and view2131427678 keep the clicked views, so unbind can remove
   * their listeners after the target fields are cleared.
   */
  private View view2131427685;

  private View view2131427677;

  private View view2131427678;

  @UiThread
  public ReportActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.act_report_gp = Utils.findRequiredViewAsType(source, R.id.act_report_gp, "field 'act_report_gp'", RadioGroup.class);
    target.act_report_upload_text = Utils.findRequiredViewAsType(source, R.id.act_report_upload_text, "field 'act_report_upload_text'", EditText.class);
    // The raw view is fetched first because this view is both a field and a click source. It is
    // kept for the listener and cast separately for the field.
    view = Utils.findRequiredView(source, R.id.act_report_upload_image, "field 'act_report_upload_image' and method 'onReportActivityClick'");
    target.act_report_upload_image = Utils.castView(view, R.id.act_report_upload_image, "field 'act_report_upload_image'", ImageView.class);
    view2131427685 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession before
    // doClick forwards the click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportActivityClick(p0);
      }
    });
    target.circularProgressView = Utils.findRequiredViewAsType(source, R.id.circularProgressView, "field 'circularProgressView'", CircularProgressView.class);
    // The return and commit views get only a click listener and no field on the target.
    view = Utils.findRequiredView(source, R.id.act_report_return, "method 'onReportActivityClick'");
    view2131427677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportActivityClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_report_commit, "method 'onReportActivityClick'");
    view2131427678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportActivityClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, because the first call clears it at the
    // end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.act_report_gp = null;
    target.act_report_upload_text = null;
    target.act_report_upload_image = null;
    target.circularProgressView = null;

    // Detaching the listeners drops the anonymous classes that capture the target, so the views
    // stop referencing the activity.
    view2131427685.setOnClickListener(null);
    view2131427685 = null;
    view2131427677.setOnClickListener(null);
    view2131427677 = null;
    view2131427678.setOnClickListener(null);
    view2131427678 = null;

    this.target = null;
  }
}
