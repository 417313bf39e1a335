/*
 * Drives a two-column staggered RecyclerView in which adapter position 0 is always a full-width
 * header and every later position is a feed card taken from datas at position minus one. Callers
 * load the header with resetTopData, then fill the list with resetList or addList. They report
 * join or leave results through notifyAddedChanged, which redraws only item 0. The header's join
 * state, selected tab and circle bean live in adapter fields, so each rebind of the header redraws
 * it from them. Every click is forwarded to the single OnItemClickListener, checked for null at
 * click time, so the listener can be set after binding.
 */
package com.calbevel.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.returnbean.FeedBean;
import com.calbevel.bean.returnbean.TopicContentBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.RoundRectImageView;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

/**
 * 小喵秀圈子页的两列瀑布流：第0项是占满两列的头部（圈子信息、加入按钮、返回圈子、分类标签），
 * 后面是帖子卡片（与ShowInsideRecycleAdapter相同）。头部和卡片的点击都交给OnItemClickListener。
 */
public class MiaoCircleShowRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only adapter position 0 gets TYPE_HEADER; every other position is a feed card.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FEED = 1;

    private Activity context;
    private LayoutInflater mLayoutInflater;
    /**
     * Set on the header's tab layout once, when the header holder is created, not on every bind.
     */
    private ArrayList<CustomTabEntity> tabEntities;
    /**
     * The adapter's own list, filled only by copying in addList and resetList; adapter position p
     * shows datas.get(p - 1).
     */
    private ArrayList<FeedBean> datas;
    private OnItemClickListener onItemClickListener;
    /**
     * 头部显示的圈子信息，resetTopData之前为null
     */
    private TopicContentBean.Data.TopicContent topicContent;
    /**
     * The join state the header button is drawn from; false until resetTopData or
     * notifyAddedChanged sets it.
     */
    private boolean isFollow;
    /**
     * 头部标签的当前选中项，头部重新绑定时恢复
     */
    private int currentTab;

    public MiaoCircleShowRecycleAdapter(Activity context, ArrayList<CustomTabEntity> tabEntities) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.tabEntities = tabEntities;
        datas = new ArrayList<>();
    }

    /**
     * 加载更多：追加到列表末尾
     */
    public void addList(ArrayList<FeedBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 刷新：用新的一页替换整个列表（复制内容，调用方之后往自己的列表追加不会重复显示）
     */
    public void resetList(ArrayList<FeedBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置头部的圈子信息，加入状态取自服务器返回的isFollow（null按未加入）
     */
    public void resetTopData(TopicContentBean.Data.TopicContent topicContent) {
        // topicContent must not be null, because its isFollow is read on the next line. Only item
        // 0 is notified, so the feed cards are not rebound.
        this.topicContent = topicContent;
        this.isFollow = topicContent.isFollow != null && topicContent.isFollow;
        notifyItemChanged(0);
    }

    /**
     * 加入或退出成功后更新头部的加入按钮
     */
    public void notifyAddedChanged(boolean isFollow) {
        // The bean's isFollow is updated as well, so a later resetTopData with this same object
        // keeps the new state instead of restoring the old one.
        this.isFollow = isFollow;
        if (topicContent != null) {
            topicContent.isFollow = isFollow;
        }
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        // Together with getItemCount returning size + 1, an empty feed list still shows the header
        // on its own.
        return position == 0 ? TYPE_HEADER : TYPE_FEED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            HeaderHolder headerHolder = new HeaderHolder(mLayoutInflater.inflate(R.layout.item_circle_show_header, parent, false));
            // Doing this at creation means a header rebind after notifyItemChanged(0) does not
            // repeat it; the selection is restored from currentTab in bindHeader instead.
            headerHolder.commonTabLayout.setTabData(tabEntities);
            return headerHolder;
        }
        return new FeedHolder(mLayoutInflater.inflate(R.layout.item_show_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof HeaderHolder) {
            bindHeader((HeaderHolder) viewHolder);
            return;
        }
        FeedHolder holder = (FeedHolder) viewHolder;
        // The header occupies position 0, so the card at adapter position 3 shows datas.get(2).
        final FeedBean data = datas.get(position - 1);

        // ShowFeedCard does the drawing; this adapter supplies only the click handler, which
        // reports the list index, not the adapter position.
        holder.feedCard.bind(context, data, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // 第0项是头部，传出的是帖子在列表里的下标
                    onItemClickListener.onItemClick(data.fid, position - 1);
                }
            }
        });
    }

    private void bindHeader(HeaderHolder holder) {
        // 头部占满两列
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }

        // Before resetTopData the text and logo views keep whatever the layout inflated, but the
        // join button below is still drawn from isFollow, which defaults to false.
        if (topicContent != null) {
            if (StringUtil.isNotEmpty(topicContent.logoUrl)) {
                Picasso.with(context).load(Constance.getCompressUrl(topicContent.logoUrl))
                        .placeholder(R.drawable.frg_home_list_rect_default)
                        .error(R.drawable.frg_home_list_rect_default)
                        .config(Bitmap.Config.RGB_565)
                        .into(holder.iv_logo);
            } else {
                // Loading the default drawable through Picasso, instead of leaving the view alone,
                // replaces a logo left from an earlier bind.
                Picasso.with(context).load(R.drawable.frg_home_list_rect_default).into(holder.iv_logo);
            }
            holder.tv_topicName.setText(StringUtil.isNotEmpty(topicContent.name) ? topicContent.name : "");
            holder.tv_content.setText(StringUtil.isNotEmpty(topicContent.content) ? topicContent.content : "");
            // For example, topicNum "120" shows "成员 120"; an empty value shows the bare label.
            holder.tv_people.setText(StringUtil.isNotEmpty(topicContent.topicNum) ? "成员 " + topicContent.topicNum : "成员");
            holder.tv_feed.setText(StringUtil.isNotEmpty(topicContent.postNum) ? "帖子 " + topicContent.postNum : "帖子");
            holder.tv_read.setText(StringUtil.isNotEmpty(topicContent.readNum) ? "浏览 " + topicContent.readNum : "浏览");
        }
        // Both branches set the icon, text and colour, so a rebind after notifyAddedChanged fully
        // switches the button between its two looks.
        if (isFollow) {
            holder.iv_add.setImageResource(R.drawable.frg_circle_added);
            holder.tv_add.setText("已加入");
            holder.tv_add.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.iv_add.setImageResource(R.drawable.frg_circle_add);
            holder.tv_add.setText("加入");
            holder.tv_add.setTextColor(Color.parseColor("#ff316b"));
        }
        // The handler reads the isFollow field when tapped, not a copy taken at bind time, so it
        // passes the current state even if the header has not been redrawn yet.
        holder.linear_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 传出点击时的加入状态：true表示已加入（调用方确认退出），false表示去加入
                if (onItemClickListener != null) {
                    onItemClickListener.onAddClick(isFollow);
                }
            }
        });
        holder.tv_change_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.changeMiaoCircle();
                }
            }
        });
        // Restores the tab that was selected before the header was rebound, for example after
        // notifyItemChanged(0) from a join change.
        holder.commonTabLayout.setCurrentTab(currentTab);
        holder.commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Recorded so that the next bindHeader can restore this selection.
                currentTab = position;
                if (onItemClickListener != null) {
                    onItemClickListener.selection(position);
                }
            }

            // Tapping the already selected tab does nothing.
            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Never zero: the header counts as one item even with no feeds.
     */
    @Override
    public int getItemCount() {
        // 头部加帖子
        return datas.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        //点击帖子：帖子id和它在帖子列表里的下标
        void onItemClick(String feedid, int position);

        //选中头部的第position个标签
        void selection(int position);

        //点击"返回圈子"
        void changeMiaoCircle();

        //点击加入按钮，isAdd为点击时是否已加入
        void onAddClick(boolean isAdd);
    }

    /**
     * Views are looked up once, when the holder is created, and reused on every rebind.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        RoundRectImageView iv_logo;
        TextView tv_topicName;
        TextView tv_people;
        TextView tv_feed;
        TextView tv_read;
        TextView tv_content;
        LinearLayout linear_add;
        ImageView iv_add;
        TextView tv_add;
        TextView tv_change_circle;
        CommonTabLayout commonTabLayout;

        public HeaderHolder(View itemView) {
            super(itemView);
            iv_logo = ButterKnife.findById(itemView, R.id.iv_logo);
            tv_topicName = ButterKnife.findById(itemView, R.id.tv_topicName);
            tv_people = ButterKnife.findById(itemView, R.id.tv_people);
            tv_feed = ButterKnife.findById(itemView, R.id.tv_feed);
            tv_read = ButterKnife.findById(itemView, R.id.tv_read);
            tv_content = ButterKnife.findById(itemView, R.id.tv_content);
            linear_add = ButterKnife.findById(itemView, R.id.linear_add);
            iv_add = ButterKnife.findById(itemView, R.id.iv_add);
            tv_add = ButterKnife.findById(itemView, R.id.tv_add);
            tv_change_circle = ButterKnife.findById(itemView, R.id.tv_change_circle);
            commonTabLayout = ButterKnife.findById(itemView, R.id.commonTabLayout);
        }
    }

    /**
     * All drawing of a feed item is delegated to ShowFeedCard, which the ListView adapter in
     * MiaoCircleShowRecycleAdapter2 also uses.
     */
    public static class FeedHolder extends RecyclerView.ViewHolder {
        final ShowFeedCard feedCard;

        public FeedHolder(View itemView) {
            super(itemView);
            feedCard = new ShowFeedCard(itemView);
        }
    }
}
