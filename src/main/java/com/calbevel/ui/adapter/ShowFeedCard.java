/*
 * Binds one feed post into the views of an item_show_feed layout. It also applies the detail
 * screen's result to a shared list of posts. The constructor looks the views up once. bind then
 * picks either the video player or the cover image, sizes the visible one through coverHeight, and
 * fills the text, avatar, like icon and click listener. Each bind sets the visibility of both
 * cover views and every text, so a recycled card keeps nothing from the post it showed before.
 * applyDetailResult edits the caller's list in place and only reports whether a refresh is needed.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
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

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

/**
 * 一张帖子卡片（item_show_feed）的控件和绑定：封面（只有一个视频时显示视频封面和播放器，否则显示第一张图）、
 * 内容、作者和赞数。ShowInsideRecycleAdapter、MiaoCircleShowRecycleAdapter、MiaoCircleShowRecycleAdapter2共用。
 */
final class ShowFeedCard {
    /**
     * iv_cover and jcVideoPlayer fill the same cover slot; bind makes one of them visible and
     * hides the other.
     */
    LinearLayout card;
    ImageView iv_cover;
    JCVideoPlayerStandard jcVideoPlayer;
    TextView tv_content;
    CircleImageView iv_head;
    TextView tv_name;
    ImageView iv_app;
    TextView tv_app;

    ShowFeedCard(View itemView) {
        card = ButterKnife.findById(itemView, R.id.card);
        iv_cover = ButterKnife.findById(itemView, R.id.iv_cover);
        jcVideoPlayer = ButterKnife.findById(itemView, R.id.jcVideoPlayer);
        tv_content = ButterKnife.findById(itemView, R.id.tv_content);
        iv_head = ButterKnife.findById(itemView, R.id.iv_head);
        tv_name = ButterKnife.findById(itemView, R.id.tv_name);
        iv_app = ButterKnife.findById(itemView, R.id.iv_app);
        tv_app = ButterKnife.findById(itemView, R.id.tv_app);
    }

    /**
     * 把帖子绑定到卡片上，点击卡片交给onCardClick
     */
    void bind(Context context, FeedBean data, View.OnClickListener onCardClick) {
        //设置视频或图片：只有一个视频时显示视频封面，否则显示第一张图片
        List<FileUrlBean> fileUrlBeens = data.fileUrl;
        // 两列，每列宽度约为屏幕一半减去卡片边距
        int coverWidth = context.getResources().getDisplayMetrics().widthPixels / 2 - DensityUtil.dp2px(context, 8);
        // The video branch needs exactly one file, and its filetype must be "2". A post with two
        // files takes the image branch even if the first is a video; there the first file with a
        // non-empty url becomes the cover.
        if (fileUrlBeens != null && fileUrlBeens.size() == 1 && "2".equals(fileUrlBeens.get(0).filetype)) {//有视频，只显示视频封面和链接
            FileUrlBean fileUrlBean = fileUrlBeens.get(0);
            iv_cover.setVisibility(View.GONE);
            jcVideoPlayer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = jcVideoPlayer.getLayoutParams();
            // The height comes from this file's imgW and imgH. For example, a 1080x1920 file in a
            // 500 px column gives min(888, 750) = 750.
            layoutParams.height = coverHeight(coverWidth, fileUrlBean);
            jcVideoPlayer.setLayoutParams(layoutParams);

            if (StringUtil.isNotEmpty(fileUrlBean.url)) {
                // The thumbnail uses url through Constance.getUrl, while playback below uses vurl.
                Picasso.with(context).load(Constance.getUrl(fileUrlBean.url))
                        .placeholder(R.drawable.frg_home_diary_rect_default)
                        .error(R.drawable.frg_home_diary_rect_default)
                        .into(jcVideoPlayer.thumbImageView);
            } else {
                // The default also goes through Picasso rather than being set directly. That way
                // Picasso drops any request still pending for this recycled view, so an older
                // post's image cannot land here later.
                Picasso.with(context).load(R.drawable.frg_home_diary_rect_default).into(jcVideoPlayer.thumbImageView);
            }
            jcVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 只留封面和播放按钮
            jcVideoPlayer.backButton.setVisibility(View.GONE);
            jcVideoPlayer.titleTextView.setVisibility(View.GONE);
            jcVideoPlayer.tinyBackImageView.setVisibility(View.GONE);
            jcVideoPlayer.currentTimeTextView.setVisibility(View.GONE);
            jcVideoPlayer.totalTimeTextView.setVisibility(View.GONE);

            // The media server prefix is joined to vurl as given; the empty title matches the
            // title view hidden just above.
            jcVideoPlayer.setUp(Constance.SERVER_MEDIA + fileUrlBean.vurl, JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
        } else {
            jcVideoPlayer.setVisibility(View.GONE);
            iv_cover.setVisibility(View.VISIBLE);
            // cover stays null when fileUrl is null, is empty or has no entry with a url;
            // coverHeight then returns a square and the default image is shown.
            FileUrlBean cover = null;
            if (fileUrlBeens != null) {
                for (FileUrlBean fileUrlBean : fileUrlBeens) {
                    if (StringUtil.isNotEmpty(fileUrlBean.url)) {
                        cover = fileUrlBean;
                        break;
                    }
                }
            }
            ViewGroup.LayoutParams layoutParams = iv_cover.getLayoutParams();
            layoutParams.height = coverHeight(coverWidth, cover);
            iv_cover.setLayoutParams(layoutParams);
            if (cover != null) {
                // RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888, which keeps
                // cover bitmaps small in a long list.
                Picasso.with(context).load(Constance.getCompressUrl(cover.url))
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.frg_home_diary_rect_default)
                        .error(R.drawable.frg_home_diary_rect_default)
                        .into(iv_cover);
            } else {
                Picasso.with(context).load(R.drawable.frg_home_diary_rect_default).into(iv_cover);
            }
        }

        //内容
        tv_content.setText(StringUtil.isNotEmpty(data.content) ? data.content : "");

        //作者
        if (StringUtil.isNotEmpty(data.headPic)) {
            Picasso.with(context).load(Constance.getCompressUrl(data.headPic))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_list_head_default)
                    .error(R.drawable.frg_home_list_head_default)
                    .into(iv_head);
        } else {
            Picasso.with(context).load(R.drawable.frg_home_list_head_default).into(iv_head);
        }
        tv_name.setText(StringUtil.isNotEmpty(data.nickName) ? data.nickName : "");

