/*
 * Binds circles to rows and reports taps on the join button to the owning screen. datas, isJoined
 * and circleId are protected, so a subclass can read the list and change how the joined state and
 * the reported id are derived without touching getView. addList and resetList copy elements into
 * the adapter's own list. Every change calls notifyDataSetChanged, so visible rows are rebound.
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
import com.calbevel.bean.returnbean.MiaoCircleListBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.RoundRectImageView;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

/**
 * 猫圈列表。每行显示圈子图标、名字、简介和加入/已加入按钮；
 * 点击按钮把当前的加入状态和圈子id交给OnAddClickListener。
 */
public class MiaoCircleListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    protected ArrayList<MiaoCircleListBean.MiaoCircleBean> datas;
    private OnAddClickListener onAddClickListener;

    public MiaoCircleListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    /**
     * 加载更多：追加到列表末尾
     */
    public void addList(ArrayList<MiaoCircleListBean.MiaoCircleBean> list) {
        // The list must not be null; ArrayList.addAll throws on null.
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 刷新：用新的一页替换整个列表
     */
    public void resetList(ArrayList<MiaoCircleListBean.MiaoCircleBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    //设置position下标圈子的加入状态
    public void setIsFollow(int position, boolean isFollow) {
        // isFollow is a Boolean, so the value is boxed; after this call isJoined no longer sees
        // null for that row.
        datas.get(position).isFollow = isFollow;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MiaoCircleListBean.MiaoCircleBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not circle ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MiaoCircleListBean.MiaoCircleBean data = datas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_miao_circle, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //圈子图标
        if (StringUtil.isNotEmpty(data.logoUrl)) {
            // RGB_565 halves bitmap memory per icon against the four-byte default.
            Picasso.with(context).load(Constance.getCompressUrl(data.logoUrl))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_miao_circle_default)
                    .error(R.drawable.frg_home_miao_circle_default)
                    .into(holder.iv_logo);
        } else {
            // Loading the default through Picasso replaces any request still pending for this
            // recycled ImageView, so an old logo cannot arrive late.
            Picasso.with(context).load(R.drawable.frg_home_miao_circle_default).into(holder.iv_logo);
        }

        holder.tv_name.setText(StringUtil.isNotEmpty(data.name) ? data.name : "");
        holder.tv_content.setText(StringUtil.isNotEmpty(data.content) ? data.content : "");

        // Computed once at bind time and captured by the listener, so a tap reports the state as
        // last drawn; a setIsFollow triggers a rebind that refreshes it.
        final boolean isFollow = isJoined(data);
        if (isFollow) {
            holder.iv_add.setImageResource(R.drawable.frg_circle_added);
            holder.tv_add.setText("已加入");
            holder.tv_add.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.iv_add.setImageResource(R.drawable.frg_circle_add);
            holder.tv_add.setText("加入");
            holder.tv_add.setTextColor(Color.parseColor("#ff316b"));
        }
        holder.linear_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddClickListener != null) {
                    // circleId runs at click time on the bound bean, so a subclass override
                    // decides which id leaves the adapter.
                    onAddClickListener.onAddClick(position, isFollow, circleId(data));
                }
            }
        });
        return convertView;
    }

    // isFollow缺省时为null，按未加入显示
    protected boolean isJoined(MiaoCircleListBean.MiaoCircleBean data) {
        // For example, null gives false, Boolean.FALSE gives false and Boolean.TRUE gives true;
        // the null check comes first because unboxing null would throw.
        return data.isFollow != null && data.isFollow;
    }

    // 交给OnAddClickListener的圈子id
    protected String circleId(MiaoCircleListBean.MiaoCircleBean data) {
        return data.id;
    }

    /**
     * Holds the row's six views on the view's tag, so recycled rows skip the lookups.
     */
    class ViewHolder {
        RoundRectImageView iv_logo;
        TextView tv_name;
        TextView tv_content;
        LinearLayout linear_add;
        ImageView iv_add;
        TextView tv_add;

        ViewHolder(View view) {
            iv_logo = ButterKnife.findById(view, R.id.iv_logo);
            tv_name = ButterKnife.findById(view, R.id.tv_name);
            tv_content = ButterKnife.findById(view, R.id.tv_content);
            linear_add = ButterKnife.findById(view, R.id.linear_add);
            iv_add = ButterKnife.findById(view, R.id.iv_add);
            tv_add = ButterKnife.findById(view, R.id.tv_add);
        }
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    public interface OnAddClickListener {
        /**
         * @param isFollow 点击时是否已加入：true由调用方退出圈子，false由调用方加入
         * @param id       圈子id
         */
        void onAddClick(int position, boolean isFollow, String id);
    }
}
