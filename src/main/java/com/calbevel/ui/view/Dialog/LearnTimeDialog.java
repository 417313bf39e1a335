/*
 * Lets the user pick a duration on up to three wheels (years, months and, optionally, days) and
 * reports a display title plus a day count to a listener. The constructor stores the limits and
 * builds the adapters. A dayLimit of 0 means no day adapter is created, the day wheel is hidden in
 * show(), and every later use of the day wheel is guarded by the same test. The no-limit button
 * sends ("不限", "") directly. Confirming with every wheel at zero sends the same pair.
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
import com.calbevel.ui.view.wheelview.widget.WheelView;

public class LearnTimeDialog {

    private Context context;
    /**
     * These are upper bounds for the three wheels. A dayLimit of 0 switches the day wheel off
     * completely.
     */
    private int yearLimit;
    private int monthLimit;
    private int dayLimit;

    AlertDialog ad;
    private WheelView year;
    private WheelView month;
    private WheelView day;

    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;
    private EnterClickListener enterClickListener;

    public LearnTimeDialog(Context context, int yearLimit, int monthLimit, int dayLimit) {
        this.context = context;
        this.yearLimit = yearLimit;
        this.monthLimit = monthLimit;
        this.dayLimit = dayLimit;
        initView();
    }

    private void initView() {
        ad = new AlertDialog.Builder(context, R.style.alertDialog_style).create();
        // Every adapter starts at 0. The confirm handler uses the wheel index directly as the
        // number of years, months or days, which depends on that.
        yearAdapter = new NumericWheelAdapter(context, 0, yearLimit);
        yearAdapter.setLabel("年");
        monthAdapter = new NumericWheelAdapter(context, 0, monthLimit);
        monthAdapter.setLabel("个月");
        // dayAdapter stays null when dayLimit is 0, so the checks in show() and in the confirm
        // handler must keep using the same condition.
        if (dayLimit != 0) {
            dayAdapter = new NumericWheelAdapter(context, 0, dayLimit);
            dayAdapter.setLabel("天");
        }
    }

    public void show() {
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_learntime_pick);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        year = (WheelView) window.findViewById(R.id.year);
        month = (WheelView) window.findViewById(R.id.month);
        day = (WheelView) window.findViewById(R.id.day);
        // The day view is still looked up so the reference is valid, but it is hidden when days
        // are not offered.
        if (dayLimit == 0) {
            day.setVisibility(View.GONE);
        }
        year.setViewAdapter(yearAdapter);
        month.setViewAdapter(monthAdapter);
        if (dayLimit != 0) {
            day.setViewAdapter(dayAdapter);
            // Each shown wheel starts at index 6, which is the value 6 because the adapters start
            // at 0.
            day.setCurrentItem(6);
        }
        year.setCurrentItem(6);
        month.setCurrentItem(6);
        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        TextView nolimit = (TextView) window.findViewById(R.id.nolimit);
        // This is the explicit no-limit choice. It bypasses the wheels and sends the same values
        // as an all-zero selection.
        nolimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                无限定
                enterClickListener.onEnterClick("不限", "");
                ad.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int yearTime = year.getCurrentItem();
                int monthTime = month.getCurrentItem();
                int dayTime = 0;
                if (dayLimit != 0) {
                    dayTime = day.getCurrentItem();
                }
                // The day count uses 365 days per year and 30 per month. For example, 1 year, 2
                // months and 3 days gives 365 + 60 + 3 = 428, sent as "428".
                String learnTime = yearTime * 365 + monthTime * 30 + dayTime + "";
                // Zero parts are left out of the title. For example, 0 years, 6 months and 0 days
                // gives "6个月", and 1 year with 0 months gives "1年".
                String learnTitle = (yearTime == 0 ? "" : (yearTime + "年"))
                        + (monthTime == 0 ? "" : (monthTime + "个月"))
                        + (dayTime == 0 ? "" : (dayTime + "天"));
//                无限定
                if (yearTime == 0 && monthTime == 0 && dayTime == 0) {
                    learnTitle = "不限";
                    learnTime = "";
                }
                enterClickListener.onEnterClick(learnTitle, learnTime);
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

    public void setOnEnterClickListener(EnterClickListener listener) {
        this.enterClickListener = listener;
    }

    //    监听返回的时长
    public interface EnterClickListener {
        /**
         * learnTitle is the text to display. learnTime is a day count as a string, or empty when
         * there is no limit.
         */
        void onEnterClick(String learnTitle, String learnTime);
    }
}
