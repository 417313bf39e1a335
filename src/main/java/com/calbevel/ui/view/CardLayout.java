/*
 * Binds a feed post into a card inflated from layout_card: avatar, author name, organisation,
 * time, a role badge, text, tags, and either one video or an image grid. A bottom bar with read,
 * comment and like counts shows only when the card's type attribute is 1. The two setData
 * overloads do the same binding for FeedBean and DetailBean.Detail. Each stores the post id in the
 * shared likeHttpBean and wires the like button to the matching doHttpResuest overload. That
 * overload updates the like state and count on screen before sending the request, and reverses
 * both if the call fails or returns a non-zero code. Avatar taps go to an OnHeadPicClickListener,
 * which must be set before the first tap.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.calbevel.bean.returnbean.DetailBean;
import com.calbevel.bean.returnbean.FeedBean;
import com.calbevel.bean.returnbean.FileUrlBean;
import com.calbevel.bean.returnbean.TagBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.LikeCallBack;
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

/**
 * 信息卡片控件
 * 0:普通
 * 1:点赞，留言，阅读数
 */
public class CardLayout extends RelativeLayout{

    /**
     * Avatar image; setData loads it and attaches the click handler that reports the poster's
     * userType.
     */
    @BindView(R.id.circleImageView)
    CircleImageView circleImageView;
    /**名字*/
    @BindView(R.id.tv_name)
    TextView tv_name;
    /**
     * 机构认证*/
    @BindView(R.id.iv_org)
    ImageView iv_org;
    /**机构名称*/
    @BindView(R.id.tv_org)
    TextView tv_org;
    /**时间*/
    @BindView(R.id.tv_time)
    TextView tv_time;
    /**性别*/
    @BindView(R.id.iv_gender)
    ImageView iv_gender;
    /**年龄*/
    @BindView(R.id.tv_age)
    TextView tv_age;
    /**
     * Container for the gender icon and age, shown only for userType "1" and hidden when that user
     * has neither sex nor age.
     */
    @BindView(R.id.linear_gender)
    LinearLayout linear_gender;
    /**老师认证*/
    @BindView(R.id.teacher)
    TextView teacher;
    /**机构认证*/
    @BindView(R.id.org)
    TextView org;
    /**描述*/
    @BindView(R.id.tv_describe)
    TextView tv_describe;
    /**标签*/
    @BindView(R.id.tv_attr)
    TextView tv_attr;
    /**
     * Image grid, shown whenever the post is not exactly one video file.
     */
    @BindView(R.id.nineGridView)
    NineGridView nineGridView;
    /**视频*/
    @BindView(R.id.jcVideoPlayer)
    JCVideoPlayerStandard jcVideoPlayer;
    /**阅读数*/
    @BindView(R.id.tv_scan)
    TextView tv_scan;
    /**留言数*/
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    /**
     * Comment count container; nothing here attaches a click handler to it.
     */
    @BindView(R.id.frg_home_comment)
    LinearLayout frg_home_comment;
    /**点赞数*/
    @BindView(R.id.tv_app)
    TextView tv_app;
    /**
     * Tappable like area; its click handler is attached only when type is 1.
     */
    @BindView(R.id.frg_home_app)
    LinearLayout frg_home_app;
    /**
     * Like icon, switched between the liked and unliked drawables by setData and doHttpResuest.
     */
    @BindView(R.id.iv_app)
    ImageView iv_app;
    /**
     * Bottom bar holding the read, comment and like counts, visible only when type is 1.
     */
    @BindView(R.id.bottom)
    LinearLayout bottom;

    /**
     * Card mode read from the layout attributes: 1 shows the count bar, any other value hides it.
     * The one-argument constructor never sets it, so cards built in code stay at 0.
     */
    private int type;
    /**
     * Context kept for inflating, image loading, toasts and starting the login screen.
     */
    private Context context;
    /**
     * One request object reused for every like call from this card. setData and doHttpResuest
     * overwrite feedid, and doHttpResuest overwrites r on each tap.
     */
    private LikeHttpBean likeHttpBean;

