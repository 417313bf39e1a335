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
 * 搜索页的最近搜索记录。resetList复制传入的记录，调用方之后改动自己的列表不会直接影响这里，
 * 要再调用resetList或clear。
 */
public class ShowHotListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<String> records;

    public ShowHotListAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        records = new ArrayList<>();
    }

    //清空记录
    public void clear() {
        records.clear();
        notifyDataSetChanged();
    }

    public void resetList(ArrayList<String> list) {
        records = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public String getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_show_hot_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_word.setText(records.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_word;

        ViewHolder(View view) {
            tv_word = ButterKnife.findById(view, R.id.tv_word);
        }
    }
}
