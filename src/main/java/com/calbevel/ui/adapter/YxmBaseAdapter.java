/*
 * Base adapter that holds a card click listener, which subclasses read through the protected
 * field.
 */
package com.calbevel.ui.adapter;

import android.widget.BaseAdapter;

import com.calbevel.listener.CardLayoutClickListener;

/** 适配器基类,实现了适配器所需要的通用内容
 *
 */
public abstract class YxmBaseAdapter extends BaseAdapter {
    protected CardLayoutClickListener cardLayoutClickListener;


    public void setOnCardLayoutClick(CardLayoutClickListener cardLayoutClickListener) {
        this.cardLayoutClickListener = cardLayoutClickListener;
    }
}