        //赞
        tv_app.setText(StringUtil.isNotEmpty(data.likeNum) ? data.likeNum : "");
        // Boolean.TRUE.equals is false for anything but true, including null, so an unset flag
        // shows the not-liked icon.
        iv_app.setImageResource(Boolean.TRUE.equals(data.isLike) ? R.drawable.frg_home_app_true : R.drawable.frg_home_app);

        // The listener is replaced on every bind, so a recycled card never opens the post it
        // showed before.
        card.setOnClickListener(onCardClick);
    }

    /**
     * 按图片宽高比算封面高度；没有尺寸时为正方形，最高为宽度的1.5倍
     */
    private static int coverHeight(int width, FileUrlBean fileUrlBean) {
        // Checking both sizes for <= 0 also keeps imgW from being a zero divisor below.
        if (fileUrlBean == null || fileUrlBean.imgW <= 0 || fileUrlBean.imgH <= 0) {
            return width;
        }
        // This is integer math. Width 500 with a 1000x800 image gives 500*800/1000 = 400; with
        // 1000x2000 it gives 1000, capped at 500*3/2 = 750.
        return Math.min(width * fileUrlBean.imgH / fileUrlBean.imgW, width * 3 / 2);
    }

    /**
     * 应用详情页（DetailActivity.closeActivity）返回的结果：帖子被删除时移除该项，
     * 否则更新浏览、评论、赞数和点赞状态。position是打开详情时传入的位置。
     * 位置不在列表里时什么也不改，返回false（调用方不必刷新）。
     */
    static boolean applyDetailResult(List<FeedBean> datas, Intent data) {
        // A missing position extra reads as 0, so such a result acts on the first item.
        int position = data.getIntExtra("position", 0);
        // The range check also covers a list that shrank or was reset while the detail screen was
        // open.
        if (position < 0 || position >= datas.size()) {
            return false;
        }
        if (data.getBooleanExtra("isDelete", false)) {
            // Removing shifts every later item down by one, so positions handed out earlier no
            // longer match until the caller's full refresh rebinds them.
            datas.remove(position);
        } else {
            FeedBean feedBean = datas.get(position);
            // Counts are stored as strings; an absent extra becomes "0" and an absent like flag
            // becomes false.
            feedBean.readNum = String.valueOf(data.getIntExtra("readNum", 0));
            feedBean.commentNum = String.valueOf(data.getIntExtra("commentNum", 0));
            feedBean.likeNum = String.valueOf(data.getIntExtra("likeNum", 0));
            feedBean.isLike = data.getBooleanExtra("like", false);
        }
        return true;
    }
}
