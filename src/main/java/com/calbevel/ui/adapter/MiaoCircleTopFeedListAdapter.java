/*
 * Lists a circle's pinned posts as plain text rows. resetList replaces the whole list with a copy
 * of the caller's list, and getView draws each row through a ViewHolder kept in the recycled row's
 * tag.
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
import com.calbevel.bean.returnbean.TopicContentBean;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

/**
 * 圈子详情头部的置顶帖列表，每行显示"置顶"标记和帖子内容。
 */
public class MiaoCircleTopFeedListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Starts empty and changes only in resetList, so the list shows no rows until then.
     */
    private ArrayList<TopicContentBean.Data.TopFeed> datas;

    public MiaoCircleTopFeedListAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    /**
     * Clearing and then adding copies the items, so later changes to the caller's list do not show
     * up here until the next resetList.
     */
    public void resetList(ArrayList<TopicContentBean.Data.TopFeed> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public TopicContentBean.Data.TopFeed getItem(int position) {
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
            // Rows are inflated only when ListView has none to recycle; otherwise the holder saved
            // in the tag is reused.
            convertView = layoutInflater.inflate(R.layout.item_top_feed, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicContentBean.Data.TopFeed data = datas.get(position);
        // Empty or null content sets "", so a recycled row never keeps the text of an earlier
        // post.
        holder.tv_content.setText(StringUtil.isNotEmpty(data.content) ? data.content : "");
        return convertView;
    }

    class ViewHolder {
        TextView tv_content;

        ViewHolder(View view) {
            tv_content = ButterKnife.findById(view, R.id.tv_content);
        }
    }
}
