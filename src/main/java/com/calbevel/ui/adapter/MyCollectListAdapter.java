/*
 * Shows a user's collected posts as cards: an avatar and name, badges that depend on the author's
 * user type, the text, tags, counts, and either one video player or a grid of images. Rows live in
 * datas. clearList, resetList, addList, setFollow and removePotition change that list and then
 * call notifyDataSetChanged, so getView redraws the visible rows from it. Taps on the avatar, the
 * like area and the arrow go to cardLayoutClickListener with the row position or the post's data.
 * getView fills recycled row views, so each branch resets whatever the other branch may have set.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.returnbean.FileUrlBean;
import com.calbevel.bean.returnbean.MyCollectListBean;
import com.calbevel.bean.returnbean.TagBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.utils.DensityUtil;
import com.calbevel.utils.StringUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

public class MyCollectListAdapter extends YxmBaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Backing rows; the positions handed to the click listeners index into this list.
     */
    private ArrayList<MyCollectListBean.MyCollectBean> datas;

    public MyCollectListAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void clearList() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list with a copy of the caller's list, so passing the list given last
     * time again keeps its rows.
     */
    public void resetList(ArrayList<MyCollectListBean.MyCollectBean> datas) {
        // Every list held here was created by this adapter, so clearing it only empties the old
        // internal copy and never the caller's list.
        this.datas.clear();
        this.datas = new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, as when a further page arrives; earlier positions keep
     * their rows.
     */
    public void addList(ArrayList<MyCollectListBean.MyCollectBean> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Flips the like state at position and moves likeNum by one to match; an empty likeNum counts
     * as 0. For example, "7" becomes "8" when liking and "6" when unliking.
     */
    public void setFollow(int position, boolean isFollow) {
        datas.get(position).isLike = isFollow;
        if (isFollow) {
            // A likeNum that is not a plain integer makes Integer.valueOf throw
            // NumberFormatException here, before the adapter is notified.
            datas.get(position).likeNum = String.valueOf(Integer.valueOf(StringUtil.isNotEmpty(datas.get(position).likeNum) ? datas.get(position).likeNum : "0") + 1);
        } else {
            datas.get(position).likeNum = String.valueOf(Integer.valueOf(StringUtil.isNotEmpty(datas.get(position).likeNum) ? datas.get(position).likeNum : "0") - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Later rows shift down by one; the redraw rebinds the visible rows so their listeners get the
     * new positions.
     */
    public void removePotition(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MyCollectListBean.MyCollectBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id does not follow a row once rows before it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the click listeners below act on this row's bean, not on whatever the recycled
        // view shows later.
        final MyCollectListBean.MyCollectBean data = datas.get(position);
        ViewHolder viewHolder = null;
        // Inflates a new row only when no recycled view is offered; the holder rides on the view's
        // tag so later calls skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_home, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        if (StringUtil.isNotEmpty(data.headPic)) {
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and the default head
            // image shows both while loading and on failure.
            Picasso.with(context).load(Constance.getCompressUrl(data.headPic)).config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_list_head_default)
                    .error(R.drawable.frg_home_list_head_default)
                    .into(viewHolder.circleImageView);
        } else {
            // Going through Picasso instead of setting the drawable directly makes Picasso cancel
            // any avatar request still pending for this recycled view, so an earlier row's image
            // cannot land here later.
            Picasso.with(context).load(R.drawable.frg_home_list_head_default).into(viewHolder.circleImageView);
        }
        viewHolder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardLayoutClickListener.onHeadPicClick(data.userType, data.userId, data.nickName);
            }
        });
        // Each text is set on every bind, with "" when empty, so a recycled row never keeps the
        // previous row's value.
        viewHolder.tv_time.setText(StringUtil.isNotEmpty(data.createTime) ? data.createTime : "");

        // Text and icon change together: an empty org clears the text and removes the icon from
        // layout.
        if (StringUtil.isNotEmpty(data.org)) {
            viewHolder.tv_org.setText(data.org);
            viewHolder.iv_org.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_org.setText("");
            viewHolder.iv_org.setVisibility(View.GONE);
        }
        viewHolder.tv_name.setText(StringUtil.isNotEmpty(data.nickName) ? data.nickName : "");

        // userType "1" shows the personal block (gender, age), "2" shows the teacher label, and
        // any other value shows the org label. A null userType makes equals throw.
        if (data.userType.equals("1")) {
            viewHolder.no_org.setVisibility(View.VISIBLE);
            viewHolder.org.setVisibility(View.GONE);
            viewHolder.teacher.setVisibility(View.GONE);
            if (StringUtil.isNotEmpty(data.sex)) {
                // Only the exact value "male" picks the man icon; any other non-empty sex gets the
                // woman icon.
                if (data.sex.equals("male")) {
                    Picasso.with(context).load(R.drawable.man_icon).into(viewHolder.iv_gender);
                } else {
                    Picasso.with(context).load(R.drawable.woman_icon).into(viewHolder.iv_gender);
                }
            } else {
                // With sex empty, the personal block stays visible only when there is an age to
                // show; with both empty it is removed.
                if (StringUtil.isNotEmpty(data.age)) {
                } else {
                    viewHolder.no_org.setVisibility(View.GONE);
                }
            }
            viewHolder.tv_age.setText(StringUtil.isNotEmpty(data.age) ? data.age : "");
        } else if (data.userType.equals("2")) {  // 老师
            viewHolder.no_org.setVisibility(View.GONE);
            viewHolder.org.setVisibility(View.GONE);
            viewHolder.teacher.setVisibility(View.VISIBLE);
        } else { // 机构
            viewHolder.no_org.setVisibility(View.GONE);
            viewHolder.org.setVisibility(View.VISIBLE);
            viewHolder.teacher.setVisibility(View.GONE);
        }
        viewHolder.tv_describe.setText(StringUtil.isNotEmpty(data.content) ? data.content : "");

        // 标签;
        if (data.tags != null && data.tags.size() > 0) {
            ArrayList<TagBean> tagBeen = data.tags;
            StringBuffer sb = new StringBuffer();
            for (TagBean tagBean : tagBeen) {
                sb.append(tagBean.name).append("  ");
            }
            viewHolder.tv_attr.setText(sb.toString());
        } else {
            viewHolder.tv_attr.setText("");
        }
        viewHolder.tv_scan.setText(StringUtil.isNotEmpty(data.readNum) ? data.readNum : "");
        viewHolder.tv_comment.setText(StringUtil.isNotEmpty(data.commentNum) ? data.commentNum : "");
        viewHolder.tv_app.setText(StringUtil.isNotEmpty(data.likeNum) ? data.likeNum : "");
        // The icon reflects the current like state, so a setFollow on this row changes it on the
        // next redraw.
        viewHolder.iv_app.setImageResource(data.isLike ? R.drawable.frg_home_app_true : R.drawable.frg_home_app);
        viewHolder.frg_home_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the like state from before the tap, together with the post id, so the
                // listener can tell a like from an unlike.
                cardLayoutClickListener.onFollowClik(position, data.fid, data.isLike);
            }
        });

        // 收藏
        viewHolder.ivArrow.setVisibility(View.VISIBLE);
        // The arrow is made visible on every bind because this list always offers the collect
        // action.
        viewHolder.ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardLayoutClickListener.onCollectClick(position, data.fid);
            }
        });

        List<FileUrlBean> fileUrlBeens = data.fileUrl;
        // The video layout is used only when there is exactly one file and its filetype is 2. No
        // files, several files, or a single non-video file all fall to the image grid.
        if (fileUrlBeens != null && fileUrlBeens.size() == 1 && Integer.valueOf(fileUrlBeens.get(0).filetype) == 2) {
            FileUrlBean fileUrlBean = fileUrlBeens.get(0);
            viewHolder.jcVideoPlayer.setVisibility(View.VISIBLE);
            viewHolder.nineGridView.setVisibility(View.GONE);
            //设置videoView的大小
            ViewGroup.LayoutParams layoutParams = viewHolder.jcVideoPlayer.getLayoutParams();
            // Portrait or square videos get a fixed 155 dp square. Wider ones take a width from
            // imgW / 3, minus 30 applied after conversion so it is in pixels, and a height of two
            // thirds of it with integer truncation. For example, a width of 570 gives a height of
            // 380.
            if(fileUrlBean.imgW <= fileUrlBean.imgH){
                layoutParams.width = layoutParams.height = DensityUtil.dp2px(context, 155);
            }else{
                layoutParams.width = DensityUtil.dp2px(context, (fileUrlBean.imgW) / 3) - 30;
                layoutParams.height = layoutParams.width * 2 / 3;
            }
            viewHolder.jcVideoPlayer.setLayoutParams(layoutParams);
            // 视频封面
            Picasso.with(context).load(Constance.getUrl(fileUrlBean.url))
                    .placeholder(R.drawable.frg_home_diary_rect_default)
                    .error(R.drawable.frg_home_diary_rect_default)
                    .into(viewHolder.jcVideoPlayer.thumbImageView);
            // Crops the cover to fill the resized player without distortion.
            viewHolder.jcVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Hides the player's back button, title, tiny back icon and time labels so the list
            // card shows only the cover and playback control.
            viewHolder.jcVideoPlayer.backButton.setVisibility(View.GONE);
            viewHolder.jcVideoPlayer.titleTextView.setVisibility(View.GONE);
            viewHolder.jcVideoPlayer.tinyBackImageView.setVisibility(View.GONE);
            viewHolder.jcVideoPlayer.currentTimeTextView.setVisibility(View.GONE);
            viewHolder.jcVideoPlayer.totalTimeTextView.setVisibility(View.GONE);
            // 加载视频地址
            viewHolder.jcVideoPlayer.setUp(Constance.SERVER_MEDIA + fileUrlBean.vurl, JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
        } else {
            // The video player is hidden in this branch so a recycled row that showed a video does
            // not keep it.
            viewHolder.jcVideoPlayer.setVisibility(View.GONE);
            viewHolder.nineGridView.setVisibility(View.VISIBLE);
            /** image数据 */
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (fileUrlBeens != null && fileUrlBeens.size() > 0) {
                for (FileUrlBean bean : fileUrlBeens) {
                    // Files with an empty url are skipped, so the grid can show fewer images than
                    // the post has files.
                    if (StringUtil.isNotEmpty(bean.url)) {
                        ImageInfo info = new ImageInfo();

                        info.filetype = bean.filetype;
                        info.imageViewHeight = bean.imgH;
                        info.imageViewWidth = bean.imgW;
                        // A lone image uses the full-size URL as its thumbnail because it is shown
                        // large; several images use compressed thumbnails. Either way, the preview
                        // opens the full URL.
                        if (fileUrlBeens.size() == 1) {
                            info.thumbnailUrl = Constance.getUrl(bean.url);
                        } else {
                            info.thumbnailUrl = Constance.getCompressUrl(bean.url);
                        }
                        info.bigImageUrl = Constance.getUrl(bean.url);
                        imageInfo.add(info);
                    }
                }
            }
            // A fresh grid adapter on every bind; with no usable files it gets an empty list,
            // which clears images left by a recycled row.
            viewHolder.nineGridView.setAdapter(new NineGridViewClickAdapter(context, imageInfo));
        }
        return convertView;
    }

    /**
     * Fields are filled by ButterKnife through the generated binding, matched by the ids in the
     * annotations.
     */
    class ViewHolder{
        @BindView(R.id.org)
        TextView org;
        @BindView(R.id.no_org)
        LinearLayout no_org;
        @BindView(R.id.circleImageView)
        CircleImageView circleImageView;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.iv_org)
        ImageView iv_org;
        @BindView(R.id.tv_org)
        TextView tv_org;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.iv_gender)
        ImageView iv_gender;
        @BindView(R.id.tv_age)
        TextView tv_age;
        @BindView(R.id.tv_describe)
        TextView tv_describe;
        @BindView(R.id.nineGridView)
        NineGridView nineGridView;
        @BindView(R.id.tv_attr)
        TextView tv_attr;
        @BindView(R.id.tv_scan)
        TextView tv_scan;
        @BindView(R.id.tv_comment)
        TextView tv_comment;
        @BindView(R.id.tv_app)
        TextView tv_app;
        @BindView(R.id.jcVideoPlayer)
        JCVideoPlayerStandard jcVideoPlayer;
        @BindView(R.id.iv_app)
        ImageView iv_app;
        @BindView(R.id.frg_home_comment)
        LinearLayout frg_home_comment;
        @BindView(R.id.frg_home_app)
        LinearLayout frg_home_app;
        @BindView(R.id.teacher)
        TextView teacher;
        @BindView(R.id.iv_arrow)
        ImageView ivArrow;

        /**
         * Binding happens once per inflated row; recycled rows reuse this holder from the view's
         * tag.
         */
        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
