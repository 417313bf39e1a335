/*
 * A GridView measured as tall as all its rows, so it never scrolls itself and can sit inside a
 * scrolling parent.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，高度包含全部行，用于ScrollView或列表项中
 */
public class InsideGrideView extends GridView {

    public InsideGrideView(Context context) {
        super(context);
    }

    public InsideGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsideGrideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits; with AT_MOST
        // the grid measures to the total height of its rows. The incoming height spec is ignored.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
