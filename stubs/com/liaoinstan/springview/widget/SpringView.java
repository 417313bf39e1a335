// Stand-in for the SpringView library's SpringView: a pull-to-refresh container around one content
// view (declared in the layout). Dragging down while the content is at its top shows the header and,
// released past the header's limit, calls onRefresh; dragging up while the content is at its end
// shows the footer and calls onLoadmore. onFinishFreshAndLoad hides them again.
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.BaseFooter;
import com.liaoinstan.springview.container.BaseHeader;

public class SpringView extends ViewGroup {

    /** OVERLAP: the content slides over a header/footer lying under it; FOLLOW: they move with the content. */
    public enum Type {OVERLAP, FOLLOW}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /**
     * What SpringView asks of a header or footer. rootView is the view getView returned.
     * <ul>
     * <li>getView: builds the view inside the given container (it may attach itself and return the container).</li>
     * <li>getDragLimitHeight: drag distance past which a release refreshes/loads (0 or less: the view's height).</li>
     * <li>getDragMaxHeight: farthest drag distance (0 or less: no limit).</li>
     * <li>getDragSpringHeight: distance the view stays open while refreshing/loading (0 or less: its height).</li>
     * <li>onPreDrag: a drag towards this view starts.</li>
     * <li>onDropAnim: the drag distance changed to dy (always positive).</li>
     * <li>onLimitDes: upORdown is true when the drag has just gone past the limit (a release now
     * refreshes/loads), false when it has gone back under it.</li>
     * <li>onStartAnim: refreshing/loading starts (the listener is called right after).</li>
     * <li>onFinishAnim: onFinishFreshAndLoad ended the refresh/load.</li>
     * </ul>
     */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        int getDragLimitHeight(View rootView);

        int getDragMaxHeight(View rootView);

        int getDragSpringHeight(View rootView);

        void onPreDrag(View rootView);

        void onDropAnim(View rootView, int dy);

        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    /** Finger distance is halved into drag distance. */
    private static final float RESISTANCE = 0.5f;

    private final int touchSlop;
    private View contentView;
    private FrameLayout headerLay;
    private FrameLayout footerLay;
    private View headerView;
    private View footerView;
    private BaseHeader header;
    private BaseFooter footer;
    private OnFreshListener listener;
    private Type type = Type.OVERLAP;

