/*
 * Backs the home feed ListView, turning each FeedBean into one row of the item_listview_home
 * layout. Callers replace, append, remove or clear rows and can flip a row's like state. Each of
 * these calls notifyDataSetChanged, which makes the list call getView again. getView reuses
 * recycled rows through the ViewHolder kept in the row's tag, and it resets every shown view for
 * the current bean. It also passes head-picture and like clicks to cardLayoutClickListener, a
 * field this class does not declare and reaches through YxmBaseAdapter.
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
import com.calbevel.bean.returnbean.FeedBean;
import com.calbevel.bean.returnbean.FileUrlBean;
import com.calbevel.bean.returnbean.TagBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.utils.DensityUtil;
import com.calbevel.utils.StringUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

/**在Home布局中的listView设置adapter
 */
public class FeedListAdapter extends YxmBaseAdapter{
    /**
     * Used to inflate rows and as the context for Picasso loads and dp-to-px conversion.
     */
    private Context context;
    /**
     * Backing list for all rows. resetList swaps in a copy of the caller's list, so later changes to
     * that list do not show up here.
     */
    private ArrayList<FeedBean> datas;

    /**
     * The list starts empty, so getCount is 0 until resetList or addList is called.
     */
    public FeedListAdapter(Context context){
        this.context = context;
        datas = new ArrayList<>();
    }

    //删除position下标的项
    public void removePosition(int position){
        // Throws IndexOutOfBoundsException if position is outside 0..size-1. Later rows shift down
        // by one.
        datas.remove(position);
        notifyDataSetChanged();
    }

