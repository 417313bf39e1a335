/*
 * Wraps a plain Dialog whose view is inflated from a layout and bound to the annotated fields
 * through ButterKnife. It shows either an update prompt or a progress display. All setup happens
 * in the constructor: inflating and binding, a fixed width with centred gravity, back-key
 * dismissal without outside-touch dismissal, loading the close icon with Picasso, and initialising
 * the progress bar. Callers then choose a panel with setType, fill it with setNotice or
 * setProgerss, and receive onEnter or onCancle through the listener when the bound views are
 * clicked.
 */
package com.calbevel.ui.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.listener.NoticeDialogClickListener;
import com.calbevel.utils.DensityUtil;

public class NoticeDialog {
    @BindView(R.id.dialog_close)
    ImageView ivDialogClose;
    @BindView(R.id.linear_image)
    LinearLayout linearImage;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_enter)
    TextView tvEnter;
    @BindView(R.id.linear_notice_update)
    LinearLayout linearNoticeUpdate;
    @BindView(R.id.linear_updating)
    LinearLayout linearUpdating;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;

    private Context context;
    private Dialog dialog;
    private NoticeDialogClickListener noticeDialogClickListener;

    private StringBuffer stringBuffer;

    public NoticeDialog(Context context, int style) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        // Binding must happen before anything touches the @BindView fields, which are only filled
        // by this call.
        ButterKnife.bind(this, view);
        dialog = new Dialog(context, style);
        dialog.setContentView(view);

        // The width is DensityUtil.dp2px(context, 196) and the height wraps the content.
        dialog.getWindow().setLayout(DensityUtil.dp2px(context, 196.0F), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The back key can dismiss the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        Picasso.with(context).load(R.drawable.notice_dialog_clear).into(ivDialogClose);

        // A single buffer is reused for every progress label instead of allocating a new string
        // builder on each update.
        stringBuffer = new StringBuffer();

        // The bar runs from 0 to 100, so setProgerss expects a percentage.
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }


    public Dialog getDialog() {
        return dialog;
    }


    /**
     * This only hides the close icon. Passing false does not show it again. setType(2) also hides
     * it.
     */
    public void setIsForceUpdate(boolean isForce) {
        if (isForce) {
            ivDialogClose.setVisibility(View.GONE);
        }
    }


    /**
     * Type 1 shows the update prompt and type 2 shows the progress panel. Any other value leaves
     * visibility and background unchanged.
     */
    public void setType(int type) {
        switch (type) {
//            有版本提示
            case 1:
                linearNoticeUpdate.setVisibility(View.VISIBLE);
                linearUpdating.setVisibility(View.GONE);
                linearImage.setBackgroundResource(R.drawable.notice_dialog_image);
                break;
//            升级进度
            case 2:
                linearUpdating.setVisibility(View.VISIBLE);
                linearNoticeUpdate.setVisibility(View.GONE);
                ivDialogClose.setVisibility(View.GONE);
                linearImage.setBackgroundResource(R.drawable.notice_dialog_updating_image);
                break;
        }
    }

    public void setNotice(String text, String enter) {
        tvText.setText(text);
        tvEnter.setText(enter);
    }


    /**
     * The buffer is cleared first so labels do not pile up. For example, 42 sets the bar to 42 of
     * 100 and the text to "42%".
     */
    public void setProgerss(int progerss) {
        stringBuffer.setLength(0);
        progressBar.setProgress(progerss);
        tvProgress.setText(stringBuffer.append(progerss).append("%").toString());
    }

    /**
     * ButterKnife routes clicks from the enter text and the close icon here. The listener must be
     * set before either is clicked.
     */
    @OnClick({R.id.tv_enter, R.id.dialog_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_enter:
                noticeDialogClickListener.onEnter();
                break;
            case R.id.dialog_close:
                noticeDialogClickListener.onCancle();
                break;
        }
    }

    public void setNoticeDialogClickListener(NoticeDialogClickListener noticeDialogClickListener) {
        this.noticeDialogClickListener = noticeDialogClickListener;
    }

}