    /**
     * Constructor for cards built in code; type keeps its default 0, so the count bar is always
     * hidden.
     */
    public CardLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Constructor used from XML; it reads the first CardLayout styleable attribute as type,
     * defaulting to 0.
     */
    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CardLayout);
        type = array.getInt(0, 0);
        // The TypedArray is recycled before initView, since only the integer is needed.
        array.recycle();
        initView();
    }

    /**
     * Inflates layout_card and attaches it directly to this RelativeLayout, then binds the
     * annotated fields to the inflated children. It also creates the like request with its type
     * fixed to "1". Both constructors call it, so it runs before any setData.
     */
    protected void initView(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View  view = inflater.inflate(R.layout.layout_card, this, true);
        ButterKnife.bind(this, view);
        likeHttpBean = new LikeHttpBean();
        likeHttpBean.type = "1";
    }

    /**
     * Fills every child view from a list item. It resets views on empty values so that a recycled
     * card does not keep the previous post's text. data.userType must be non-null, because equals
     * is called on it.
     */
    public void setData(final FeedBean data) {
          likeHttpBean.feedid = data.fid;
        if (StringUtil.isNotEmpty(data.headPic)) {
            Picasso.with(context).load(Constance.getCompressUrl(data.headPic))
                    .placeholder(R.drawable. frg_home_list_head_default)
                    .error(R.drawable.frg_home_list_head_default).into(circleImageView);
        }else {
            // With no head picture the default drawable is loaded through Picasso too, which
            // replaces whatever image a reused card was still showing.
            Picasso.with(context).load(R.drawable. frg_home_list_head_default).into(circleImageView);
        }
        // 孩子  老师  机构
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, not at bind time.
                onHeadPicClickListener.onHeadPicClick(data.userType);
            }
        });
        tv_time.setText(StringUtil.isNotEmpty(data.createTime) ? data.createTime : "");
        if (StringUtil.isNotEmpty(data.org)) {
            tv_org.setText(data.org);
            iv_org.setVisibility(View.VISIBLE);
        } else {
            tv_org.setText("");
            iv_org.setVisibility(View.GONE);
        }
        tv_name.setText(StringUtil.isNotEmpty(data.nickName) ? data.nickName : "");
        // Only userType "1", "2" and "3" change the badge views; any other value leaves them as
        // the previous binding set them.
        if (data.userType.equals("1")) {
            linear_gender.setVisibility(View.VISIBLE);
            teacher.setVisibility(View.GONE);
            org.setVisibility(View.GONE);
            tv_age.setText(StringUtil.isNotEmpty(data.age) ? data.age : "");
            // A missing sex leaves the icon as it was; the row is hidden only when age is also
            // empty.
            if (StringUtil.isNotEmpty(data.sex)) {
                iv_gender.setImageResource(data.sex.equals("male") ? R.drawable.man_icon : R.drawable.woman_icon);
            }else {
                if (!StringUtil.isNotEmpty(data.age)) {
                    linear_gender.setVisibility(View.GONE);
                }
            }

        }else if (data.userType.equals("2")) {
            linear_gender.setVisibility(View.GONE);
            teacher.setVisibility(View.VISIBLE);
            org.setVisibility(View.GONE);
        }else if (data.userType.equals("3")) {
            linear_gender.setVisibility(View.GONE);
            teacher.setVisibility(View.GONE);
            org.setVisibility(View.VISIBLE);
        }
        tv_describe.setText(StringUtil.isNotEmpty(data.content) ? data.content :"");
        // Tags are joined with two spaces after each name, trailing ones included: tags "a" and
        // "b" give "a  b  ".
        if (data.tags != null && data.tags.size() > 0) {
            ArrayList<TagBean> tagBeens = data.tags;
            StringBuffer stringBuffer = new StringBuffer();
            for (TagBean tagBean: tagBeens){
                stringBuffer.append(tagBean.name).append("  ");
            }
            tv_attr.setText(stringBuffer.toString());
        } else {
            tv_attr.setText("");
        }
        if (type == 1){
            bottom.setVisibility(View.VISIBLE);
            // FeedBean counts are strings and are shown as received. An empty count leaves an
            // empty label, which the like handler then reads as 0.
            tv_scan.setText(StringUtil.isNotEmpty(data.readNum) ? data.readNum : "");
            tv_comment.setText(StringUtil.isNotEmpty(data.commentNum) ? data.commentNum : "");
            tv_app.setText(StringUtil.isNotEmpty(data.likeNum) ? data.likeNum : "");
            iv_app.setImageResource(data.isLike ? R.drawable.frg_home_app_true : R.drawable.frg_home_app);
            frg_home_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a stored token the user is sent to login and no request or count
                    // change happens.
                    if (!StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
                        LoginActivity.start(context);
                        return;
                    }
                    doHttpResuest(data, iv_app, tv_app);
                }
            });
        }else {
            bottom.setVisibility(View.GONE);
        }
        List<FileUrlBean> fileUrlBeens = data.fileUrl;
        // The video branch needs exactly one file whose filetype parses as the integer 2; a
        // non-numeric filetype makes Integer.valueOf throw. Two files, or one image, go to the
        // grid instead.
        if (fileUrlBeens != null && fileUrlBeens.size() == 1 && Integer.valueOf(fileUrlBeens.get(0).filetype) == 2){
            FileUrlBean fileUrlBean = fileUrlBeens.get(0);
            //视频
            jcVideoPlayer.setVisibility(View.VISIBLE);
            nineGridView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = jcVideoPlayer.getLayoutParams();
            // Equal width and height count as vertical, so square videos also get the fixed 155dp
            // box.
            boolean isVertical = fileUrlBean.imgW > fileUrlBean.imgH ? false :  true;
            if (isVertical){
                layoutParams.width = layoutParams.height = DensityUtil.dp2px(context, 155);
            }else {
                // Landscape width takes a third of the source width in dp, converted, minus 30 px;
                // the division is integer division. For imgW 900 it converts 300 dp, and if that
                // gives 600 px the width is 570 and the height is 570*2/3 = 380.
                layoutParams.width = DensityUtil.dp2px(context, fileUrlBean.imgW / 3) - 30;
                layoutParams.height = layoutParams.width * 2 / 3;
            }
            jcVideoPlayer.setLayoutParams(layoutParams);
            // The thumbnail comes from url, while the playable stream is built from vurl below.
            Picasso.with(context).load(Constance.getUrl(fileUrlBean.url))
                    .placeholder(R.drawable.frg_home_diary_rect_default)
                    .error(R.drawable.frg_home_diary_rect_default).into(jcVideoPlayer.thumbImageView);
            jcVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Player chrome is hidden so the card shows only the thumbnail and play control.
            jcVideoPlayer.backButton.setVisibility(GONE);
            jcVideoPlayer.titleTextView.setVisibility(GONE);
            jcVideoPlayer.tinyBackImageView.setVisibility(GONE);
            jcVideoPlayer.currentTimeTextView.setVisibility(GONE);
            jcVideoPlayer.totalTimeTextView.setVisibility(GONE);
            // Prepares the player in list layout with an empty title, using SERVER_MEDIA joined to
            // the file's vurl.
            jcVideoPlayer.setUp(Constance.SERVER_MEDIA + fileUrlBean.vurl, JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
        }else {
            //图片
            jcVideoPlayer.setVisibility(View.GONE);
            nineGridView.setVisibility(View.VISIBLE);
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            // Files with an empty url are skipped, so a null or empty list hands the grid an empty
            // adapter.
            if (fileUrlBeens != null && fileUrlBeens.size() > 0) {
                for (FileUrlBean fileUrlBean : fileUrlBeens) {
                    if (StringUtil.isNotEmpty(fileUrlBean.url)) {
                        ImageInfo info = new ImageInfo();
                        info.filetype = fileUrlBean.filetype;
                        info.imageViewHeight = fileUrlBean.imgH;
                        info.imageViewWidth = fileUrlBean.imgW;
                        // A single image uses the full-size URL as its thumbnail, while several
                        // images use compressed thumbnails. The big image for preview is the full
                        // URL in both cases.
                        if (fileUrlBeens.size() == 1) {
                            info.thumbnailUrl = Constance.getUrl(fileUrlBean.url);
                        }else {
                            info.thumbnailUrl = Constance.getCompressUrl(fileUrlBean.url);
                        }

                        info.bigImageUrl = Constance.getUrl(fileUrlBean.url);
                        imageInfo.add(info);
                    }
                }
            }
            // A new adapter is set on every bind, so the grid always reflects the current post.
            nineGridView.setAdapter(new NineGridViewClickAdapter(context, imageInfo));
        }
    }

    /**
     * Same binding as the FeedBean overload, for the detail bean. The difference is that the
     * counts are numbers and are rendered with String.valueOf.
     */
    public void setData(final DetailBean.Detail data) {
        likeHttpBean.feedid = data.fid;
        if (StringUtil.isNotEmpty(data.headPic)) {
            Picasso.with(context).load(Constance.getCompressUrl(data.headPic))
                    .placeholder(R.drawable. frg_home_list_head_default)
                    .error(R.drawable.frg_home_list_head_default).into(circleImageView);
        }else {
            Picasso.with(context).load(R.drawable. frg_home_list_head_default).into(circleImageView);
        }
        // 孩子  老师  机构
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHeadPicClickListener.onHeadPicClick(data.userType);
            }
        });
        tv_time.setText(StringUtil.isNotEmpty(data.createTime) ? data.createTime : "");
        if (StringUtil.isNotEmpty(data.org)) {
            tv_org.setText(data.org);
            iv_org.setVisibility(View.VISIBLE);
        } else {
            tv_org.setText("");
            iv_org.setVisibility(View.GONE);
        }
        tv_name.setText(StringUtil.isNotEmpty(data.nickName) ? data.nickName : "");
        if (data.userType.equals("1")) {
            linear_gender.setVisibility(View.VISIBLE);
            teacher.setVisibility(View.GONE);
            org.setVisibility(View.GONE);
            tv_age.setText(StringUtil.isNotEmpty(data.age) ? data.age : "");
            if (StringUtil.isNotEmpty(data.sex)) {
                iv_gender.setImageResource(data.sex.equals("male") ? R.drawable.man_icon : R.drawable.woman_icon);
            }else {
                if (!StringUtil.isNotEmpty(data.age)) {
                    linear_gender.setVisibility(View.GONE);
                }
            }

        }else if (data.userType.equals("2")) {
            linear_gender.setVisibility(View.GONE);
            teacher.setVisibility(View.VISIBLE);
            org.setVisibility(View.GONE);
        }else if (data.userType.equals("3")) {
            linear_gender.setVisibility(View.GONE);
            teacher.setVisibility(View.GONE);
            org.setVisibility(View.VISIBLE);
        }
        tv_describe.setText(StringUtil.isNotEmpty(data.content) ? data.content :"");
        if (data.tags != null && data.tags.size() > 0) {
            ArrayList<TagBean> tagBeens = data.tags;
            StringBuffer stringBuffer = new StringBuffer();
            for (TagBean tagBean: tagBeens){
                stringBuffer.append(tagBean.name).append("  ");
            }
            tv_attr.setText(stringBuffer.toString());
        } else {
            tv_attr.setText("");
        }
        if (type == 1){
            bottom.setVisibility(View.VISIBLE);
            // String.valueOf always yields a numeric label here, which the detail like handler
            // relies on because it parses the label without an empty check.
            tv_scan.setText(String.valueOf(data.readNum));
            tv_comment.setText(String.valueOf(data.commentNum));
            tv_app.setText(String.valueOf(data.likeNum));
            iv_app.setImageResource(data.isLike ? R.drawable.frg_home_app_true : R.drawable.frg_home_app);
            frg_home_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in the list card, a missing token opens login and skips the request.
                    if (!StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
                        LoginActivity.start(context);
                        return;
                    }
                    doHttpResuest(data, iv_app, tv_app);
                }
            });
        }else {
            bottom.setVisibility(View.GONE);
        }
        List<FileUrlBean> fileUrlBeens = data.fileUrl;
        if (fileUrlBeens != null && fileUrlBeens.size() == 1 && Integer.valueOf(fileUrlBeens.get(0).filetype) == 2){
            FileUrlBean fileUrlBean = fileUrlBeens.get(0);
            //视频
            jcVideoPlayer.setVisibility(View.VISIBLE);
            nineGridView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = jcVideoPlayer.getLayoutParams();
            boolean isVertical = fileUrlBean.imgW > fileUrlBean.imgH ? false :  true;
            if (isVertical){
                layoutParams.width = layoutParams.height = DensityUtil.dp2px(context, 155);
            }else {
                layoutParams.width = DensityUtil.dp2px(context, fileUrlBean.imgW / 3) - 30;
                layoutParams.height = layoutParams.width * 2 / 3;
            }
            jcVideoPlayer.setLayoutParams(layoutParams);
            Picasso.with(context).load(Constance.getUrl(fileUrlBean.url))
                    .placeholder(R.drawable.frg_home_diary_rect_default)
                    .error(R.drawable.frg_home_diary_rect_default).into(jcVideoPlayer.thumbImageView);
            jcVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            jcVideoPlayer.backButton.setVisibility(GONE);
            jcVideoPlayer.titleTextView.setVisibility(GONE);
            jcVideoPlayer.tinyBackImageView.setVisibility(GONE);
            jcVideoPlayer.currentTimeTextView.setVisibility(GONE);
            jcVideoPlayer.totalTimeTextView.setVisibility(GONE);
            jcVideoPlayer.setUp(Constance.SERVER_MEDIA + fileUrlBean.vurl, JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
        }else {
            //图片
            jcVideoPlayer.setVisibility(View.GONE);
            nineGridView.setVisibility(View.VISIBLE);
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (fileUrlBeens != null && fileUrlBeens.size() > 0) {
                for (FileUrlBean fileUrlBean : fileUrlBeens) {
                    if (StringUtil.isNotEmpty(fileUrlBean.url)) {
                        ImageInfo info = new ImageInfo();
                        info.filetype = fileUrlBean.filetype;
                        info.imageViewHeight = fileUrlBean.imgH;
                        info.imageViewWidth = fileUrlBean.imgW;
                        if (fileUrlBeens.size() == 1) {
                            info.thumbnailUrl = Constance.getUrl(fileUrlBean.url);
                        }else {
                            info.thumbnailUrl = Constance.getCompressUrl(fileUrlBean.url);
                        }

                        info.bigImageUrl = Constance.getUrl(fileUrlBean.url);
                        imageInfo.add(info);
                    }
                }
            }
            nineGridView.setAdapter(new NineGridViewClickAdapter(context, imageInfo));
        }
    }

    /**
     * Applies the like or unlike on screen before the request. The label count and the bean's
     * isLike change first, then the icon, then the call is sent with r naming the create or
     * destroy route. The callbacks close over data, image and text, so a rollback edits exactly
     * what this tap changed.
     */
    private void doHttpResuest(final FeedBean data, final ImageView image, final TextView text) {
         likeHttpBean.feedid = data.fid;
        if (data.isLike) {
            likeHttpBean.r = "like/destroy";
            data.isLike = false;
            // The count is parsed back from the label; an empty label counts as 0. Liking 5 shows
            // 6, and unliking 5 shows 4.
            text.setText("" + (Integer.valueOf(text.length() > 0 ? text.getText().toString() : "0") - 1));
        } else {
            likeHttpBean.r = "like/create";
            data.isLike = true;
            text.setText("" + (Integer.valueOf(text.length() > 0 ? text.getText().toString() : "0") + 1));
        }
        // The icon follows the already flipped isLike, so it shows the requested state.
        Picasso.with(context).load(data.isLike ? R.drawable.frg_home_app_true : R.drawable.frg_home_app).into(image);
        // The request uses likeHttpBean as it stands after feedid and r were set above.
        LikeCallBack.getHttp(likeHttpBean).execute(new LikeCallBack(){

            @Override
            public void onError(Call call, Exception e, int id) {
                // At this point isLike still holds the requested state, so true means a like
                // failed and false means an unlike failed.
                ToolUtil.toast(context, data.isLike ? "点赞失败" : "取消点赞失败");
                // Flipping back restores the state from before the tap.
                if (data.isLike)
                    data.isLike = false;
                else
                    data.isLike = true;
                Picasso.with(context).load(data.isLike ? R.drawable.frg_home_app_true: R.drawable.frg_home_app).into(image);
                // 恢复点赞数
                text.setText("" + (Integer.valueOf(text.getText().toString()) + (data.isLike ? 1 : -1)));
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // A reply with a non-zero code is treated like a network error and reversed the
                // same way; code 0 keeps the update already shown.
                if (response.getCode() != 0) {
                    ToolUtil.toast(context, data.isLike ? "点赞失败" : "取消点赞失败");
                    if (data.isLike)
                        data.isLike = false;
                    else
                        data.isLike = true;
                    Picasso.with(context).load(data.isLike ? R.drawable.frg_home_app_true: R.drawable.frg_home_app).into(image);
                    text.setText("" + (Integer.valueOf(text.getText().toString()) + (data.isLike ? 1 : -1)));
                }
            }
        });
    }

    /**
     * Detail version of the update followed by rollback. The feed id is trimmed before sending,
     * and the label is parsed directly, so it must already hold a number.
     */
    private void doHttpResuest(final DetailBean.Detail data, final ImageView image, final TextView text) {
        likeHttpBean.feedid = data.fid.trim();
        if (data.isLike) {
            likeHttpBean.r = "like/destroy";
            data.isLike = false;
            text.setText("" + (Integer.valueOf(text.getText().toString()) - 1));
        } else {
            likeHttpBean.r = "like/create";
            data.isLike = true;
            text.setText("" + (Integer.valueOf(text.getText().toString()) + 1));
        }
        Picasso.with(context).load(data.isLike ? R.drawable.frg_home_app_true : R.drawable.frg_home_app).into(image);
        LikeCallBack.getHttp(likeHttpBean).execute(new LikeCallBack(){

            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(context, data.isLike ? "点赞失败" : "取消点赞失败");
                if (data.isLike)
                    data.isLike = false;
                else
                    data.isLike = true;
                Picasso.with(context).load(data.isLike ? R.drawable.frg_home_app_true: R.drawable.frg_home_app).into(image);
                // 恢复点赞数
                text.setText("" + (Integer.valueOf(text.getText().toString()) + (data.isLike ? 1 : -1)));
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // A non-zero code reverses the flag, the icon and the count, just as the error
                // path does.
                if (response.getCode() != 0) {
                    ToolUtil.toast(context, data.isLike ? "点赞失败" : "取消点赞失败");
                    if (data.isLike)
                        data.isLike = false;
                    else
                        data.isLike = true;
                    Picasso.with(context).load(data.isLike ? R.drawable.frg_home_app_true: R.drawable.frg_home_app).into(image);
                    // With the restored state true 1 is added, and with it false 1 is subtracted,
                    // giving the count from before the tap.
                    text.setText("" + (Integer.valueOf(text.getText().toString()) + (data.isLike ? 1 : -1)));
                }
            }
        });
    }

    /**
     * Must be called before the avatar is tapped, since the click handler calls the listener
     * without checking it.
     */
    public void setOnHeadPicClickListener(OnHeadPicClickListener onHeadPicClickListener){
        this.onHeadPicClickListener = onHeadPicClickListener;
    }

    private OnHeadPicClickListener onHeadPicClickListener;

    /**
     * Receives the tapped poster's userType string as it came from the bean.
     */
    public interface OnHeadPicClickListener{
        void onHeadPicClick(String userType);
    }
}
