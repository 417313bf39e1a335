package com.calbevel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.calbevel.bean.returnbean.FeedBean;
import com.calbevel.bean.returnbean.FileUrlBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.utils.DensityUtil;
import com.calbevel.utils.StringUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

/**
 * 小喵秀详情页（PLA两列瀑布流列表）的帖子卡片，与ShowInsideRecycleAdapter显示相同，
 * 但作为ListAdapter交给MultiColumnListView。点击卡片把帖子id和位置交给OnItemClickListener。
 */
public class MiaoCircleShowRecycleAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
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
        int position = data.getIntExtra("position", 0);
        if (position < 0 || position >= datas.size()) {
            return;
        }
        if (data.getBooleanExtra("isDelete", false)) {
            datas.remove(position);
        } else {
            FeedBean feedBean = datas.get(position);
            feedBean.readNum = String.valueOf(data.getIntExtra("readNum", 0));
            feedBean.commentNum = String.valueOf(data.getIntExtra("commentNum", 0));
            feedBean.likeNum = String.valueOf(data.getIntExtra("likeNum", 0));
            feedBean.isLike = data.getBooleanExtra("like", false);
        }
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeedHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_show_feed, parent, false);
            holder = new FeedHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FeedHolder) convertView.getTag();
        }
        final FeedBean data = datas.get(position);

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
                    onItemClickListener.onItemClick(data.fid, position);
                }
            }
        });
        return convertView;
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

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String feedid, int position);
    }

    class FeedHolder {
        LinearLayout card;
        ImageView iv_cover;
        JCVideoPlayerStandard jcVideoPlayer;
        TextView tv_content;
        CircleImageView iv_head;
        TextView tv_name;
        ImageView iv_app;
        TextView tv_app;

        FeedHolder(View itemView) {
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
