/*
 * Binds a list of users to rows and reports follow-button taps back to the owning screen. The
 * adapter owns its list: addList and resetList copy elements into it, while the bean objects
 * themselves stay shared with the caller. After acting on a tap, the caller updates rows with
 * setIsFollow or removePosition. Each change calls notifyDataSetChanged, so getView rebinds every
 * visible row, including fresh click listeners carrying current positions.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.returnbean.FansFollowListBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

/**
 * 我的粉丝/我的关注列表。每行显示头像、名字、性别年龄或老师/机构标记、签名和关注按钮；
 * 点击按钮把当前的关注状态交给OnFollowClickListener，由调用方决定关注或取消关注。
 */
public class FansFollowListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<FansFollowListBean.FansFollowBean> datas;
    private OnFollowClickListener onFollowClickListener;

    public FansFollowListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    /**
     * 加载更多：追加到列表末尾
     */
    public void addList(ArrayList<FansFollowListBean.FansFollowBean> list) {
        // The list must not be null, since ArrayList.addAll throws on null; its elements are
        // copied in, but the beans remain the caller's objects.
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 刷新：用新的一页替换整个列表（复制内容，不保留调用方的列表对象）
     */
    public void resetList(ArrayList<FansFollowListBean.FansFollowBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    //删除position下标的项
    public void removePosition(int position) {
        // Later items move up one place; for example, removing 2 from five rows puts the old item
        // 3 at 2. The notify rebinds, so click listeners get the new positions.
        datas.remove(position);
        notifyDataSetChanged();
    }

    //设置position下标的关注状态
    public void setIsFollow(int position, boolean isFollow) {
        // Changes the shared bean in place, so the caller's own reference to it sees the new value
        // too.
        datas.get(position).isFollow = isFollow;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public FansFollowListBean.FansFollowBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across removePosition.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FansFollowListBean.FansFollowBean data = datas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_fans_follow, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //头像
        if (StringUtil.isNotEmpty(data.headPic)) {
            // RGB_565 uses two bytes per pixel instead of four, halving the bitmap memory of each
            // head.
            Picasso.with(context).load(Constance.getCompressUrl(data.headPic))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_list_head_default)
                    .error(R.drawable.frg_home_list_head_default)
                    .into(holder.iv_head);
        } else {
            // Loading the default through Picasso, rather than setting it directly, replaces any
            // request a recycled row still had pending for an old URL.
            Picasso.with(context).load(R.drawable.frg_home_list_head_default).into(holder.iv_head);
        }

        //名字
        holder.tv_name.setText(StringUtil.isNotEmpty(data.nickName) ? data.nickName : "");

        //根据用户类型显示性别年龄、老师或机构；每个分支都设置三者，复用的行不会留下旧状态
        if ("1".equals(data.userType)) {
            holder.linear_gender.setVisibility(View.VISIBLE);
            holder.teacher.setVisibility(View.GONE);
            holder.org.setVisibility(View.GONE);
            // Any sex other than "male", null included, shows the female icon.
            holder.iv_gender.setImageResource("male".equals(data.sex) ? R.drawable.man_icon : R.drawable.woman_icon);
            holder.tv_age.setText(StringUtil.isNotEmpty(data.age) ? data.age : "");
        } else if ("2".equals(data.userType)) {
            holder.linear_gender.setVisibility(View.GONE);
            holder.teacher.setVisibility(View.VISIBLE);
            holder.org.setVisibility(View.GONE);
        } else {
            // Every userType other than "1" and "2", null included, lands here; the constant-first
            // equals calls never throw on null.
            holder.linear_gender.setVisibility(View.GONE);
            holder.teacher.setVisibility(View.GONE);
            holder.org.setVisibility(View.VISIBLE);
        }

        //签名
        holder.tv_content.setText(StringUtil.isNotEmpty(data.content) ? data.content : "");

        //关注按钮
        if (data.isFollow) {
            holder.tv_follow.setText("已关注");
            holder.tv_follow.setTextColor(Color.parseColor("#666666"));
            holder.tv_follow.setBackgroundColor(Color.parseColor("#dddddd"));
        } else {
            holder.tv_follow.setText("关注");
            holder.tv_follow.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_follow.setBackgroundColor(Color.parseColor("#ff316b"));
        }
        holder.tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 传入点击时的关注状态：true表示已关注（调用方去取消），false表示未关注（调用方去关注）
                if (onFollowClickListener != null) {
                    // data.isFollow is read at click time, so a setIsFollow made since the last
                    // bind is already seen.
                    onFollowClickListener.onFollowClick(position, data.isFollow, data.uid);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's nine views on the view's tag, so a recycled row skips the lookups.
     */
    class ViewHolder {
        CircleImageView iv_head;
        TextView tv_name;
        LinearLayout linear_gender;
        ImageView iv_gender;
        TextView tv_age;
        TextView teacher;
        TextView org;
        TextView tv_content;
        TextView tv_follow;

        ViewHolder(View view) {
            iv_head = ButterKnife.findById(view, R.id.iv_head);
            tv_name = ButterKnife.findById(view, R.id.tv_name);
            linear_gender = ButterKnife.findById(view, R.id.linear_gender);
            iv_gender = ButterKnife.findById(view, R.id.iv_gender);
            tv_age = ButterKnife.findById(view, R.id.tv_age);
            teacher = ButterKnife.findById(view, R.id.teacher);
            org = ButterKnife.findById(view, R.id.org);
            tv_content = ButterKnife.findById(view, R.id.tv_content);
            tv_follow = ButterKnife.findById(view, R.id.tv_follow);
        }
    }

    public void setOnFollowClickListener(OnFollowClickListener onFollowClickListener) {
        this.onFollowClickListener = onFollowClickListener;
    }

    public interface OnFollowClickListener {
        void onFollowClick(int position, boolean isFollow, String uid);
    }
}
