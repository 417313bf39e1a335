// Stand-in for the PLA library's PLA_AbsListView: base of MultiColumnListView. It scrolls its
// children vertically by touch drag and fling (moving the children themselves, so getChildAt(i).getTop()
// is on-screen), answers canScrollVertically, and reports scrolling to an OnScrollListener.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

public abstract class PLA_AbsListView extends ViewGroup {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        /** firstVisibleItem/visibleItemCount count the children (headers first) shown on screen. */
        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean beingDragged;
    private float downY;
    private float lastY;
    /** How far the content is scrolled, in px from its top. */
    private int scrollOffset;

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
        setWillNotDraw(false);
    }

    /** Height of everything laid out, headers included. */
    protected abstract int getContentHeight();

    protected int getScrollOffset() {
        return scrollOffset;
    }

    private int getMaxScroll() {
        return Math.max(0, getContentHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
        reportScroll();
    }

    /** Every item stays attached, so child i is position i and the first attached position is 0. */
    public int getFirstVisiblePosition() {
        // Always 0 here. In the PLA library it gives the position of the first attached child,
        // which grows as the list scrolls and views are recycled.
        return 0;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? scrollOffset > 0 : scrollOffset < getMaxScroll();
    }

    /** Keeps the offset in range after a re-layout (e.g. the data shrank). */
    protected void clampScrollOffset() {
        scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxScroll()));
    }

    private void scrollContentTo(int y) {
        int target = Math.max(0, Math.min(y, getMaxScroll()));
        int delta = target - scrollOffset;
        if (delta == 0) {
            return;
        }
        scrollOffset = target;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-delta);
        }
        invalidate();
        reportScroll();
    }

    protected void reportScroll() {
        if (onScrollListener == null) {
            return;
        }
        int first = -1;
        int visible = 0;
        int height = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getBottom() > 0 && c.getTop() < height) {
                if (first < 0) {
                    first = i;
                }
                visible++;
            }
        }
        onScrollListener.onScroll(this, Math.max(first, 0), visible, getChildCount());
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                trackVelocity(ev);
                if (!scroller.isFinished()) {
                    // A touch stops a fling and takes the gesture.
                    scroller.abortAnimation();
                    beingDragged = true;
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                } else {
                    beingDragged = false;
                }
                return beingDragged;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!beingDragged && Math.abs(ev.getY() - downY) > touchSlop) {
                    beingDragged = true;
                    lastY = ev.getY();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                return beingDragged;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                recycleVelocity();
                return false;
            default:
                return beingDragged;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (!beingDragged && Math.abs(y - downY) > touchSlop) {
                    beingDragged = true;
                    lastY = y;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                if (beingDragged) {
                    scrollContentTo(scrollOffset + (int) (lastY - y));
                    lastY = y;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    velocity = (int) velocityTracker.getYVelocity();
                }
                if (beingDragged && Math.abs(velocity) > minFling && getMaxScroll() > 0) {
                    scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, getMaxScroll());
                    setScrollState(OnScrollListener.SCROLL_STATE_FLING);
                    postInvalidateOnAnimation();
                } else {
                    setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                }
                beingDragged = false;
                recycleVelocity();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                recycleVelocity();
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollContentTo(scroller.getCurrY());
            if (scroller.isFinished()) {
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                postInvalidateOnAnimation();
            }
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
