/*
 * Shows recommended users as selectable cells, keeping a parallel Boolean list where index i is
 * the selection state of datas.get(i). The constructor marks every user selected. A tap on a cell
 * flips that index and redraws the grid, and getSelectedUser reads the two lists together to
 * collect uids. Each bind sets the text and both colours of the select label, so a recycled cell
 * always shows its current state.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.returnbean.RecomUserBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

/**
 * 推荐关注的用户格子。开始时全部选中，点击格子切换选中；getSelectedUser返回选中用户的uid，
 * 提交时一起关注。
 */
public class RecommandUserListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<RecomUserBean.RecomBean> datas;
    /**
     * 与datas按下标对应的选中状态
     */
    private ArrayList<Boolean> selected;

    public RecommandUserListAdapter(Context context, ArrayList<RecomUserBean.RecomBean> datas) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, not copied.
        this.datas = datas;
        selected = new ArrayList<>();
        // One true per user, so before any tap every user counts as selected.
        for (int i = 0; i < datas.size(); i++) {
            selected.add(true);
        }
    }

    /**
     * 选中用户的uid，按列表顺序
     */
    public ArrayList<String> getSelectedUser() {
        // For example, with three users and only the second one deselected, this returns the uids
        // of the first and third, in that order. With no users it returns an empty list.
        ArrayList<String> uids = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (selected.get(i)) {
                uids.add(datas.get(i).uid);
            }
        }
        return uids;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public RecomUserBean.RecomBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_recommand_user, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecomUserBean.RecomBean data = datas.get(position);

        //头像
        if (StringUtil.isNotEmpty(data.headPic)) {
            Picasso.with(context).load(Constance.getCompressUrl(data.headPic))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_list_head_default)
                    .error(R.drawable.frg_home_list_head_default)
                    .into(holder.iv_head);
        } else {
            Picasso.with(context).load(R.drawable.frg_home_list_head_default).into(holder.iv_head);
        }
        holder.tv_name.setText(StringUtil.isNotEmpty(data.nickName) ? data.nickName : "");
        // Missing counts default to "0"; for example, journalNum "5" with an empty fansNum shows
        // "5篇日记 0粉丝".
        holder.tv_info.setText((StringUtil.isNotEmpty(data.journalNum) ? data.journalNum : "0") + "篇日记 "
                + (StringUtil.isNotEmpty(data.fansNum) ? data.fansNum : "0") + "粉丝");

        //选中状态
        if (selected.get(position)) {
            holder.tv_select.setText("已选");
            holder.tv_select.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_select.setBackgroundColor(Color.parseColor("#ff316b"));
        } else {
            holder.tv_select.setText("选择");
            holder.tv_select.setTextColor(Color.parseColor("#666666"));
            holder.tv_select.setBackgroundColor(Color.parseColor("#dddddd"));
        }
        // The listener is replaced on every bind and captures this bind's position, so a recycled
        // cell toggles the user it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag and then calling notifyDataSetChanged redraws the cell through
                // getView, which shows the new state.
                selected.set(position, !selected.get(position));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        CircleImageView iv_head;
        TextView tv_name;
        TextView tv_info;
        TextView tv_select;

        ViewHolder(View view) {
            iv_head = ButterKnife.findById(view, R.id.iv_head);
            tv_name = ButterKnife.findById(view, R.id.tv_name);
            tv_info = ButterKnife.findById(view, R.id.tv_info);
            tv_select = ButterKnife.findById(view, R.id.tv_select);
        }
    }
}
