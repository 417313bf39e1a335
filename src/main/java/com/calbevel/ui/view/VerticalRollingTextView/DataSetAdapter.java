/*
 * Supplies the lines a VerticalRollingTextView shows, with subclasses turning each list item into
 * text through text(). getCount treats a null list as empty, so the view then draws nothing.
 */
package com.calbevel.ui.view.VerticalRollingTextView;

import java.util.List;

/**
 * <p><b>简述</b></p>
 * <滚动文字的数据源，子类决定每项显示的文字>
 */
public abstract class DataSetAdapter<T> {

    private List<T> dataSet;

    public DataSetAdapter(List<T> dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * 每项显示的文字
     */
    protected abstract String text(T itemData);

    public int getCount() {
        return dataSet == null ? 0 : dataSet.size();
    }

    public String getText(int index) {
        return text(dataSet.get(index));
    }
}
