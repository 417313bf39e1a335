package com.calbevel.ui.view.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract wheel adapter whose items are single centred text lines taken from getItemText.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Default text color */
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");
    /** Default text size in sp */
    public static final int DEFAULT_TEXT_SIZE = 18;
    /** Vertical padding of an item in dp */
    private static final int ITEM_PADDING = 10;

    protected Context context;
    private List<DataSetObserver> datasetObservers;

    /**
     * Constructor
     * @param context the current context
     */
    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns text for specified item
     * @param index the item index
     * @return the text of specified items, null for an index outside the items
     */
    public abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        textView.setText(text == null ? "" : text);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Creates the TextView an item is shown in.
     */
    private TextView createTextView() {
        TextView view = new TextView(context);
        int padding = (int) (ITEM_PADDING * context.getResources().getDisplayMetrics().density + 0.5f);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(DEFAULT_TEXT_SIZE);
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setSingleLine();
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * Notifies observers about data changing
     */
    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                observer.onChanged();
            }
        }
    }

    /**
     * Notifies observers about invalidating data
     */
    protected void notifyDataInvalidatedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                observer.onInvalidated();
            }
        }
    }
}
