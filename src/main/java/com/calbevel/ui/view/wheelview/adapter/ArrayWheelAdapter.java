package com.calbevel.ui.view.wheelview.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter{

    // items
    private ArrayList<T> items;

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, ArrayList<T> items) {
        super(context);
        this.items=items;
    }

    /**
     * Only the list reference is swapped. Observers are notified so the wheel re-reads the count
     * and texts.
     */
    public void notifyDataChanged(ArrayList<T> items){
        this.items=items;
        notifyDataInvalidatedEvent();
    }
    @Override
    public CharSequence getItemText(int index) {
        CharSequence text = null;
        // An index outside the list yields null instead of throwing.
        if (index>=0&&index<items.size()) {
            T item = items.get(index);
            // CharSequence items are returned as they are, so spans are kept. Other types use
            // toString.
            if (item instanceof CharSequence) {
                text = (CharSequence) item;
            } else {
                text = item.toString();
            }
        }
        return text;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
