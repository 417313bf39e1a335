/*
 * Adapts a list of FeedBean posts, owned by this adapter, to a RecyclerView, with each card built
 * and bound by ShowFeedCard. addList, resetList and clear edit the list and refresh everything.
 * notifyDataChanged applies a detail screen's result through ShowFeedCard.applyDetailResult and
 * refreshes only when something changed.
 */
package com.calbevel.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbevel.R;
import com.calbevel.bean.returnbean.FeedBean;

import java.util.ArrayList;

/**
 * 秀场两列瀑布流的帖子卡片：封面（只有一个视频时显示视频封面和播放器，否则显示第一张图）、
 * 内容、作者和赞数。点击卡片把帖子id和位置交给OnItemClickListener。
 */
public class ShowInsideRecycleAdapter extends RecyclerView.Adapter<ShowInsideRecycleAdapter.FeedHolder> {

    /**
     * This is an Activity, though ShowFeedCard.bind only needs a Context for resources and
     * Picasso.
     */
    private Activity context;
    private LayoutInflater mLayoutInflater;
    private ArrayList<FeedBean> datas;
    private OnItemClickListener onItemClickListener;

    public ShowInsideRecycleAdapter(Activity context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    /**
     * 加载更多：追加到列表末尾
     */
    public void addList(ArrayList<FeedBean> list) {
        // Appends without removing duplicates, so a page delivered twice shows twice.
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

    //清空列表
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * 应用详情页（DetailActivity.closeActivity）返回的结果：帖子被删除时移除该项，
     * 否则更新浏览、评论、赞数和点赞状态。position是打开详情时传入的位置。
     */
    public void notifyDataChanged(Intent data) {
        if (ShowFeedCard.applyDetailResult(datas, data)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedHolder(mLayoutInflater.inflate(R.layout.item_show_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(FeedHolder holder, final int position) {
        // The position is captured when the card is bound. Every list change here calls
        // notifyDataSetChanged, which rebinds cards, so the captured value follows removals.
        final FeedBean data = datas.get(position);

        holder.feedCard.bind(context, data, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position passed here is the one notifyDataChanged later expects back in
                    // the result's position extra.
                    onItemClickListener.onItemClick(data.fid, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String feedid, int position);
    }

    public static class FeedHolder extends RecyclerView.ViewHolder {
        final ShowFeedCard feedCard;

        public FeedHolder(View itemView) {
            super(itemView);
            // The card's views are looked up once per holder, not on every bind.
            feedCard = new ShowFeedCard(itemView);
        }
    }
}
