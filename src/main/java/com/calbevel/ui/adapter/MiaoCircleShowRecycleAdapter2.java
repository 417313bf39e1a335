/*
 * Fills a ListView-style multi-column list with feed cards through the BaseAdapter contract. It
 * keeps its own FeedBean list and reuses a ShowFeedCard stored in each recycled row's tag to draw
 * it. Results coming back from the detail page go through notifyDataChanged, which lets
 * ShowFeedCard.applyDetailResult edit the list in place. There is no header row here, so list
 * positions and data indices are the same.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbevel.R;
import com.calbevel.bean.returnbean.FeedBean;

import java.util.ArrayList;

/**
 * 小喵秀详情页（PLA两列瀑布流列表）的帖子卡片，与ShowInsideRecycleAdapter显示相同，
 * 但作为ListAdapter交给MultiColumnListView。点击卡片把帖子id和位置交给OnItemClickListener。
 */
public class MiaoCircleShowRecycleAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Private list, changed only by addList, resetList and applyDetailResult; the caller's lists
     * are copied in, never kept.
     */
    private ArrayList<FeedBean> datas;
    private OnItemClickListener onItemClickListener;

    public MiaoCircleShowRecycleAdapter2(Context context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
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
     * 应用详情页（DetailActivity.closeActivity）返回的结果：帖子被删除时移除该项，
     * 否则更新浏览、评论、赞数和点赞状态。position是打开详情时传入的位置。
     */
    public void notifyDataChanged(Intent data) {
        // The list is edited in place, and the list is redrawn only when applyDetailResult returns
        // true, so a result that changes nothing triggers no redraw.
        if (ShowFeedCard.applyDetailResult(datas, data)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public FeedBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable after a feed is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShowFeedCard holder;
        // A fresh row gets its ShowFeedCard stored as the tag; a recycled row gets it back from
        // the tag, so each row is set up only once.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_show_feed, parent, false);
            holder = new ShowFeedCard(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShowFeedCard) convertView.getTag();
        }
        final FeedBean data = datas.get(position);

        holder.bind(context, data, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is passed as it is; unlike the RecyclerView version there is no
                    // header offset to subtract.
                    onItemClickListener.onItemClick(data.fid, position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String feedid, int position);
    }
}
