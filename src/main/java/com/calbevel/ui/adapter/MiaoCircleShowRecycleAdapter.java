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
import com.calbevel.bean.returnbean.FileUrlBean;
import com.calbevel.bean.returnbean.TopicContentBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.ui.view.RoundRectImageView;
import com.calbevel.utils.DensityUtil;
import com.calbevel.utils.StringUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

/**
 * 小喵秀圈子页的两列瀑布流：第0项是占满两列的头部（圈子信息、加入按钮、返回圈子、分类标签），
 * 后面是帖子卡片（与ShowInsideRecycleAdapter相同）。头部和卡片的点击都交给OnItemClickListener。
 */
public class MiaoCircleShowRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FEED = 1;

    private Activity context;
    private LayoutInflater mLayoutInflater;
    private ArrayList<CustomTabEntity> tabEntities;
    private ArrayList<FeedBean> datas;
    private OnItemClickListener onItemClickListener;
    /**
     * 头部显示的圈子信息，resetTopData之前为null
     */
    private TopicContentBean.Data.TopicContent topicContent;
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
        this.topicContent = topicContent;
        this.isFollow = topicContent.isFollow != null && topicContent.isFollow;
        notifyItemChanged(0);
    }

    /**
     * 加入或退出成功后更新头部的加入按钮
     */
    public void notifyAddedChanged(boolean isFollow) {
        this.isFollow = isFollow;
        if (topicContent != null) {
            topicContent.isFollow = isFollow;
        }
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_FEED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            HeaderHolder headerHolder = new HeaderHolder(mLayoutInflater.inflate(R.layout.item_circle_show_header, parent, false));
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
        final FeedBean data = datas.get(position - 1);

        //设置视频或图片：只有一个视频时显示视频封面，否则显示第一张图片
        List<FileUrlBean> fileUrlBeens = data.fileUrl;
        // 两列，每列宽度约为屏幕一半减去卡片边距
        int coverWidth = context.getResources().getDisplayMetrics().widthPixels / 2 - DensityUtil.dp2px(context, 8);
        if (fileUrlBeens != null && fileUrlBeens.size() == 1 && "2".equals(fileUrlBeens.get(0).filetype)) {//有视频，只显示视频封面和链接
            FileUrlBean fileUrlBean = fileUrlBeens.get(0);
            holder.iv_cover.setVisibility(View.GONE);
            holder.jcVideoPlayer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = holder.jcVideoPlayer.getLayoutParams();
            layoutParams.height = coverHeight(coverWidth, fileUrlBean);
            holder.jcVideoPlayer.setLayoutParams(layoutParams);

            if (StringUtil.isNotEmpty(fileUrlBean.url)) {
                Picasso.with(context).load(Constance.getUrl(fileUrlBean.url))
                        .placeholder(R.drawable.frg_home_diary_rect_default)
                        .error(R.drawable.frg_home_diary_rect_default)
                        .into(holder.jcVideoPlayer.thumbImageView);
            } else {
                Picasso.with(context).load(R.drawable.frg_home_diary_rect_default).into(holder.jcVideoPlayer.thumbImageView);
            }
            holder.jcVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 只留封面和播放按钮
            holder.jcVideoPlayer.backButton.setVisibility(View.GONE);
            holder.jcVideoPlayer.titleTextView.setVisibility(View.GONE);
            holder.jcVideoPlayer.tinyBackImageView.setVisibility(View.GONE);
            holder.jcVideoPlayer.currentTimeTextView.setVisibility(View.GONE);
            holder.jcVideoPlayer.totalTimeTextView.setVisibility(View.GONE);

            holder.jcVideoPlayer.setUp(Constance.SERVER_MEDIA + fileUrlBean.vurl, 1, "");
        } else {
            holder.jcVideoPlayer.setVisibility(View.GONE);
            holder.iv_cover.setVisibility(View.VISIBLE);
            FileUrlBean cover = null;
            if (fileUrlBeens != null) {
                for (FileUrlBean fileUrlBean : fileUrlBeens) {
                    if (StringUtil.isNotEmpty(fileUrlBean.url)) {
                        cover = fileUrlBean;
                        break;
                    }
                }
            }
            ViewGroup.LayoutParams layoutParams = holder.iv_cover.getLayoutParams();
            layoutParams.height = coverHeight(coverWidth, cover);
            holder.iv_cover.setLayoutParams(layoutParams);
            if (cover != null) {
                Picasso.with(context).load(Constance.getCompressUrl(cover.url))
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.frg_home_diary_rect_default)
                        .error(R.drawable.frg_home_diary_rect_default)
                        .into(holder.iv_cover);
            } else {
                Picasso.with(context).load(R.drawable.frg_home_diary_rect_default).into(holder.iv_cover);
            }
        }

        //内容
        holder.tv_content.setText(StringUtil.isNotEmpty(data.content) ? data.content : "");

        //作者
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

        //赞
        holder.tv_app.setText(StringUtil.isNotEmpty(data.likeNum) ? data.likeNum : "");
        holder.iv_app.setImageResource(Boolean.TRUE.equals(data.isLike) ? R.drawable.frg_home_app_true : R.drawable.frg_home_app);

        holder.card.setOnClickListener(new View.OnClickListener() {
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

        if (topicContent != null) {
            if (StringUtil.isNotEmpty(topicContent.logoUrl)) {
                Picasso.with(context).load(Constance.getCompressUrl(topicContent.logoUrl))
                        .placeholder(R.drawable.frg_home_list_rect_default)
                        .error(R.drawable.frg_home_list_rect_default)
                        .config(Bitmap.Config.RGB_565)
                        .into(holder.iv_logo);
            } else {
                Picasso.with(context).load(R.drawable.frg_home_list_rect_default).into(holder.iv_logo);
            }
            holder.tv_topicName.setText(StringUtil.isNotEmpty(topicContent.name) ? topicContent.name : "");
            holder.tv_content.setText(StringUtil.isNotEmpty(topicContent.content) ? topicContent.content : "");
            holder.tv_people.setText(StringUtil.isNotEmpty(topicContent.topicNum) ? "成员 " + topicContent.topicNum : "成员");
            holder.tv_feed.setText(StringUtil.isNotEmpty(topicContent.postNum) ? "帖子 " + topicContent.postNum : "帖子");
            holder.tv_read.setText(StringUtil.isNotEmpty(topicContent.readNum) ? "浏览 " + topicContent.readNum : "浏览");
        }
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
        holder.commonTabLayout.setCurrentTab(currentTab);
        holder.commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentTab = position;
                if (onItemClickListener != null) {
                    onItemClickListener.selection(position);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 按图片宽高比算封面高度；没有尺寸时为正方形，最高为宽度的1.5倍
     */
    private int coverHeight(int width, FileUrlBean fileUrlBean) {
        if (fileUrlBean == null || fileUrlBean.imgW <= 0 || fileUrlBean.imgH <= 0) {
            return width;
        }
        return Math.min(width * fileUrlBean.imgH / fileUrlBean.imgW, width * 3 / 2);
    }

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

    public static class FeedHolder extends RecyclerView.ViewHolder {
        LinearLayout card;
        ImageView iv_cover;
        JCVideoPlayerStandard jcVideoPlayer;
        TextView tv_content;
        CircleImageView iv_head;
        TextView tv_name;
        ImageView iv_app;
        TextView tv_app;

        public FeedHolder(View itemView) {
            super(itemView);
            card = ButterKnife.findById(itemView, R.id.card);
            iv_cover = ButterKnife.findById(itemView, R.id.iv_cover);
            jcVideoPlayer = ButterKnife.findById(itemView, R.id.jcVideoPlayer);
            tv_content = ButterKnife.findById(itemView, R.id.tv_content);
            iv_head = ButterKnife.findById(itemView, R.id.iv_head);
            tv_name = ButterKnife.findById(itemView, R.id.tv_name);
            iv_app = ButterKnife.findById(itemView, R.id.iv_app);
            tv_app = ButterKnife.findById(itemView, R.id.tv_app);
        }
    }
}
