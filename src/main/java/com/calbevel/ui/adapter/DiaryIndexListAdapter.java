/*
 * Feeds a ListView with diary entries (FeedBean) and binds each row's title, text, counters, like
 * button and media. getView reuses a tagged ViewHolder, then shows either a single video player
 * sized from the clip's dimensions or a nine-image grid. A like click updates the row at once and
 * sends a request through one shared LikeHttpBean, undoing the change if the call fails or returns
 * a non-zero code. A comment click opens DetailActivity for a result, passing the requestCode
 * given to the adapter.
 */
package com.calbevel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.calbevel.bean.requestbean.LikeHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.FeedBean;
import com.calbevel.bean.returnbean.FileUrlBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.LikeCallBack;
import com.calbevel.ui.activitys.DetailActivity;
import com.calbevel.ui.activitys.LoginActivity;
import com.calbevel.utils.DensityUtil;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DiaryIndexListAdapter extends BaseAdapter {

    Context context;
    ArrayList<FeedBean> feedBeans ;
    LayoutInflater layoutInflater;
    /**
     * One request object serves every like click; each click overwrites feedid and r on it before
     * the request is built, while type stays "1" from the constructor.
     */
    private LikeHttpBean likeHttpBean;
    /**
     * Passed to DetailActivity.startForResult; it stays 0 when the list-taking constructor is
     * used.
     */
    private int requestCode;

    public DiaryIndexListAdapter(Context context,int requestCode) {
        this.context = context;
        feedBeans = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
        likeHttpBean = new LikeHttpBean();
        likeHttpBean.type = "1";
        this.requestCode = requestCode;
    }

    /**
     * The caller's list becomes the backing store itself, so clearList and addList also change the
     * caller's list until resetList swaps in a copy.
     */
    public DiaryIndexListAdapter(Context context, ArrayList<FeedBean> feedBeens) {

        this.context = context;
        this.feedBeans = feedBeens;
        layoutInflater = LayoutInflater.from(context);
        likeHttpBean = new LikeHttpBean();
        likeHttpBean.type = "1";
    }

    /**
     * Clears whichever list object is current in place, which may still be the one the caller
     * passed in.
     */
    public void clearList(){
        feedBeans.clear();
        notifyDataSetChanged();
    }
    /**
     * The old list object is emptied before it is replaced, so a list passed to the constructor or
     * taken from getFeedList is emptied too. A copy of the given list is kept, so a caller that
     * appends the next page to its own list as well does not add the rows twice.
     */
    public void resetList(ArrayList<FeedBean> feedBeans){
        this.feedBeans.clear();
        this.feedBeans = new ArrayList<>(feedBeans);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current backing list; addAll throws NullPointerException on a null argument.
     */
    public void addList(ArrayList<FeedBean> feedBeans){
        this.feedBeans.addAll(feedBeans);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so edits made through it reach the rows after the next
     * notifyDataSetChanged.
     */
    public ArrayList<FeedBean> getFeedList(){
        return feedBeans;
    }

    @Override
    public int getCount() {
        return feedBeans.size();
    }

    @Override
    public FeedBean getItem(int position) {
        return feedBeans.get(position);
    }

    /**
     * The id is just the position, so it does not follow an entry when the list is reset or
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FeedBean data = feedBeans.get(position);
        ViewHolder holder;
        // Storing the holder as the view's tag lets recycled rows skip the twelve id lookups done
        // by the binding.
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_listview_diaryindex,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 数据渲染
        holder.tvTitle.setText(data.studytalent);
        // Null or empty strings are shown as blank rather than as text.
        holder.tvContent.setText(StringUtil.isNotEmpty(data.content) ? data.content : "");
        holder.tvScan.setText(StringUtil.isNotEmpty(data.readNum) ? data.readNum : "");
        holder.tvComment.setText(StringUtil.isNotEmpty(data.commentNum) ? data.commentNum : "");
        holder.tvApp.setText(StringUtil.isNotEmpty(data.likeNum) ? data.likeNum : "");
        holder.ivApp.setImageResource(data.isLike ? R.drawable.frg_home_app_true : R.drawable.frg_home_app);

        // A fresh listener is set on every bind so a recycled row's click acts on this position's
        // data, not the entry it showed before.
        holder.frgHomeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 如果是未登录的状态
                if (!StringUtil.isNotEmpty(SPUtil.getInstance().getToken())){
                    LoginActivity.start(context);
                }else {

                    doHttpResuest(data,holder.ivApp,holder.tvApp);
                }
            }
        });

        holder.frgHomeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment click needs network; with it, DetailActivity gets the feed id and
                // row position so the result can be matched back to this row.
                if (!ToolUtil.isNetworkConnected(context)){
                    ToolUtil.toast(context,"请检查网络状态");
                }else {
                    // The cast requires the adapter's context to be an Activity; any other context
                    // throws ClassCastException here.
                    DetailActivity.startForResult((Activity) context,data.fid,position,requestCode);
                }
            }
        });

        List<FileUrlBean> fileUrlBeens = data.fileUrl;

        // 如果是单个并且是视频时  只显示 一个 视频
        if (fileUrlBeens != null && fileUrlBeens.size() == 1 && Integer.valueOf(fileUrlBeens.get(0).filetype) == 2){
            final FileUrlBean fileUrlBean = fileUrlBeens.get(0);
            holder.jcVideoPlayer.setVisibility(View.VISIBLE);
            holder.nineGridView.setVisibility(View.GONE);
            // 根据视频宽高重新设置播放器大小
            ViewGroup.LayoutParams layoutParams = holder.jcVideoPlayer.getLayoutParams();
            // Portrait or square clips get a 155dp square; wider clips scale from width: for imgW
            // 600, imgH 400, if dp2px(200) gives 600 px, width is 570 and height 570*2/3 = 380.
            if (fileUrlBean.imgW <= fileUrlBean.imgH){
                int W = DensityUtil.dp2px(context, 155);
                layoutParams.width = W;
                layoutParams.height = W;
            }else {
                layoutParams.width = DensityUtil.dp2px(context, (fileUrlBean.imgW / 3)) - 30;
                layoutParams.height = layoutParams.width * 2/3;
            }
            holder.jcVideoPlayer.setLayoutParams(layoutParams);

            Picasso.with(context).load(Constance.getUrl(fileUrlBean.url))
                    .placeholder(R.drawable.frg_home_diary_rect_default).error(R.drawable.frg_home_diary_rect_default)
                    .into(holder.jcVideoPlayer.thumbImageView);
            holder.jcVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Hides the player's back button, title, tiny-window back control and time labels so
            // the list row shows only the thumbnail and play control.
            holder.jcVideoPlayer.backButton.setVisibility(View.GONE);
            holder.jcVideoPlayer.titleTextView.setVisibility(View.GONE);
            holder.jcVideoPlayer.tinyBackImageView.setVisibility(View.GONE);
            holder.jcVideoPlayer.currentTimeTextView.setVisibility(View.GONE);
            holder.jcVideoPlayer.totalTimeTextView.setVisibility(View.GONE);
            holder.jcVideoPlayer.setUp(Constance.SERVER_MEDIA + fileUrlBean.vurl
                    , JCVideoPlayer.SCREEN_LAYOUT_LIST
                    , "");

        }else {
            // 多个 可能没有 或者 是图片
            holder.jcVideoPlayer.setVisibility(View.GONE);
            holder.nineGridView.setVisibility(View.VISIBLE);
            final ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (fileUrlBeens != null && fileUrlBeens.size() > 0){
                for (FileUrlBean fileUrlBean : fileUrlBeens) {

                    // Entries without a url are skipped, so the grid can end up with fewer images
                    // than fileUrl holds, or none.
                    if (!StringUtil.isNotEmpty(fileUrlBean.url)){
                        continue;
                    }
                    ImageInfo info = new ImageInfo();
                    info.filetype = fileUrlBean.filetype;
                    info.imageViewHeight = fileUrlBean.imgH;
                    info.imageViewWidth = fileUrlBean.imgW;
                    // The size test uses the original list, including skipped entries: one file
                    // shows its full-size url, several show compressed thumbnails, while the
                    // preview always uses the full url.
                    if (fileUrlBeens.size() == 1){
                        info.thumbnailUrl = Constance.getUrl(fileUrlBean.url);
                    }else {
                        info.thumbnailUrl = Constance.getCompressUrl(fileUrlBean.url);
                    }

                    info.bigImageUrl = Constance.getUrl(fileUrlBean.url);
                    imageInfo.add(info);
                }
            }
            holder.nineGridView.setAdapter(new NineGridViewClickAdapter(context, imageInfo));

        }

        return convertView;
    }

    /**
     * 处理点赞 / 取消点赞
     * @param data
     * @param image
     * @param text
     */
    private void doHttpResuest(final FeedBean data,final ImageView image,final TextView text){
        likeHttpBean.feedid = data.fid;
        if (data.isLike){
            likeHttpBean.r = "like/destroy";
            // 进行取消处理
            data.isLike = false;
            text.setText((Integer.valueOf(text.length() > 0 ? text.getText().toString() : "0") - 1)+"");

        }else {
            likeHttpBean.r = "like/create";
            // 进行点赞处理
            data.isLike = true;
            text.setText((Integer.valueOf(text.length() > 0 ? text.getText().toString() : "0") + 1)+"");

        }

        image.setImageResource(data.isLike ? R.drawable.frg_home_app_true : R.drawable.frg_home_app);
        // Both failure paths undo the earlier flip: after a like turned "0" into "1", a failure
        // sets isLike back to false and 1 + (-1) gives "0". The text always holds a number here
        // because the step above just wrote one.
        LikeCallBack.getHttp(likeHttpBean).execute(new LikeCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The message is picked before the flag is undone, so it names the action that was
                // attempted.
                ToolUtil.toast(context, data.isLike ? "点赞失败" : "取消点赞失败");
                if (data.isLike){
                    data.isLike = false;
                }else {
                    data.isLike = true;
                }
                image.setImageResource(data.isLike ? R.drawable.frg_home_app_true : R.drawable.frg_home_app);
                text.setText((Integer.valueOf(text.getText().toString()) + (data.isLike ? 1 : -1))+"");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // Only code 0 counts as success; a success leaves the updated icon and count as
                // they are.
                if (response.getCode() != 0){
                    ToolUtil.toast(context, data.isLike ? "点赞失败" : "取消点赞失败");
                    if (data.isLike){
                        data.isLike = false;
                    }else {
                        data.isLike = true;
                    }
                    image.setImageResource(data.isLike ? R.drawable.frg_home_app_true : R.drawable.frg_home_app);
                    text.setText((Integer.valueOf(text.getText().toString()) + (data.isLike ? 1 : -1))+"");
                }
            }
        });
    }



    /**
     * The fields stay package-private and non-final because the generated binding assigns them
     * directly.
     */
    class ViewHolder{
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.nineGridView)
        NineGridView nineGridView;
        @BindView(R.id.jcVideoPlayer)
        JCVideoPlayerStandard jcVideoPlayer;
        @BindView(R.id.tv_attr)
        TextView tvAttr;
        @BindView(R.id.tv_scan)
        TextView tvScan;
        @BindView(R.id.frg_home_scan)
        LinearLayout frgHomeScan;
        @BindView(R.id.tv_comment)
        TextView tvComment;
        @BindView(R.id.frg_home_comment)
        LinearLayout frgHomeComment;
        @BindView(R.id.iv_app)
        ImageView ivApp;
        @BindView(R.id.tv_app)
        TextView tvApp;
        @BindView(R.id.frg_home_app)
        LinearLayout frgHomeApp;

        ViewHolder(View view){
            // Fills every field from the row view through the generated
            // DiaryIndexListAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this,view);
        }
    }
}
