// Stand-in for the PLA library's MultiColumnListView: header views on top, then the adapter's item
// views in 2 columns, each item placed in the column that is shortest so far (a waterfall); it
// re-lays out when the adapter reports a data change.
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AbsListView;

import java.util.ArrayList;

public class MultiColumnListView extends PLA_AbsListView {

    /**
     * Fixed at 2 here, unlike the PLA library, which takes the column count from its
     * plaColumnNumber layout attribute.
     */
    private static final int COLUMN_COUNT = 2;

    private final ArrayList<View> headerViews = new ArrayList<>();
    private final ArrayList<View> itemViews = new ArrayList<>();
    private final ArrayList<Integer> itemTypes = new ArrayList<>();
    private ListAdapter adapter;
    /** Content-space top and left of every child, in child order. */
    private int[] childTops = new int[0];
    private int[] childLefts = new int[0];
    private int contentHeight;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        headerViews.add(v);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (!checkLayoutParams(lp)) {
            lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
        }
        addViewInLayout(v, headerViews.size() - 1, lp, true);
        requestLayout();
        invalidate();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        for (View v : itemViews) {
            removeViewInLayout(v);
        }
        itemViews.clear();
        itemTypes.clear();
        fillItems();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** (Re)binds one view per adapter position, handing the old view of the same type back as convertView. */
    private void fillItems() {
        int count = adapter == null ? 0 : adapter.getCount();
        ArrayList<View> old = new ArrayList<>(itemViews);
        ArrayList<Integer> oldTypes = new ArrayList<>(itemTypes);
        for (View v : old) {
            removeViewInLayout(v);
        }
        itemViews.clear();
        itemTypes.clear();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            View convert = i < old.size() && oldTypes.get(i) == type ? old.get(i) : null;
            // Here every position is bound and attached at once and stays attached. The PLA
            // library creates views only for visible positions and recycles those that scroll off,
            // so here getView runs for the whole adapter on each data change.
            View v = adapter.getView(i, convert, this);
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeViewInLayout(v);
            }
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (!checkLayoutParams(lp)) {
                lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
            }
            addViewInLayout(v, -1, lp, true);
            itemViews.add(v);
            itemTypes.add(type);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected int getContentHeight() {
        return contentHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        int columnWidth = inner / COLUMN_COUNT;
        int childCount = getChildCount();
        childTops = new int[childCount];
        childLefts = new int[childCount];
        int y = 0;
        int[] columnBottoms = new int[COLUMN_COUNT];
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                childTops[i] = y;
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            boolean header = headerViews.contains(child);
            int available = (header ? inner : columnWidth) - lp.leftMargin - lp.rightMargin;
            int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : unspecified;
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.EXACTLY), heightSpec);
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (header) {
                childLefts[i] = lp.leftMargin;
                childTops[i] = y + lp.topMargin;
                y += h;
                for (int c = 0; c < COLUMN_COUNT; c++) {
                    columnBottoms[c] = y;
                }
            } else {
                int col = 0;
                for (int c = 1; c < COLUMN_COUNT; c++) {
                    if (columnBottoms[c] < columnBottoms[col]) {
                        col = c;
                    }
                }
                childLefts[i] = col * columnWidth + lp.leftMargin;
                childTops[i] = columnBottoms[col] + lp.topMargin;
                columnBottoms[col] += h;
            }
        }
        contentHeight = y;
        for (int c = 0; c < COLUMN_COUNT; c++) {
            contentHeight = Math.max(contentHeight, columnBottoms[c]);
        }
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        clampScrollOffset();
        int offset = getScrollOffset();
        for (int i = 0; i < getChildCount() && i < childTops.length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + childLefts[i];
            int top = getPaddingTop() + childTops[i] - offset;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        reportScroll();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
