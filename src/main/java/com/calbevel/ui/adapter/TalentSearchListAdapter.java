/*
 * Shows talent search results, one title per row, from a list the adapter owns and refills with
 * resetList. Row views are recycled through a ViewHolder kept in each view's tag.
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
import com.calbevel.bean.returnbean.TalentSearchBean;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

/**
 * 才艺搜索结果，每行显示一个才艺名称。
 */
public class TalentSearchListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<TalentSearchBean.Data> datas;

    public TalentSearchListAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    /**
     * Clears then copies, so the adapter never shares the caller's list and a new search replaces
     * the earlier results entirely.
     */
    public void resetList(ArrayList<TalentSearchBean.Data> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public TalentSearchBean.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; the holder is stored in the
            // tag so later binds skip the lookup.
            convertView = layoutInflater.inflate(R.layout.item_talent_search, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TalentSearchBean.Data data = datas.get(position);
        // An empty or missing title shows as blank, which also clears text left by a recycled row.
        holder.tv_title.setText(StringUtil.isNotEmpty(data.title) ? data.title : "");
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;

        ViewHolder(View view) {
            tv_title = ButterKnife.findById(view, R.id.tv_title);
        }
    }
}
