/*
 * Frame layout that stacks a ViewPager and a dot IndicatorView, with the dots aligned to the
 * bottom center. setAdapter connects the pager to a CarouseFigureBaseAdapter and starts it near
 * the middle of its huge page range. It also keeps the selected dot equal to the page position
 * modulo the item count. Auto-advance runs through MyHandler: start posts a delayed message, each
 * delivery calls next() and reposts with the same delay, and stop removes the pending message. A
 * touch listener sets isPress so that next() does not advance while the user holds the pager.
 */
package com.calbevel.ui.view.CarouselFigureView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbevel.utils.DensityUtil;

import java.lang.ref.WeakReference;

public class CarouselFigureView extends FrameLayout {

    private ViewPager pager;
    /**
     * True while a finger is down on the pager, until it lifts or a parent takes the gesture (cancel).
     * next() skips auto-advance while it is set.
     */
    private Boolean isPress = false;
    private IndicatorView indicatorView;
    private CarouseFigureBaseAdapter mAdapter;
    private int selectedColor = Color.RED;
    private int unSelectedColor = Color.GRAY;
    private int indicatorMarginBottom = 40;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs this view; it reaches the view only through a WeakReference.
     */
    MyHandler myHandler = new MyHandler(this);

    public CarouselFigureView(@NonNull Context context) {
        this(context, null);
    }

    public CarouselFigureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselFigureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from the constructor; the pager is added before the indicator, so the indicator draws
     * above it in the frame.
     */
    public void init() {
        pager = new ViewPager(getContext());
        addView(pager);
        indicatorView = new IndicatorView(getContext());
        addView(indicatorView);
        updateIndicator();
    }

    /**
     * 更新滚动位置指示器
     */
    private void updateIndicator() {
        indicatorView.setPointColor(selectedColor, unSelectedColor);
        // The cast holds because addView gave the indicator FrameLayout default layout params.
        // indicatorMarginBottom is read here in dp, so a later setIndicatorMarginBottom shows only
        // after this method runs again.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = DensityUtil.dp2px(getContext(), indicatorMarginBottom);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        indicatorView.setLayoutParams(lp);
        indicatorView.invalidate();
    }

    /**
     * 设置滚动图片的Adapter
     *
     * @param mAdapter
     */
    public void setAdapter(final CarouseFigureBaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
        pager.setAdapter(mAdapter);
        // Starts at a multiple of getSize(), so the first page shows item 0, matching the dot
        // selected below.
        pager.setCurrentItem(mAdapter.getFirstPosition());

        indicatorView.setAdapter(mAdapter);
        indicatorView.setSelected(0);

        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPress = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isPress = false;
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works; the
                // listener only tracks isPress.
                return false;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // With 3 items, page 4999999 selects dot 1.
                indicatorView.setSelected(position % mAdapter.getSize());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 滚动到下一位置图片
     */
    public void next() {

        // Does nothing before setAdapter or while a finger is down. Otherwise it moves one page
        // forward with animation. If the current item equals getCount(), it jumps without
        // animation to getFirstPosition() plus getCount() % getSize(); for 3 items that is 4999998
        // + 1 = 4999999.
        if (mAdapter != null && !isPress) {
            if (pager.getCurrentItem() == mAdapter.getCount()) {
                pager.setCurrentItem(mAdapter.getFirstPosition() + mAdapter.getCount() % mAdapter.getSize(), false);
            } else
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    /**
     * 启动自动滚动功能(间隔时间为3000ms)
     */
    public void start() {
        start(3000);
    }

    /**
     * 启动自动滚动功能
     *
     * @param carouselTime 滚动间隔时间,单位ms
     */
    public void start(int carouselTime) {
        // Removing what 1 first stops repeated start calls from running two loops at once; arg1
        // carries the interval so MyHandler can repost with it.
        myHandler.removeMessages(1);
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = carouselTime;
        myHandler.sendMessageDelayed(msg, carouselTime);
    }

    /**
     * 停止滚动
     */
    public void stop() {

        // Each tick is posted by the one before it, so removing the pending message ends the loop.
        myHandler.removeMessages(1);
    }

    /**
     * 设置滚动指示的颜色
     *
     * @param selectedColor   选中颜色
     * @param unSelectedColor 未选中颜色
     */
    public void setPointColor(int selectedColor, int unSelectedColor) {

        this.selectedColor = selectedColor;
        this.unSelectedColor = unSelectedColor;
        updateIndicator();
    }

    /**
     * 设置滚动指示的大小
     *
     * @param size
     */
    public void setPointSize(int size) {
        indicatorView.setPointSize(size);
    }

    /**
     * 是否显示滚动指示
     *
     * @param isShow
     */
    public void isShowIndicator(Boolean isShow) {

        indicatorView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置滚动指示器与底部的距离
     *
     * @param marginBottom 单位dp
     */
    public void setIndicatorMarginBottom(int marginBottom) {
        // The value is only stored; the new margin applies the next time updateIndicator runs, for
        // example through setPointColor.
        this.indicatorMarginBottom = marginBottom;
    }

    /**
     * 设置指示器的间距
     *
     * @param spacing
     */
    public void setPointSpacing(int spacing) {

        indicatorView.setPointSpacing(spacing);
        // IndicatorView rebuilds its dots on a spacing change and loses the selection, so the
        // selection is restored from the current page; setAdapter must have been called first.
        indicatorView.setSelected(pager.getCurrentItem() % mAdapter.getSize());
    }


    static class MyHandler extends Handler {
        WeakReference<CarouselFigureView> mView;

        MyHandler(CarouselFigureView view) {
            mView = new WeakReference<CarouselFigureView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Exceptions from next() are printed instead of thrown, so the rescheduling below
                // still happens.
                if (mView != null)
                    mView.get().next();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new Message is built because the Looper recycles the delivered one after
            // handleMessage returns; keeping what 1 lets stop and start remove it.
            Message m = new Message();
            m.what = 1;
            m.arg1 = msg.arg1;
            sendMessageDelayed(m, msg.arg1);
        }
    }
}
