/*
 * Shows a list of words, one TextView per cell, and recycles cells through a ViewHolder kept in
 * each view's tag. The list and the cell layout are fixed by the constructor, and a subclass can
 * supply both.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.R;

import java.util.ArrayList;

/**
 * 搜索页的热门搜索词格子。用传入的列表本身，点击时调用方按位置从同一列表取词。
 */
public class ShowHotGridAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * This field is protected so ShowHotListAdapter can replace or clear it. getCount, getItem and
     * getView all read it directly, so a change appears after notifyDataSetChanged.
     */
    protected ArrayList<String> hotWords;
    private final int itemLayout;

    public ShowHotGridAdapter(Context context, ArrayList<String> hotWords) {
        this(context, hotWords, R.layout.item_show_hot_grid);
    }

    protected ShowHotGridAdapter(Context context, ArrayList<String> hotWords, int itemLayout) {
        this.layoutInflater = LayoutInflater.from(context);
        this.hotWords = hotWords;
        this.itemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return hotWords.size();
    }

    @Override
    public String getItem(int position) {
        return hotWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(itemLayout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes straight into hotWords, so cell order is list order, the same order
        // click handlers index.
        holder.tv_word.setText(hotWords.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_word;

        ViewHolder(View view) {
            tv_word = ButterKnife.findById(view, R.id.tv_word);
        }
    }
}
