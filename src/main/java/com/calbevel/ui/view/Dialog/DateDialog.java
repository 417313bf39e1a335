/*
 * Date picker with year, month and day wheels whose ranges are cut off at today: years run from
 * 1950 to the current year, and in the current year months end at the current month. In the
 * current month, days end at the current day. Although the class extends AlertDialog, show()
 * displays the separate dialog ad built in initView; it inflates the layout, binds the wheels and
 * selects today. Scroll listeners on the year and month wheels recompute the month and day ranges,
 * using getDay for month lengths. OK sends a year-month-day string to the EnterClickListener.
 */
package com.calbevel.ui.view.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calbevel.R;
import com.calbevel.ui.view.wheelview.adapter.NumericWheelAdapter;
import com.calbevel.ui.view.wheelview.widget.OnWheelScrollListener;
import com.calbevel.ui.view.wheelview.widget.WheelView;

import java.util.Calendar;

public class DateDialog extends AlertDialog {
    Context context;
    /**
     * The dialog actually displayed; show() puts the picker into this one's window.
     */
    AlertDialog ad;
    // 年，月，日
    private WheelView year, month, day;
    private NumericWheelAdapter numericYear, numericMonth, numericDay;
    //当前年月日
    private int curYear, curMonth, curDay;
    private EnterClickListener enterClickListener;

    public DateDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    protected DateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    private void initView() {

        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        curDay = c.get(Calendar.DATE);

        ad = new AlertDialog.Builder(context, R.style.alertDialog_style)
                .create();
    }

    private void initYear() {
        // Index 0 is 1950, so index curYear - 1950 is the current year.
        numericYear = new NumericWheelAdapter(context, 1950, curYear);
        numericYear.setLabel(" 年");
        year.setViewAdapter(numericYear);
    }

    private void initMonth() {
        // Starts with the current year's range, because the wheels open on the current year.
        numericMonth = new NumericWheelAdapter(context, 1, curMonth, "%02d");
        numericMonth.setLabel(" 月");
        month.setViewAdapter(numericMonth);
    }

    private void initDay(int y, int m) {
        // Opens with days 1 to curDay, matching the current year and month that show() selects.
        numericDay = new NumericWheelAdapter(context, 1, curDay, "%02d");
        numericDay.setLabel(" 日");
        day.setViewAdapter(numericDay);
    }

    /**
     * 获取一个月含有的天数（判断是否是闰年）
     *
     * @param y
     * @param m
     * @return
     */
    private int getDay(int y, int m) {
        // Any year divisible by 4 counts as leap here, so its February gets 29 days. Months 1 to
        // 12 get 31, 30, 29 or 28 days, and any other m falls through to 30.
        boolean isLeapYear = false;

        if ((y % 400) == 0)
            isLeapYear = true;
        else if ((y % 4) == 0)
            isLeapYear = true;
        else
            isLeapYear = false;
        switch (m) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                if (isLeapYear)
                    return 29;
                else
                    return 28;
        }
        return 30;
    }

    @Override
    public void show() {
        // setContentView follows ad.show() so this layout replaces the content the dialog builds
        // when shown.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_date_pick);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);

        year = (WheelView) window.findViewById(R.id.year);
        month = (WheelView) window.findViewById(R.id.month);
        day = (WheelView) window.findViewById(R.id.day);

        initYear();
        initMonth();
        initDay(curYear, curMonth);

        year.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int y = Integer.valueOf(numericYear.getItemText(year.getCurrentItem()).toString());
                // Picking the current year caps months at curMonth; any other year gets all 12.
                if (y == curYear)
                    numericMonth.dataChange(1, curMonth, "%02d");
                else
                    numericMonth.dataChange(1, 12, "%02d");
                // The month index is read after the range change, so the day range follows
                // whatever month now sits at that index.
                int m = Integer.valueOf(numericMonth.getItemText(month.getCurrentItem()).toString());

                // Outside the current year and month, the length comes from getDay; for example,
                // February of a year divisible by 4 gives 29.
                if (y == curYear && m == curMonth)
                    numericDay.dataChange(1, curDay, "%02d");
                else
                    numericDay.dataChange(1, getDay(y, m), "%02d");
            }
        });

        month.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int y = Integer.valueOf(numericYear.getItemText(year.getCurrentItem()).toString());
                int m = Integer.valueOf(numericMonth.getItemText(month.getCurrentItem()).toString());
                // The current year and month cap days at curDay, as in the year listener.
                if (y == curYear && m == curMonth)
                    numericDay.dataChange(1, curDay, "%02d");
                else
                    numericDay.dataChange(1, getDay(y, m), "%02d");

                // The day picked stays, held to the new month's length.
                day.setCurrentItem(Math.min(day.getCurrentItem(), numericDay.getItemsCount() - 1));
            }
        });

        // Selection happens after the adapters are set. Each index is the value minus the wheel's
        // first value: 1950 for years, 1 for months and days.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDay - 1);

        year.setVisibleItems(5);
        month.setVisibleItems(5);
        day.setVisibleItems(5);

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month and day are zero-padded by the "%02d" format, so March 7 reads as 03 and
                // 07 after the year.
                String date = numericYear.getItemText(year.getCurrentItem())
                        + "-" + numericMonth.getItemText(month.getCurrentItem())
                        + "-" + numericDay.getItemText(day.getCurrentItem());
                // setOnEnterClickListener must have been called before OK is tapped.
                enterClickListener.onEnterClick(date);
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

    public interface EnterClickListener {
        void onEnterClick(String content);
    }

    public void setOnEnterClickListener(EnterClickListener listener) {
        enterClickListener = listener;
    }
}
