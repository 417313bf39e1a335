/*
 * Shows a grid of sub-topic labels with at most one highlighted. The highlight is a position
 * index, not an item, so after resetList the same index stays lit whatever item now sits there.
 * Only setSelect and setUnSelect change it.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.R;
import com.calbevel.bean.returnbean.SubTopic;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

/**
 * 才艺列表每一行里的子才艺格子。选中的格子记在selectPosition里，
 * 所以resetList换数据（行复用时）不会丢掉选中状态。
 */
public class InsideGridViewAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<SubTopic> subTopics;
    /**
     * -1表示没有选中的格子
     */
    private int selectPosition = -1;

    public InsideGridViewAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        subTopics = new ArrayList<>();
    }

    /**
     * null按空列表处理
     */
    public void resetList(ArrayList<SubTopic> list) {
        // Keeps the caller's list object rather than copying it, so later changes the caller makes
        // to that list show up at the next rebind.
        subTopics = list != null ? list : new ArrayList<SubTopic>();
        notifyDataSetChanged();
    }

    //选中position下标的格子（单选）
    public void setSelect(int position) {
        // There is no range check: an index past the end, like -1, leaves no cell highlighted.
        selectPosition = position;
        notifyDataSetChanged();
    }

    //取消position下标格子的选中
    public void setUnSelect(int position) {
        // Clears only when this cell is the selected one; for example, setSelect(2) then
        // setUnSelect(3) leaves 2 lit, while setUnSelect(2) resets to -1.
        if (selectPosition == position) {
            selectPosition = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subTopics.size();
    }

    @Override
    public SubTopic getItem(int position) {
        return subTopics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_inside_grid, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubTopic data = subTopics.get(position);
        holder.tv_title.setText(StringUtil.isNotEmpty(data.title) ? data.title : "");
        // 选中：橙底白字；未选中：标签底橙字
        if (position == selectPosition) {
            holder.tv_title.setBackgroundColor(Color.parseColor("#ff8416"));
            holder.tv_title.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.tv_title.setBackgroundResource(R.drawable.frg_home_talent_shpe);
            holder.tv_title.setTextColor(Color.parseColor("#ff8416"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;

        ViewHolder(View view) {
            tv_title = ButterKnife.findById(view, R.id.tv_title);
        }
    }
}
