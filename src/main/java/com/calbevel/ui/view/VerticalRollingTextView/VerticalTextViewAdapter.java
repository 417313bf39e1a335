/*
 * Adapts a list of strings for DataSetAdapter by returning each item itself as its display text.
 */
package com.calbevel.ui.view.VerticalRollingTextView;

import java.util.List;

/**
 * <p><b>简述</b></p>
 * <滚动控制适配器>
 */
public class VerticalTextViewAdapter extends DataSetAdapter<String>{
    public VerticalTextViewAdapter(List<String> dataSet) {
        super(dataSet);
    }

    @Override
    protected String text(String itemData) {
        return itemData;
    }
}
