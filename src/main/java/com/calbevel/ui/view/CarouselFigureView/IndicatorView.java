/*
 * Shows a horizontal row of PointView dots, one per item of the attached adapter, and marks as
 * selected the dot whose index matches setSelected. Colors, size and spacing are held in fields so
 * that dots built later use them. Size and spacing changes rebuild every dot through init, while
 * color changes update the existing dots in place.
 */
package com.calbevel.ui.view.CarouselFigureView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbevel.utils.DensityUtil;

public class IndicatorView extends LinearLayout {

    private int selectedColor = Color.RED;
    private int unSelectedColor = Color.GRAY;
    private int pointSize = 8;
    private int spacing = 20;
    private CarouseFigureBaseAdapter adapter;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(CarouseFigureBaseAdapter adapter) {

        this.adapter = adapter;
        init();

    }

    /**
     * 初始化
     */
    public void init() {
        // Rebuilds every dot, none before an adapter is set, and clears the selection, so callers
        // select again afterwards.
        removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getSize(); i++) {

            PointView pointView = new PointView(getContext());
            // Each dot is pointSize + spacing dp wide and pointSize dp high, so the spacing sits
            // inside the dot's width rather than in margins; with the defaults that is 28 by 8 dp.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(DensityUtil.dp2px(getContext(), pointSize+spacing), DensityUtil.dp2px(getContext(), pointSize));
            pointView.setLayoutParams(lp);
            pointView.setColor(selectedColor, unSelectedColor);
            addView(pointView);
        }

    }

    /**
     * 设置选中的position
     *
     * @param position
     */
    public void setSelected(int position) {

        for (int i = 0; i < getChildCount(); i++) {

            // A position outside 0 to getChildCount() - 1 leaves every dot unselected.
            if (i == position) {
                getChildAt(i).setSelected(true);
            } else {
                getChildAt(i).setSelected(false);
            }
            getChildAt(i).invalidate();
        }
    }

    /**
     * 设置选中颜色和未选中的颜色
     *
     * @param selectedColor
     * @param unSelectedColor
     */
    public void setPointColor(int selectedColor, int unSelectedColor) {
        // Also stored, so dots rebuilt by a later init get the same colors.
        this.selectedColor = selectedColor;
        this.unSelectedColor = unSelectedColor;
        for (int i = 0; i < getChildCount(); i++) {
            // The cast relies on init adding only PointView children.
            PointView pointView = (PointView) getChildAt(i);
            pointView.setColor(selectedColor, unSelectedColor);
            pointView.invalidate();
        }
    }

    /**
     * 设置点的大小
     *
     * @param size
     */
    public void setPointSize(int size) {
        this.pointSize = size;
        init();
    }
    /**
     * 设置点的间距
     *
     * @param spacing
     */
    public void setPointSpacing(int spacing) {
        this.spacing = spacing;
        init();
    }
}
