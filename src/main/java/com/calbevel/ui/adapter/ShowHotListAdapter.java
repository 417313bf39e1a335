/*
 * Reuses the word cells with a list-row layout for recent searches; it starts empty and owns its
 * list.
 */
package com.calbevel.ui.adapter;

import android.content.Context;

import com.calbevel.R;

import java.util.ArrayList;

/**
 * 搜索页的最近搜索记录。resetList复制传入的记录，调用方之后改动自己的列表不会直接影响这里，
 * 要再调用resetList或clear。
 */
public class ShowHotListAdapter extends ShowHotGridAdapter {

    public ShowHotListAdapter(Context context) {
        super(context, new ArrayList<String>(), R.layout.item_show_hot_list);
    }

    //清空记录
    public void clear() {
        hotWords.clear();
        notifyDataSetChanged();
    }

    public void resetList(ArrayList<String> list) {
        // A new list is built rather than using clear and addAll, so a later clear() empties only
        // this copy.
        hotWords = new ArrayList<>(list);
        notifyDataSetChanged();
    }
}
