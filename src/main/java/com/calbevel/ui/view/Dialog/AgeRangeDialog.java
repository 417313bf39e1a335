/*
 * Bottom-sheet dialog with two number wheels for picking an age range. Each wheel's range is
 * narrowed to stay on its side of the other wheel's value when that wheel stops scrolling. The
 * adapters are built at construction from limit, and show() inflates the layout, binds the wheels
 * and sets the listeners. The result goes to the EnterClickListener as display text plus the max
 * and min values, or as "不限" with empty values when no limit is chosen.
 */
package com.calbevel.ui.view.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calbevel.R;
import com.calbevel.ui.view.wheelview.adapter.NumericWheelAdapter;
import com.calbevel.ui.view.wheelview.widget.OnWheelScrollListener;
import com.calbevel.ui.view.wheelview.widget.WheelView;

public class AgeRangeDialog {
    Context context;
    AlertDialog ad;
    //最大，最小选择
    private WheelView minView, maxView;
    private NumericWheelAdapter minAdapter, maxAdapter;
    private EnterClickListener enterClickListener;
    /**
     * min and max change only when a wheel finishes scrolling; the OK button reads the wheels
     * directly instead.
     */
    private int min, max, limit;

    public AgeRangeDialog(Context context, int limit) {
        this.context = context;
        this.limit = limit;
        initView();
    }

    private void initView() {
        ad = new AlertDialog.Builder(context, R.style.alertDialog_style)
                .create();
        // With limit 60 the minimum wheel offers 0 to 59 and the maximum wheel 1 to 60. limit must
        // be at least 1 for both wheels to have items.
        minAdapter = new NumericWheelAdapter(context, 0, limit - 1);
        minAdapter.setLabel("岁");
        maxAdapter = new NumericWheelAdapter(context, 1, limit);
        maxAdapter.setLabel("岁");

    }

    public void show() {
        ad.show();
        Window window = ad.getWindow();
        // setContentView comes after ad.show(), once the dialog has built its own content, so this
        // layout replaces it; the wheels can only be found after this.
        window.setContentView(R.layout.dialog_agerange_pick);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);

        maxView = (WheelView) window.findViewById(R.id.maxAge);
        minView = (WheelView) window.findViewById(R.id.minAge);


        maxView.setViewAdapter(maxAdapter);
        minView.setViewAdapter(minAdapter);

        maxView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // A max of 30 shrinks the minimum wheel to 0 to 29.
                max = Integer.valueOf(maxAdapter.getItemText(maxView.getCurrentItem()).toString());
                minAdapter.dataChange(0, max - 1, "%d");
            }
        });
        minView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                min = Integer.valueOf(minAdapter.getItemText(minView.getCurrentItem()).toString());
                // A min of 18 makes the maximum wheel 19 to limit, and index 0 then shows 19, the
                // smallest allowed value.
                maxAdapter.dataChange(min + 1, limit, "%d");
                maxView.setCurrentItem(0);
            }
        });

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        TextView nolimit = (TextView) window.findViewById(R.id.nolimit);
        nolimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnEnterClickListener must have been called before any of these buttons is
                // tapped.
                enterClickListener.onEnterClick("不限", "", "");
                ad.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text reads like 18-30岁; the listener then gets max before min, matching the
                // parameter order of onEnterClick.
                String ageRange = minAdapter.getItemText(minView.getCurrentItem())
                        + "-" + maxAdapter.getItemText(maxView.getCurrentItem())+"岁";
                enterClickListener.onEnterClick(ageRange,String.valueOf(maxAdapter.getItemText(maxView.getCurrentItem())),
                        String.valueOf(minAdapter.getItemText(minView.getCurrentItem())));
                ad.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });

    }

    public AlertDialog getDialog() {
        return ad;
    }

    public interface EnterClickListener {
        void onEnterClick(String content, String max, String min);
    }

    public void setOnEnterClickListener(EnterClickListener listener) {
        enterClickListener = listener;
    }
}
