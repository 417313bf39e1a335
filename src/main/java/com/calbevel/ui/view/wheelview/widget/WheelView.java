/*
 * Scrolling picker that draws adapter item views straight onto its canvas instead of holding them
 * as children. currentItem and scrollingOffset together give the position: rows are drawn around
 * the middle row shifted by the offset, and doScroll turns pixels of movement into offset,
 * stepping currentItem each time the offset passes half a row. Drags feed doScroll directly;
 * flings, settles and tap scrolls go through a Scroller polled by scrollRunnable each animation
 * frame, a fling ending in a settle (justify) and a settle ending in finishScrolling.
 * startScrolling and finishScrolling bracket each scroll so listeners hear one start and one end.
 */
package com.calbevel.ui.view.wheelview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.calbevel.ui.view.wheelview.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Numeric/text wheel: a vertical list of adapter items with the current one in the highlighted
 * middle row. Dragging or flinging moves the current item; a tap on another row scrolls to it.
 * Scrolling listeners hear when a scroll starts and when it has settled on an item.
 */
public class WheelView extends View {

    /** Default count of visible items */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** Item height in dp when no item can be measured */
    private static final int DEF_ITEM_HEIGHT = 40;
    /** Duration of the settle and tap scrolls */
    private static final int SCROLL_DURATION = 300;

    /**
     * Scroller modes: a fling is followed by a settle on the nearest row, a settle just finishes.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_JUSTIFY = 2;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Cached row height in px; 0 means not yet measured, and setViewAdapter resets it so a new
     * adapter's items are measured again.
     */
    private int itemHeight = 0;
    /** How far the items are drawn below their resting place, in px (negative = above) */
    private float scrollingOffset = 0;

    /**
     * True from the first movement until finishScrolling; it keeps listeners from hearing a second
     * start, and while it is set a release without a drag settles instead of acting as a tap.
     */
    private boolean isScrollingPerformed = false;
    private boolean isDragging = false;
    private float lastTouchY;
    private float downY;
    private VelocityTracker velocityTracker;
    /**
     * Fling and settle scrolls run from y = 0; lastScrollY holds the last y read so only the
     * change is applied.
     */
    private final Scroller scroller;
    private int scrollMode = MODE_NONE;
    private int lastScrollY;
    private final int touchSlop;
    private final int minFlingVelocity;

    /** Item views handed back to the adapter as convertView */
    private final List<View> recycledViews = new LinkedList<>();

    private final Paint linePaint = new Paint();
    private final Paint centerPaint = new Paint();
    private final GradientDrawable topShadow;
    private final GradientDrawable bottomShadow;

    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    /**
     * Changes and invalidations are handled alike: clamp the current item and remeasure.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            computeWheelScroll();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#dddddd"));
        // At least one pixel wide on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, density));
        centerPaint.setColor(Color.parseColor("#10fc4c7e"));
        // One color list runs from each outer edge toward the middle row, giving the fade; bounds
        // are set in each onDraw.
        int[] shadowColors = new int[]{0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        setClickable(true);
    }

    /**
     * Sets view adapter. Usually new adapters contain different views, so it needs to rebuild
     * view by calling measure.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes reach the wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Pooled views belong to the old adapter and must not be handed to the new one as
        // convertView.
        recycledViews.clear();
        itemHeight = 0;
        onDataChanged();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Sets the desired count of visible items (the wheel's height when it wraps its content).
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item without animation; an index outside the items is moved to the
     * nearest end.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count <= 0) {
            currentItem = 0;
        } else {
            // Example with 10 items: 12 becomes 9 and -1 becomes 0; with no items the current item
            // is 0.
            currentItem = Math.max(0, Math.min(count - 1, index));
        }
        scrollingOffset = 0;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * The adapter's items changed: keep the current item within them and redraw.
     */
    private void onDataChanged() {
        int count = getItemsCount();
        // Example: current 7 with the count dropping to 5 gives 4; with no items it gives 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        // During a scroll the offset is kept so the moving rows do not jump.
        if (!isScrollingPerformed) {
            scrollingOffset = 0;
        }
        requestLayout();
        invalidate();
    }

