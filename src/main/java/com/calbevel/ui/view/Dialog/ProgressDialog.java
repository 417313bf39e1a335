/*
 * Builds a loading dialog in code: a vertical, centred panel with a rounded background, a spinning
 * ProgressBar and one line of loading text below it. All sizes are dp values scaled by the screen
 * density and rounded to whole pixels.
 */
package com.calbevel.ui.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈和一行"加载中..."文字，由调用方show()/cancel()
 */
public class ProgressDialog extends Dialog {

    /**
     * theme goes straight to Dialog; the content is set here, so the caller only needs show() and
     * cancel().
     */
    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density + 0.5f);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(background);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setTextColor(Color.WHITE);
        // setTextSize with one argument takes sp, so the text follows the user's font scale.
        textView.setTextSize(14);
        textView.setPadding(0, (int) (10 * density + 0.5f), 0, 0);
        layout.addView(textView);

        setContentView(layout);
        // Only touches outside the panel are ignored; the back key can still cancel the dialog, as
        // a Dialog allows by default.
        setCanceledOnTouchOutside(false);
    }
}