    //清空整个列表
    public void clearList() {
        // Clears the current list in place. After resetList, that list is the adapter's own copy,
        // not the caller's list.
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears the list held so far, then keeps a copy of the given list, so a caller that appends
     * the same page to its own list does not add the rows twice. The argument must be non-null.
     */
    public void resetList(ArrayList<FeedBean> list){
        datas.clear();
        datas = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Appends the given list to the rows already held, in its order, for example when the next
     * page arrives. The argument must be non-null.
     */
    public void addList(ArrayList<FeedBean> list){
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * An empty likeNum counts as 0. For example, "12" becomes "13" on like and "11" on unlike. Only the count is adjusted here; the caller decides
     * isFollow.
     */
    public void setFollow(int position,boolean isFollow){
        // Sets the flag before adjusting the count. getView reads both when it picks the like icon
        // and text.
        datas.get(position).isLike = isFollow;
        if(isFollow){
            // Integer.valueOf throws NumberFormatException if likeNum is not empty and not a whole
            // number.
            datas.get(position).likeNum = String.valueOf(Integer.valueOf(StringUtil.isNotEmpty(datas.get(position).likeNum) ? datas.get(position).likeNum : "0")+1);
        }else{
            datas.get(position).likeNum = String.valueOf(Integer.valueOf(StringUtil.isNotEmpty(datas.get(position).likeNum) ? datas.get(position).likeNum : "0") - 1);
        }
        // Redraws the list so the new icon and count appear. Other rows are rebuilt too.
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
        // The id is just the position, so it changes when rows are removed above it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read before any view work. Every listener below captures this bean and position, so a
        // click reports the row as it was at bind time.
        final FeedBean data = datas.get(position);
        ViewHolder holder;
        // A null convertView means no row is available for reuse. A new row is inflated and its
        // holder is stored in the tag so later reuse can skip the view lookups.
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_home, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            // A reused row may still show another bean's data. That is why each branch below sets
            // its views on both the present and the absent case.
            holder = (ViewHolder) convertView.getTag();
        }

        //设置头像
        if (StringUtil.isNotEmpty(data.headPic)){
            // RGB_565 uses half the memory of the default ARGB_8888 for the avatar. The default
            // drawable shows while loading and on failure.
            Picasso.with(context).load(Constance.getCompressUrl(data.headPic))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_list_head_default)
                    .error(R.drawable.frg_home_list_head_default)
                    .into(holder.circleImageView);
        }else{
            // An empty headPic still loads the default image, so a reused row does not keep the
            // previous user's avatar.
            Picasso.with(context).load(R.drawable.frg_home_list_head_default).into(holder.circleImageView);
        }
        //头像点击事件
        holder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the user type, id and nickname to the listener. The listener must be set
                // before a click, or this line throws a NullPointerException.
                cardLayoutClickListener.onHeadPicClick(data.userType, data.userId, data.nickName);
            }
        });

        //设置时间
        holder.tv_time.setText(StringUtil.isNotEmpty(data.createTime)?data.createTime:"");

        //设置Org
        if (StringUtil.isNotEmpty(data.org)){
            // The org icon is shown only when org text exists, and hidden otherwise.
            holder.tv_org.setText(data.org);
            holder.iv_org.setVisibility(View.VISIBLE);
        }else{
            holder.tv_org.setText("");
            holder.iv_org.setVisibility(View.GONE);
        }

        //设置名字
        holder.tv_name.setText(StringUtil.isNotEmpty(data.nickName)?data.nickName:"");

        //设置性别和年龄
        if (data.userType.equals("1")){//用户
            // userType "1" shows the gender and age block. "2" shows the teacher label, and any
            // other value shows the org label. userType must be non-null, or equals throws here.
            holder.no_org.setVisibility(View.VISIBLE);
            holder.org.setVisibility(View.GONE);
            holder.teacher.setVisibility(View.GONE);
            // Any non-empty sex other than "male" gets the woman icon. If sex is empty, iv_gender
            // is not reloaded and can keep a recycled row's icon.
            if (StringUtil.isNotEmpty(data.sex)){
                if (data.sex.equals("male")){
                    Picasso.with(context)
                            .load(R.drawable.man_icon)
                            .into(holder.iv_gender);
                }else{
                    Picasso.with(context)
                            .load(R.drawable.woman_icon)
                            .into(holder.iv_gender);
                }
            }else if (!StringUtil.isNotEmpty(data.age)){
                // The whole gender and age block is hidden only when sex and age are both empty.
                // If sex is empty but age is set, the block stays visible with just the age.
                holder.no_org.setVisibility(View.GONE);
            }
            // The age is set whenever the block applies, and empty age is cleared to "" so
            // recycled text does not remain.
            holder.tv_age.setText(StringUtil.isNotEmpty(data.age)?data.age:"");
        }else if(data.userType.equals("2")){//老师
            // Teacher and org rows show no gender or age block.
            holder.no_org.setVisibility(View.GONE);
            holder.org.setVisibility(View.GONE);
            holder.teacher.setVisibility(View.VISIBLE);
        }else{//机构
            holder.no_org.setVisibility(View.GONE);
            holder.org.setVisibility(View.VISIBLE);
            holder.teacher.setVisibility(View.GONE);
        }

        //设置内容
        holder.tv_describe.setText(StringUtil.isNotEmpty(data.content)?data.content:"");

        //设置标签
        if (data.tags!=null && data.tags.size()>0){
            // Tag names are joined, each followed by two spaces. For example, tags "art" and
            // "music" give "art  music  ", with the trailing spaces kept.
            ArrayList<TagBean> tagBeens = data.tags;
            StringBuffer stringBuffer = new StringBuffer();
            for(TagBean tagBean:tagBeens){
                stringBuffer.append(tagBean.name);
                stringBuffer.append("  ");
            }
            holder.tv_attr.setText(stringBuffer.toString());
        }else{
            holder.tv_attr.setText("");
        }

        //设置浏览量
        holder.tv_scan.setText(StringUtil.isNotEmpty(data.readNum)?data.readNum:"");

        //设置评论数
        holder.tv_comment.setText(StringUtil.isNotEmpty(data.commentNum)?data.commentNum:"");

        //设置点赞数
        holder.tv_app.setText(StringUtil.isNotEmpty(data.likeNum)?data.likeNum:"");
        // The filled icon marks a liked feed. It is set on every bind because rows are recycled.
        holder.iv_app.setImageResource(data.isLike?R.drawable.frg_home_app_true:R.drawable.frg_home_app);

        //点赞点击监听
        holder.frg_home_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current isLike so the listener can decide the new state and call
                // setFollow.
                cardLayoutClickListener.onFollowClik(position, data.fid, data.isLike);
            }
        });

        //设置视频或图片：只有一个视频时显示视频封面，否则以九宫格显示图片
        List<FileUrlBean> fileUrlBeens = data.fileUrl;
        // The video player is used only when there is exactly one file and its filetype is "2".
        // Every other case, including an empty or null list, goes to the image grid.
        if (fileUrlBeens != null && fileUrlBeens.size() == 1 && fileUrlBeens.get(0).filetype.equals("2")){//有视频，只显示视频封面和链接
            FileUrlBean fileUrlBean = fileUrlBeens.get(0);
            holder.jcVideoPlayer.setVisibility(View.VISIBLE);
            holder.nineGridView.setVisibility(View.GONE);

            //设置布局参数
            ViewGroup.LayoutParams layoutParams = holder.jcVideoPlayer.getLayoutParams();
            // A portrait or square video gets a 155dp square. For a landscape video with imgW 900
            // and imgH 600, the width is dp2px(900/3) minus 30 px, and the height is two thirds of
            // that width.
            if (fileUrlBean.imgW<=fileUrlBean.imgH){
                layoutParams.width = layoutParams.height = DensityUtil.dp2px(context, 155f);
            }else{
                layoutParams.width = DensityUtil.dp2px(context, fileUrlBean.imgW/3)-30;
                layoutParams.height = layoutParams.width*2/3;
            }
            // The params object is changed in place, and setting it back makes the player
            // re-measure.
            holder.jcVideoPlayer.setLayoutParams(layoutParams);

            //网络获取图片
            Picasso.with(context).load(Constance.getUrl(fileUrlBean.url))
                    .placeholder(R.drawable.frg_home_diary_rect_default)
                    .error(R.drawable.frg_home_diary_rect_default)
                    .into(holder.jcVideoPlayer.thumbImageView);
            // CENTER_CROP fills the cover area without distortion, trimming the edges when the
            // aspect ratios differ.
            holder.jcVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The list-mode player hides its back button, title, tiny back icon and time labels,
            // leaving only the cover and play control.
            holder.jcVideoPlayer.backButton.setVisibility(View.GONE);
            holder.jcVideoPlayer.titleTextView.setVisibility(View.GONE);
            holder.jcVideoPlayer.tinyBackImageView.setVisibility(View.GONE);
            holder.jcVideoPlayer.currentTimeTextView.setVisibility(View.GONE);
            holder.jcVideoPlayer.totalTimeTextView.setVisibility(View.GONE);

            // The playable address is SERVER_MEDIA with vurl appended, while the cover above comes
            // from url through Constance.getUrl.
            holder.jcVideoPlayer.setUp(Constance.SERVER_MEDIA+fileUrlBean.vurl, JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
        }else{
            // The player is hidden so a recycled row that last showed a video does not show it
            // again.
            holder.jcVideoPlayer.setVisibility(View.GONE);
            holder.nineGridView.setVisibility(View.VISIBLE);

            // Built fresh for each bind. An empty list gives the grid no images.
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();

            if (fileUrlBeens!=null && fileUrlBeens.size()>0){
                for(FileUrlBean fileUrlBean:fileUrlBeens){
                    // Files with an empty url are skipped, so the grid can hold fewer items than
                    // fileUrl.
                    if (StringUtil.isNotEmpty(fileUrlBean.url)){
                        ImageInfo info = new ImageInfo();
                        info.filetype = fileUrlBean.filetype;

                        info.imageViewHeight = fileUrlBean.imgH;
                        info.imageViewWidth = fileUrlBean.imgW;
                        // The size check counts all files, skipped ones too. A lone image uses the
                        // full URL as its thumbnail, and several images use compressed ones.
                        if (fileUrlBeens.size()==1){//只有一个的时候，则展示真图
                            info.thumbnailUrl = Constance.getUrl(fileUrlBean.url);
                        }else{
                            info.thumbnailUrl = Constance.getCompressUrl(fileUrlBean.url);
                        }
                        // The preview opened on click always uses the full URL.
                        info.bigImageUrl = Constance.getUrl(fileUrlBean.url);
                        imageInfo.add(info);
                    }
                }
            }
            //设置显示的Item点击Adapter
            holder.nineGridView.setAdapter(new NineGridViewClickAdapter(context, imageInfo));
        }

        // The same row view is returned whether it was inflated here or reused.
        return convertView;
    }

    /**
     * Inner, non-static class. It holds the row's views found once at inflation, so getView does
     * not search for them again on reuse.
     */
    class ViewHolder{
        @BindView(R.id.circleImageView) CircleImageView circleImageView;

        @BindView(R.id.tv_time) TextView tv_time;

        @BindView(R.id.iv_org) ImageView iv_org;
        @BindView(R.id.tv_org) TextView tv_org;

        @BindView(R.id.tv_name) TextView tv_name;//名字

        @BindView(R.id.no_org) LinearLayout no_org;//非机构信息的布局
        @BindView(R.id.iv_gender) ImageView iv_gender;//性别
        @BindView(R.id.tv_age) TextView tv_age;//年龄
        @BindView(R.id.org) TextView org;//机构
        @BindView(R.id.teacher) TextView teacher;//老师

        @BindView(R.id.tv_describe) TextView tv_describe;//描述

        @BindView(R.id.nineGridView) NineGridView nineGridView;//图片布局
        @BindView(R.id.tv_attr) TextView tv_attr;//标签
        @BindView(R.id.tv_scan) TextView tv_scan;//浏览
        @BindView(R.id.tv_comment) TextView tv_comment;//评论
        @BindView(R.id.tv_app) TextView tv_app;//赞
        @BindView(R.id.iv_app) ImageView iv_app;//赞

        @BindView(R.id.frg_home_app) LinearLayout frg_home_app;//赞
        @BindView(R.id.frg_home_comment) LinearLayout frg_home_comment;//评论

        @BindView(R.id.jcVideoPlayer) JCVideoPlayerStandard jcVideoPlayer;//视频

        public ViewHolder(View view){
            // Fills every BindView field from the row, and throws if the layout lacks any of these
            // ids.
            ButterKnife.bind(this,view);
        }
    }
}