    private void notifyScrollingListenersAboutStart() {
        // Listeners are called on a copy so one can add or remove listeners inside its callback.
        for (OnWheelScrollListener listener : new LinkedList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : new LinkedList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * Height of one row: the measured height of an item view, or 40dp.
     */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (getItemsCount() > 0) {
            // Item 0 is measured unconstrained and its height is used for every row, so items are
            // taken to share one height.
            View view = getItemView(0);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
                // The measured view joins the pool so the next getItemView reuses it.
                recycledViews.add(view);
            }
        }
        if (itemHeight <= 0) {
            // Fallback of 40dp, e.g. 80px at density 2; it is cached too, so items are not
            // measured again until setViewAdapter resets the height.
            itemHeight = (int) (DEF_ITEM_HEIGHT * getResources().getDisplayMetrics().density + 0.5f);
        }
        return itemHeight;
    }

    private View getItemView(int index) {
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(0);
        View view = viewAdapter.getItem(index, convertView, null);
        // When the adapter returns no view, the unused convertView goes back to the pool.
        if (view == null && convertView != null) {
            recycledViews.add(convertView);
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wraps to visibleItems rows plus padding, e.g. 5 rows of 80px give 400px; a parent's
        // exact or smaller limit wins through resolveSize.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int minWidth = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(Math.max(minWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        int rowHeight = getItemHeight();
        // Top of the middle row; the selection band, both lines and both fades are placed from it.
        float centerTop = getPaddingTop() + (height - rowHeight) / 2f;

        // 中间选中行
        canvas.drawRect(getPaddingLeft(), centerTop, getPaddingLeft() + width, centerTop + rowHeight, centerPaint);

        int count = getItemsCount();
        if (count > 0) {
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
            // Rows needed on each side of the middle, plus one spare for the offset; e.g. a 200px
            // area with 40px rows gives ceil(2.5) + 1 = 4, so up to 9 rows are drawn.
            int half = (int) Math.ceil(height / 2f / rowHeight) + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                // Rows past either end are left blank; the list does not wrap around.
                if (index < 0 || index >= count) {
                    continue;
                }
                View view = getItemView(index);
                if (view == null) {
                    continue;
                }
                // Each view is measured and laid out to exactly one row here, since the wheel
                // draws it without adding it as a child.
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, rowHeight);
                canvas.save();
                // Row i sits i rows from the middle, shifted by the current offset.
                canvas.translate(getPaddingLeft(), centerTop + i * rowHeight + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
                // Back to the pool at once, so one view can be reused for every row of the frame.
                recycledViews.add(view);
            }
            canvas.restore();
        }

        // 上下渐隐，突出中间一行
        topShadow.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, (int) centerTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(getPaddingLeft(), (int) (centerTop + rowHeight), getPaddingLeft() + width, getPaddingTop() + height);
        bottomShadow.draw(canvas);
        // Drawn last so the lines sit above the fades at both edges of the middle row.
        canvas.drawLine(getPaddingLeft(), centerTop, getPaddingLeft() + width, centerTop, linePaint);
        canvas.drawLine(getPaddingLeft(), centerTop + rowHeight, getPaddingLeft() + width, centerTop + rowHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() <= 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once the wheel has it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops a running fling or settle; the scroll goes on from here.
                stopScrolling();
                downY = lastTouchY = event.getY();
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // The slop is measured from the press; once passed, only the step since the
                // previous event is applied, so travel inside the slop is not added.
                if (!isDragging && Math.abs(y - downY) > touchSlop) {
                    isDragging = true;
                    startScrolling();
                }
                if (isDragging) {
                    doScroll(y - lastTouchY);
                }
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Velocity in px per second; a release faster than the system's minimum fling
                    // speed flings, a slower one settles on the nearest row.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling((int) velocity);
                    } else {
                        justify();
                    }
                } else if (isScrollingPerformed) {
                    // A press that stopped a fling or settle leaves the wheel between rows, so
                    // this release settles it rather than acting as a tap.
                    justify();
                } else {
                    // 点击某一行则滚到该行
                    int rowHeight = getItemHeight();
                    float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Rows from the middle to the touch, rounded; e.g. a 200px area with 40px rows
                    // has its middle at 100, and a tap at y 170 gives round(1.75) = 2.
                    int items = Math.round((event.getY() - center) / rowHeight);
                    int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + items));
                    if (target != currentItem) {
                        startScrolling();
                        // A negative distance moves rows up, toward later items: for the tap
                        // above, (c - (c+2)) * 40 = -80, and doScroll advances currentItem twice
                        // as it runs.
                        smoothScrollBy((currentItem - target) * rowHeight);
                    }
                    // Runs for every tap, including one on the middle row that scrolls nowhere.
                    performClick();
                }
                releaseVelocityTracker();
                isDragging = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                isDragging = false;
                // A cancelled drag still settles, so the wheel is not left between rows.
                if (isScrollingPerformed) {
                    justify();
                }
                break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }
    }

    /**
     * Always zeroes the offset and clears the mode, but tells listeners only if a start was
     * reported.
     */
    private void finishScrolling() {
        scrollMode = MODE_NONE;
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            notifyScrollingListenersAboutEnd();
        }
    }

    private void stopScrolling() {
        // Halts motion where it is; unlike finishScrolling it keeps the offset and the started
        // flag and notifies nobody.
        scroller.forceFinished(true);
        removeCallbacks(scrollRunnable);
        scrollMode = MODE_NONE;
    }

    /**
     * Moves the items by delta px. Every half row passed changes the current item; at either end
     * the items stop.
     *
     * @return false when an end stopped the movement
     */
    private boolean doScroll(float delta) {
        int count = getItemsCount();
        int rowHeight = getItemHeight();
        // Example with 40px rows: an offset of 25 is past half a row, so currentItem drops by one
        // and the offset becomes -15; a positive delta thus brings earlier items to the middle.
        scrollingOffset += delta;
        boolean moved = true;
        while (scrollingOffset > rowHeight / 2f && currentItem > 0) {
            currentItem--;
            scrollingOffset -= rowHeight;
        }
        while (scrollingOffset < -rowHeight / 2f && currentItem < count - 1) {
            currentItem++;
            scrollingOffset += rowHeight;
        }
        // At the first item no downward offset is kept, at the last no upward one, so neither end
        // can be pulled past the middle row.
        if (currentItem == 0 && scrollingOffset > 0) {
            scrollingOffset = 0;
            moved = false;
        }
        if (currentItem >= count - 1 && scrollingOffset < 0) {
            scrollingOffset = 0;
            moved = false;
        }
        invalidate();
        return moved;
    }

    private void fling(int velocityY) {
        lastScrollY = 0;
        scrollMode = MODE_FLING;
        // Starts at 0 with wide bounds, so doScroll's end checks are what stop a fling; the
        // velocity's sign gives the direction.
        scroller.fling(0, 0, 0, velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
        postOnAnimation(scrollRunnable);
    }

    /**
     * Settles the items on the nearest row.
     */
    private void justify() {
        if (Math.abs(scrollingOffset) >= 1) {
            // Scrolling by minus the offset brings the nearest row back to the middle, e.g. an
            // offset of -15 scrolls 15px down.
            smoothScrollBy(-scrollingOffset);
        } else {
            finishScrolling();
        }
    }

    private void smoothScrollBy(float distance) {
        lastScrollY = 0;
        scrollMode = MODE_JUSTIFY;
        // The distance is rounded to whole pixels; any remainder is cleared when finishScrolling
        // zeroes the offset.
        scroller.startScroll(0, 0, 0, Math.round(distance), SCROLL_DURATION);
        postOnAnimation(scrollRunnable);
    }

    private void computeWheelScroll() {
        boolean running = scroller.computeScrollOffset();
        int y = scroller.getCurrY();
        // The Scroller counts from 0; only the change since the last frame goes to doScroll, which
        // keeps its own offset.
        int delta = y - lastScrollY;
        lastScrollY = y;
        // doScroll returning false means an end stopped the rows, so the Scroller is halted
        // instead of running on with no effect.
        if (delta != 0 && !doScroll(delta)) {
            // An end was reached.
            scroller.forceFinished(true);
            running = false;
        }
        // computeScrollOffset still returns true on the frame that reaches the end while
        // isFinished is already true, so both checks together stop after that final step.
        if (running && !scroller.isFinished()) {
            postOnAnimation(scrollRunnable);
            return;
        }
        // A fling can stop between rows, so it is followed by a settle; a settle or tap scroll
        // ends the scroll here.
        if (scrollMode == MODE_FLING) {
            justify();
        } else {
            finishScrolling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The wheel is gone (its dialog closed): stop without reporting.
        stopScrolling();
        isScrollingPerformed = false;
        // Clearing these lets a reattached wheel draw at rest and report the start of its next
        // scroll.
        scrollingOffset = 0;
        super.onDetachedFromWindow();
    }
}
