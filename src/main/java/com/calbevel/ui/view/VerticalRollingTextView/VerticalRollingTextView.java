/*
 * Shows one line of text at a time and every few seconds slides it up to reveal the next, wrapping
 * after the last. run() starts a delayed loop: rollRunnable calls roll(), which animates offset
 * from 0 to 1 while onDraw draws the current line moving up and the next following it; the
 * animator's end advances currentIndex and posts the next roll. Attaching reposts the loop,
 * detaching removes it and cancels any animation. A tap inside the view reports the index of the
 * line at rest.
 */
package com.calbevel.ui.view.VerticalRollingTextView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * <p><b>简述</b></p>
 * <垂直滚动的单行文字：每隔几秒向上滚到下一条，点击回调当前条的序号>
 */
public class VerticalRollingTextView extends View {

    /** 每条停留时间 */
    private static final long INTERVAL = 3000;
    /** 滚动动画时长 */
    private static final long DURATION = 500;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private DataSetAdapter<?> adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * onDraw resets this to 0 if the data has shrunk below it.
     */
    private int currentIndex = 0;
    /** 0..1: how far the current line has rolled up */
    private float offset = 0;
    /**
     * Set only by run(); no code here clears it, so the loop stops on detach and resumes on
     * reattach.
     */
    private boolean running = false;
    private ValueAnimator animator;

    private final Runnable rollRunnable = new Runnable() {
        @Override
        public void run() {
            roll();
        }
    };

    public VerticalRollingTextView(Context context) {
        this(context, null);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        this.adapter = adapter;
        // A new data set starts from its first line at rest; cancelling a running roll keeps it
        // from advancing the index into the new data.
        currentIndex = 0;
        offset = 0;
        if (animator != null) {
            animator.cancel();
        }
        invalidate();
    }

    /**
     * 开始滚动；重复调用不会叠加
     */
    public void run() {
        if (running) {
            return;
        }
        running = true;
        // The first roll comes one interval after the call, so the first line is shown for the
        // full interval.
        postDelayed(rollRunnable, INTERVAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void roll() {
        if (!running) {
            return;
        }
        // With fewer than two lines there is nothing to roll to; check again later.
        if (adapter == null || adapter.getCount() < 2) {
            postDelayed(rollRunnable, INTERVAL);
            return;
        }
        // A new animator is built for each roll; the field keeps the latest so setDataSetAdapter
        // and onDetachedFromWindow can cancel it.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() still calls onAnimationEnd; this per-roll flag stops a cancelled roll from
            // advancing the line or scheduling another.
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                offset = 0;
                if (!canceled && adapter != null && adapter.getCount() > 0) {
                    // Example with 3 lines: index 2 becomes (2+1) % 3 = 0, wrapping to the first
                    // line.
                    currentIndex = (currentIndex + 1) % adapter.getCount();
                }
                invalidate();
                if (running && !canceled) {
                    postDelayed(rollRunnable, INTERVAL);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            // Removing first leaves just one pending roll after reattaching.
            removeCallbacks(rollRunnable);
            postDelayed(rollRunnable, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(rollRunnable);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // One line is the taller of the ascent-to-descent span and the text size, rounded up; e.g.
        // a span of 18.6px gives 19.
        int textHeight = (int) Math.ceil(Math.max(fm.descent - fm.ascent, textPaint.getTextSize()));
        int height = resolveSize(textHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        int left = getPaddingLeft();
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically: ascent is negative, so subtracting the midpoint of ascent
        // and descent puts the glyph box's middle on the view's middle.
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
        float shift = offset * height;

        canvas.save();
        // The clip hides whatever part of either line has slid outside the view.
        canvas.clipRect(0, 0, getWidth(), height);
        canvas.drawText(fit(adapter.getText(currentIndex), available), left, baseline - shift, textPaint);
        if (offset > 0) {
            String next = adapter.getText((currentIndex + 1) % count);
            canvas.drawText(fit(next, available), left, baseline - shift + height, textPaint);
        }
        canvas.restore();
    }

    /**
     * Ellipsizes at the end to the padded width; a width of zero or less, as before layout, leaves
     * the text whole, and a null line draws as empty.
     */
    private String fit(String text, float width) {
        if (text == null) {
            return "";
        }
        return width > 0 ? TextUtils.ellipsize(text, textPaint, width, TextUtils.TruncateAt.END).toString() : text;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or lines, touches get View's default handling.
        if (onItemClickListener == null || adapter == null || adapter.getCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the press is what delivers the release to this view.
                return true;
            case MotionEvent.ACTION_UP:
                // The release counts only inside the view, and it reports currentIndex, which
                // during a roll is still the line sliding out.
                if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                    performClick();
                    onItemClickListener.onItemClick(this, currentIndex);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnItemClickListener {
        void onItemClick(VerticalRollingTextView view, int index);
    }
}