    private int state = STATE_IDLE;
    private int drag = DRAG_NONE;
    /** Positive: header shown by that many px; negative: footer shown. */
    private int offset;
    private float downY;
    private float dragStartY;
    private boolean pastLimit;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(getChildCount() - 1);
        }
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        if (child != headerLay && child != footerLay) {
            contentView = child;
        }
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setType(Type type) {
        this.type = type == null ? Type.OVERLAP : type;
        applyOffset(offset);
        requestLayout();
    }

    public void setHeader(BaseHeader header) {
        if (headerLay != null) {
            removeView(headerLay);
        }
        this.header = header;
        headerLay = null;
        headerView = null;
        if (header != null) {
            headerLay = new FrameLayout(getContext());
            headerView = attachHander(header, headerLay);
            headerLay.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            // Index 0: drawn under the content.
            super.addView(headerLay, 0, generateDefaultLayoutParams());
        }
    }

    public void setFooter(BaseFooter footer) {
        if (footerLay != null) {
            removeView(footerLay);
        }
        this.footer = footer;
        footerLay = null;
        footerView = null;
        if (footer != null) {
            footerLay = new FrameLayout(getContext());
            footerView = attachHander(footer, footerLay);
            footerLay.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
            super.addView(footerLay, 0, generateDefaultLayoutParams());
        }
    }

    public BaseHeader getHeader() {
        return header;
    }

    public BaseFooter getFooter() {
        return footer;
    }

    /** Ends a running refresh or load: the header/footer closes and gets onFinishAnim. */
    public void onFinishFreshAndLoad() {
        int old = state;
        state = STATE_IDLE;
        if (drag == DRAG_NONE) {
            applyOffset(0);
        }
        if (old == STATE_REFRESHING && header != null) {
            header.onFinishAnim();
        } else if (old == STATE_LOADING && footer != null) {
            footer.onFinishAnim();
        }
    }

    private View attachHander(DragHander hander, FrameLayout lay) {
        View view = hander.getView(LayoutInflater.from(getContext()), lay);
        if (view == null) {
            return lay;
        }
        if (view != lay && view.getParent() == null) {
            lay.addView(view);
        }
        return view;
    }

    // ---- measuring and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (contentView != null) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            width = contentView.getMeasuredWidth();
            height = contentView.getMeasuredHeight();
        }
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (contentView != null) {
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (headerLay != null) {
            headerLay.measure(exactWidth, unspecified);
        }
        if (footerLay != null) {
            footerLay.measure(exactWidth, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        if (contentView != null) {
            contentView.layout(0, 0, w, h);
        }
        if (headerLay != null) {
            int hh = headerLay.getMeasuredHeight();
            if (type == Type.FOLLOW) {
                headerLay.layout(0, -hh, w, 0);
            } else {
                headerLay.layout(0, 0, w, hh);
            }
        }
        if (footerLay != null) {
            int fh = footerLay.getMeasuredHeight();
            if (type == Type.FOLLOW) {
                footerLay.layout(0, h, w, h + fh);
            } else {
                footerLay.layout(0, h - fh, w, h);
            }
        }
    }

    private void applyOffset(int value) {
        offset = value;
        if (type == Type.FOLLOW) {
            if (contentView != null) {
                contentView.setTranslationY(0);
            }
            scrollTo(0, -value);
        } else {
            scrollTo(0, 0);
            if (contentView != null) {
                contentView.setTranslationY(value);
            }
        }
        if (headerLay != null) {
            headerLay.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        }
        if (footerLay != null) {
            footerLay.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }
    }

    // ---- touch ----

    private boolean canContentScrollUp() {
        return contentView != null && contentView.canScrollVertically(-1);
    }

    private boolean canContentScrollDown() {
        return contentView != null && contentView.canScrollVertically(1);
    }

    /** Starts a drag once the finger moved past the slop towards a header/footer the content cannot scroll to. */
    private boolean startDragIfNeeded(float y) {
        if (drag != DRAG_NONE) {
            return true;
        }
        if (state != STATE_IDLE || !isEnabled()) {
            return false;
        }
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop) {
            return false;
        }
        if (dy > 0 && header != null && !canContentScrollUp()) {
            drag = DRAG_DOWN;
            header.onPreDrag(headerView);
        } else if (dy < 0 && footer != null && !canContentScrollDown()) {
            drag = DRAG_UP;
            footer.onPreDrag(footerView);
        } else {
            return false;
        }
        dragStartY = y;
        pastLimit = false;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = DRAG_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev.getY());
            default:
                return drag != DRAG_NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev.getY())) {
                    onDrag(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void onDrag(float y) {
        int dist = (int) ((y - dragStartY) * RESISTANCE);
        DragHander hander;
        View view;
        if (drag == DRAG_DOWN) {
            hander = header;
            view = headerView;
        } else {
            hander = footer;
            view = footerView;
            dist = -dist;
        }
        int max = hander.getDragMaxHeight(view);
        if (dist < 0) {
            dist = 0;
        }
        if (max > 0 && dist > max) {
            dist = max;
        }
        applyOffset(drag == DRAG_DOWN ? dist : -dist);
        hander.onDropAnim(view, dist);
        boolean nowPast = dist >= limitOf(hander, view);
        if (nowPast != pastLimit) {
            pastLimit = nowPast;
            hander.onLimitDes(view, nowPast);
        }
    }

    private void release() {
        int mode = drag;
        drag = DRAG_NONE;
        if (mode == DRAG_DOWN && header != null && offset > 0 && offset >= limitOf(header, headerView)) {
            state = STATE_REFRESHING;
            applyOffset(springOf(header, headerView));
            header.onStartAnim();
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (mode == DRAG_UP && footer != null && offset < 0 && -offset >= limitOf(footer, footerView)) {
            state = STATE_LOADING;
            applyOffset(-springOf(footer, footerView));
            footer.onStartAnim();
            if (listener != null) {
                listener.onLoadmore();
            }
        } else if (mode != DRAG_NONE) {
            applyOffset(0);
        }
    }

    private static int limitOf(DragHander hander, View view) {
        int limit = hander.getDragLimitHeight(view);
        return limit > 0 ? limit : Math.max(1, view.getMeasuredHeight());
    }

    private static int springOf(DragHander hander, View view) {
        int spring = hander.getDragSpringHeight(view);
        return spring > 0 ? spring : view.getMeasuredHeight();
    }
}
