/*
 * Shows one user's profile page: a profile header above a paged, pull-to-refresh list of that
 * user's feed posts, with follow and like actions. The caller's intent supplies "uid", "nickName"
 * and "isFollow", and the same intent object goes back to the caller as the result. initView wires
 * the views and starts two requests: doUserInfoHttpRequest fills the header through
 * initDiaryFinished, and doFeedListHttpRequest fills the adapter using the PAGE and LOADMORE
 * fields. Those two fields are shared between the pull listener and the feed callbacks. Child
 * screens are all opened with request code Constance.MainpaleActivity, and onActivityResult feeds
 * their results back into the list or the header.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.liaoinstan.springview.utils.DensityUtil;
import com.liaoinstan.springview.widget.SpringView;
import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.requestbean.LikeHttpBean;
import com.calbevel.bean.requestbean.MyFeedHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.FeedBean;
import com.calbevel.bean.returnbean.MyFeedBean;
import com.calbevel.bean.returnbean.UserDiaryBean;
import com.calbevel.constance.Constance;
import com.calbevel.listener.CardLayoutClickListener;
import com.calbevel.presenter.callback.FriendshipCallBack;
import com.calbevel.presenter.callback.LikeCallBack;
import com.calbevel.presenter.callback.MyFeedCallBack;
import com.calbevel.presenter.callback.MyUserInfoCallBack;
import com.calbevel.ui.adapter.FeedListAdapter;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.BlurTransformation;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 主页
 */

public class MainpaleActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.act_diaryindex_list)
    ListView act_diaryindex_list;
    @BindView(R.id.rl_loadfalse)
    DefaultImageLayout rl_loadfalse;
    @BindView(R.id.iv_load)
    ImageView iv_load;
    @BindView(R.id.act_diaryindex_titlename)
    TextView act_diaryindex_titlename;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.springView)
    SpringView springView;

    /**
     * Row in the profile header that is hidden together with viewSms when no uid is given, i.e. on
     * the viewer's own page.
     */
    private LinearLayout linearMainpaleSms;
    private View viewSms;

    private AnimationDrawable animationDrawable;
    private MyFeedHttpBean myFeedHttpBean;
    /**
     * The launching intent, kept so that follow-state changes written into it with putExtra reach
     * the caller through setResult.
     */
    private Intent intent;
    private String uid;

    /**
     * Views in the inflated list header; they are looked up once in initView and filled by
     * initDiaryFinished.
     */
    private ImageView ivBackground, ivGender, ivFollow;
    private CircleImageView cirImageView;
    private TextView tvNickName, tvAge, tvFollow;
    private TextView tvLike, tvFans, tvTeacher, tvOrg;
    private TextView tvFeedTitle, tvContent;
    private LinearLayout linearGender, linearFollow;

    private boolean isFollow;
    private ActionSheetDialog actionSheetDialog;
    /**
     * Reused builder for the follow and fan count labels; it is cleared before each use so the
     * texts don't run together.
     */
    private StringBuffer stringBuffer;
    private FeedListAdapter mainpaleListAdapter;
    private LikeHttpBean likeHttpBean;
    private HomeFooter homeFooter;
    private HomeHeader homeHeader;

    /**
     * Holds the feed entries loaded so far; a refresh replaces it with the response, and a
     * load-more appends the new page to its data list.
     */
    private MyFeedBean myFeedBean;
    /**
     * One-based page number sent as pn. It is raised before a load-more and lowered again when
     * that page fails, is refused or comes back empty, so the next pull asks for the same page
     * again.
     */
    private int PAGE = 1;
    /**
     * True only while a load-more request is in flight; it tells the feed callback whether to
     * append rows or replace them.
     */
    private boolean LOADMORE = false;

    @OnClick({R.id.act_diaryindex_return, R.id.act_diaryindex_share, R.id.rl_loadfalse})
    public void OnClick(View view) {
        switch (view.getId()) {
            // The failure placeholder retries both requests; the header and the list are loaded
            // independently.
            case R.id.rl_loadfalse:
                cancelLoadFalse();
                doUserInfoHttpRequest();
                doFeedListHttpRequest();
                break;
            case R.id.act_diaryindex_return:
                // Returns the launching intent, carrying any updated "isFollow" extra, so the
                // caller can refresh its own follow state.
                setResult(Constance.MainpaleActivity, intent);
                finish();
                break;
        }
    }

    /**
     * The caller supplies the extras in the intent; only the target class is set here, on that
     * same object.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, MainpaleActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainpale);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initView();
    }

    /**
     * Builds all per-screen state from the intent, wires the pull, click and scroll listeners, and
     * then starts the first loads. The requests come last because their callbacks write into the
     * adapter and header views created above.
     */
    private void initView() {
        stringBuffer = new StringBuffer();

        intent = getIntent();
        likeHttpBean = new LikeHttpBean();
        // Every like request carries type "1"; only the route r and feedid change per call in
        // doHttpResuest.
        likeHttpBean.type = "1";

        myFeedBean = new MyFeedBean();

        // A missing extra defaults to "followed", which initDiaryFinished overwrites once the
        // profile arrives.
        isFollow = intent.getBooleanExtra("isFollow", true);
        uid = intent.getStringExtra("uid");
        act_diaryindex_titlename.setText(intent.getStringExtra("nickName"));

        // The loading spinner drawable runs until initDiaryFinished stops it, on either success or
        // failure.
        animationDrawable = (AnimationDrawable) iv_load.getDrawable();
        animationDrawable.start();

        homeFooter = new HomeFooter();
        homeHeader = new HomeHeader();
        springView.setHeader(homeHeader);
        springView.setFooter(homeFooter);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and clears subtopicid, so the new response replaces
                // the list instead of being appended to it.
                PAGE = 1;
                // myFeedHttpBean is assigned further down in initView; this is safe because a
                // refresh can only fire after initView has returned.
                myFeedHttpBean.subtopicid = "";
                doUserInfoHttpRequest();
                doFeedListHttpRequest();
            }

            @Override
            public void onLoadmore() {
                PAGE++;
                LOADMORE = true;
                doFeedListHttpRequest();
            }
        });

        myFeedHttpBean = new MyFeedHttpBean();
        myFeedHttpBean.uid = uid;

        View listviewHeader_1 = LayoutInflater.from(this).inflate(R.layout.header_mainpale, null);
        ivBackground = ButterKnife.findById(listviewHeader_1, R.id.iv_background);
        cirImageView = ButterKnife.findById(listviewHeader_1, R.id.circleImageView);
        tvNickName = ButterKnife.findById(listviewHeader_1, R.id.tv_nickname);
        tvAge = ButterKnife.findById(listviewHeader_1, R.id.tv_age);
        tvFollow = ButterKnife.findById(listviewHeader_1, R.id.tv_follow);
        ivGender = ButterKnife.findById(listviewHeader_1, R.id.iv_gender);
        ivFollow = ButterKnife.findById(listviewHeader_1, R.id.iv_follow);
        linearFollow = ButterKnife.findById(listviewHeader_1, R.id.linear_follow);

        tvLike = ButterKnife.findById(listviewHeader_1, R.id.tv_like);
        tvFans = ButterKnife.findById(listviewHeader_1, R.id.tv_fans);
        tvTeacher = ButterKnife.findById(listviewHeader_1, R.id.tv_teacher);
        tvOrg = ButterKnife.findById(listviewHeader_1, R.id.tv_org);
        tvFeedTitle = ButterKnife.findById(listviewHeader_1, R.id.tv_feed_title);
        linearGender = ButterKnife.findById(listviewHeader_1, R.id.linear_gender);
        tvContent = ButterKnife.findById(listviewHeader_1, R.id.tv_content);
        linearMainpaleSms = ButterKnife.findById(listviewHeader_1, R.id.mainpale_sms);
        viewSms = ButterKnife.findById(listviewHeader_1, R.id.view_sms);
        linearMainpaleSms.setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1, R.id.mainpale_card).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1, R.id.mainpale_diary).setOnClickListener(this);
        // A non-empty uid means another user's page: it gets the follow button and an unfollow
        // confirmation. An empty uid means the viewer's own page, where the message row is hidden.
        if (StringUtil.isNotEmpty(uid)) {
            tvFeedTitle.setText("TA的动态");
            linearFollow.setVisibility(View.VISIBLE);
            actionSheetDialog = new ActionSheetDialog(this)
                    .builder()
                    .setTitle("确定不再关注此人？")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            doFriendshipHttpRequest("friendship/destroy", uid);
                        }
                    })
                    .create();

            linearFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ToolUtil.isNetworkConnected(MainpaleActivity.this)) {
                        ToolUtil.toast(MainpaleActivity.this, "请检查网络状态");
                    } else {
                        if (ToolUtil.isLoginForResult(MainpaleActivity.this, Constance.MainpaleActivity)) {
                            if (!isFollow) {
                                // The button is disabled while a follow request runs so repeated
                                // taps can't send duplicate creates; both FriendshipCallBack
                                // outcomes enable it again.
                                linearFollow.setClickable(false);
                                doFriendshipHttpRequest("friendship/create", uid);
                            } else {
                                // Unfollowing goes through the confirmation sheet first, whose
                                // item sends friendship/destroy.
                                actionSheetDialog.show();
                            }
                        }
                    }
                }
            });
        } else {
            linearMainpaleSms.setVisibility(View.GONE);
            viewSms.setVisibility(View.GONE);
            tvFeedTitle.setText("我的动态");
        }

        // The header takes list position 0, so every list position is one more than its adapter
        // index.
        act_diaryindex_list.addHeaderView(listviewHeader_1);

        mainpaleListAdapter = new FeedListAdapter(this);
        mainpaleListAdapter.setOnCardLayoutClick(new CardLayoutClickListener() {
            @Override
            public void onHeadPicClick(String userType, String uid, String nickName) {

            }

            @Override
            public void onFollowClik(int position, String fid, boolean isFollow) {
                doHttpResuest(position, fid, isFollow);
            }

            @Override
            public void onCollectClick(int position, String fid) {

            }
        });
        act_diaryindex_list.setAdapter(mainpaleListAdapter);
        act_diaryindex_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ToolUtil.isNetworkConnected(MainpaleActivity.this)) {
                    ToolUtil.toast(MainpaleActivity.this, "请检查网络状态");
                } else {
                    // Position 0 is the header and is ignored. For example, tapping position 3
                    // opens adapter item 2, and index 2 is passed on so the returned result can
                    // update that row.
                    if (position > 0)
                        DetailActivity.startForResult(MainpaleActivity.this, mainpaleListAdapter.getItem(position - 1).fid, position - 1, Constance.MainpaleActivity);
                }
            }
        });
        act_diaryindex_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header bar's alpha is recomputed on every scroll callback from the estimated
                // pixel offset.
                changeTitle(getScrollY());
            }
        });
        doUserInfoHttpRequest();
        doFeedListHttpRequest();
    }

    /**
     * 给动态点赞
     */
    private void doHttpResuest(final int position, String fid, final boolean isFollow) {
        // The flag here is the post's current like state: true sends like/destroy and false sends
        // like/create. On success the adapter row is flipped to the opposite value.
        if (isFollow)
            likeHttpBean.r = "like/destroy";
        else
            likeHttpBean.r = "like/create";
        likeHttpBean.feedid = fid;

        LikeCallBack.getHttp(likeHttpBean).execute(new LikeCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(MainpaleActivity.this, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // A null response or any non-zero code counts as failure, and the row is left
                // unchanged.
                if (response != null && response.code == 0) {
                    mainpaleListAdapter.setFollow(position, !isFollow);
                    ToolUtil.toast(MainpaleActivity.this, "操作成功");
                } else
                    ToolUtil.toast(MainpaleActivity.this, "操作失败");
            }
        });
    }

    /**
     * 关注和取消关注
     */
    protected void doFriendshipHttpRequest(String r, String uid) {
        FriendshipCallBack.getHttp(r, uid).execute(new FriendshipCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                linearFollow.setClickable(true);
                ToolUtil.toast(MainpaleActivity.this, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                linearFollow.setClickable(true);
                // Only a true data flag counts as success. The local flag, icon, label, text
                // colour and the result intent extra are then all toggled together so they stay in
                // agreement.
                if (response.getData()) {
                    isFollow = !isFollow;
                    ivFollow.setImageResource(isFollow ? R.drawable.act_diaryindex_followed : R.drawable.act_diaryindex_follow);
                    tvFollow.setText(isFollow ? "已关注" : "关注");
                    intent.putExtra("isFollow", isFollow);
                    tvFollow.setTextColor(isFollow ? Color.parseColor("#66000000") : Color.parseColor("#ff316b"));
                    ToolUtil.toast(MainpaleActivity.this, isFollow ? "关注成功" : "取消成功");
                } else
                    ToolUtil.toast(MainpaleActivity.this, "操作失败");
            }
        });
    }

    /**
     * 请求用户资料
     */
    protected void doUserInfoHttpRequest() {
        // Both failure paths pass null to initDiaryFinished, which switches the screen to the
        // retry placeholder.
        MyUserInfoCallBack.getHttp(uid, "mainperson").execute(new MyUserInfoCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                initDiaryFinished(null);
            }

            @Override
            public void onResponse(UserDiaryBean response, int id) {
                if (response.code == 0 && response.data != null) {
                    UserDiaryBean.Data data = response.data;
                    initDiaryFinished(data);
                } else
                    initDiaryFinished(null);
            }
        });
    }

    /**
     * 加载数据
     */
    protected void doFeedListHttpRequest() {
        // The page number is copied into the request just before sending, so a PAGE change made by
        // a refresh or load-more is included.
        myFeedHttpBean.pn = PAGE;
        MyFeedCallBack.getHttp(myFeedHttpBean).execute(new MyFeedCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The pull header or footer animation is ended first on every outcome, so the
                // spring view never stays stuck in its loading state.
                springView.onFinishFreshAndLoad();
                if (LOADMORE) {
                    homeFooter.setNotice("上拉加载更多数据");
                    // The page counter is rolled back so the next pull asks for the same page
                    // again. For example, PAGE 3 fails and returns to 2, and the next pull raises
                    // it to 3 again.
                    PAGE--;
                    LOADMORE = false;
                }
            }

            @Override
            public void onResponse(MyFeedBean response, int id) {
                springView.onFinishFreshAndLoad();
                if (response.data != null && response.code == 0) {
                    ArrayList<FeedBean> feedBeans = response.data;
                    if (LOADMORE) {
                        LOADMORE = false;
                        // An empty page during load-more means the end of the feed. The counter is
                        // rolled back so later pulls keep asking for the page after the last
                        // non-empty one.
                        if (feedBeans.size() == 0) {
                            homeFooter.setNotice("已经全部加载完毕");
                            PAGE--;
                        } else {
                            homeFooter.setNotice("上拉加载更多数据");
                            myFeedBean.data.addAll(feedBeans);
                            mainpaleListAdapter.addList(feedBeans);
                        }
                    } else {
                        // A first load or refresh replaces both the stored feed and the adapter
                        // contents; a failed refresh leaves the old rows in place.
                        myFeedBean = response;
                        mainpaleListAdapter.resetList(feedBeans);
                    }
                } else if (LOADMORE) {
                    // A refused load-more is undone as in onError.
                    homeFooter.setNotice("上拉加载更多数据");
                    PAGE--;
                    LOADMORE = false;
                }
            }
        });
    }

    /**
     * 请求数据完成
     */
    protected void initDiaryFinished(UserDiaryBean.Data data) {
        // The loading animation is stopped on both success and failure. The list is made visible
        // only when profile data arrived, otherwise the retry placeholder is shown.
        animationDrawable.stop();
        iv_load.setVisibility(View.GONE);
        if (data != null) {// 用户资料的设置
            act_diaryindex_list.setVisibility(View.VISIBLE);
            tvNickName.setText(StringUtil.isNotEmpty(data.nickName) ? data.nickName : "");
            // userType "1" shows the gender and age row. A male or female icon is chosen only when
            // sex is set, and the row is hidden only when both sex and age are empty.
            if (data.userType.equals("1")) {
                linearGender.setVisibility(View.VISIBLE);
                tvOrg.setVisibility(View.GONE);
                tvTeacher.setVisibility(View.GONE);
                if (StringUtil.isNotEmpty(data.sex)) {
                    if (data.sex.equals("male")) {
                        Picasso
                                .with(this)
                                .load(R.drawable.man_icon)
                                .into(ivGender);
                    } else {
                        Picasso
                                .with(this)
                                .load(R.drawable.woman_icon)
                                .into(ivGender);
                    }
                } else if (!StringUtil.isNotEmpty(data.age)) {
                    linearGender.setVisibility(View.GONE);
                }
                tvAge.setText(StringUtil.isNotEmpty(data.age) ? data.age : "");
            } else if (data.userType.equals("2")) {// 老师
                linearGender.setVisibility(View.GONE);
                tvOrg.setVisibility(View.GONE);
                tvTeacher.setVisibility(View.VISIBLE);
            } else {// 机构
                linearGender.setVisibility(View.GONE);
                tvOrg.setVisibility(View.VISIBLE);
                tvTeacher.setVisibility(View.GONE);
            }

            // Both the avatar and a blurred copy at 30% alpha as the backdrop load from the same
            // compressed head picture URL. Without a picture, only the default avatar is set and
            // the backdrop stays as it was.
            if (StringUtil.isNotEmpty(data.headPic)) {
                Picasso
                        .with(this)
                        .load(Constance.getCompressUrl(data.headPic))
                        .error(R.drawable.frg_home_list_head_default)
                        .error(R.drawable.frg_home_list_head_default)
                        .into(cirImageView);
                Picasso
                        .with(this)
                        .load(Constance.getCompressUrl(data.headPic))
                        .transform(new BlurTransformation(this))
                        .into(ivBackground);
                ivBackground.setAlpha(0.3f);
            } else {
                Picasso
                        .with(this)
                        .load(R.drawable.frg_home_list_head_default)
                        .into(cirImageView);
            }
            // The server's follow state replaces the value from the intent and is written back
            // into the intent, so the caller receives it on return.
            isFollow = data.isFollow;
            if (StringUtil.isNotEmpty(uid)) {
                intent.putExtra("isFollow", isFollow);
            } else {
                intent.putExtra("isFollow", isFollow);
            }
            ivFollow.setImageResource(data.isFollow ? R.drawable.act_diaryindex_followed : R.drawable.act_diaryindex_follow);
            tvFollow.setText(data.isFollow ? "已关注" : "关注");
            tvFollow.setTextColor(isFollow ? Color.parseColor("#66000000") : Color.parseColor("#ff316b"));
            // Cleared before each label because the buffer is shared, otherwise the fan text would
            // begin with the follow text.
            stringBuffer.delete(0, stringBuffer.length());
            tvLike.setText(stringBuffer.append("关注 ").append(StringUtil.isNotEmpty(data.followNum) ? data.followNum : ""));
            stringBuffer.delete(0, stringBuffer.length());
            tvFans.setText(stringBuffer.append("粉丝 ").append(StringUtil.isNotEmpty(data.fansNum) ? data.fansNum : ""));
            tvContent.setText(StringUtil.isNotEmpty(data.content) ? data.content : "");
        } else {
            showLoadFalse();
        }
    }

    /**
     * Shows the retry placeholder in place of the list and cancels any requests tagged
     * "MyFeedCallBack", so a late feed response does nothing behind the placeholder.
     */
    private void showLoadFalse() {
        rl_loadfalse.initLayout(R.drawable.no_load, "加载失败，点击重新加载");
        rl_loadfalse.setVisibility(View.VISIBLE);
        act_diaryindex_list.setVisibility(View.GONE);

        OkHttpUtils.getInstance().cancelTag("MyFeedCallBack");
    }

    private void cancelLoadFalse() {
        rl_loadfalse.setVisibility(View.GONE);
        act_diaryindex_list.setVisibility(View.VISIBLE);
    }

    /**
     * 获取listview垂直偏移量，需要在onScroll中实时调用
     */
    public int getScrollY() {
        // Estimates how far the list has scrolled by treating every row above the first visible
        // child as the same height as that child. For example, with first visible position 2, a
        // child height of 300 and a top of -50, the result is 50 + 2 × 300 = 650. It returns 0
        // while the list has no children.
        int height = 0;
        View c = act_diaryindex_list.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = act_diaryindex_list.getFirstVisiblePosition();
        int top = c.getTop();
        height = -top + firstVisiblePosition * c.getHeight();
        return height;
    }

    /**
     *  根据滚动动态更改头部透明度
     * @param scrollY listview垂直偏移量
     */
    public void changeTitle(int scrollY) {
        // With d = dip2px(70), alpha = (scrollY − d) / d. It is 0 at one d of scroll and reaches 1
        // at two d; for example, with d = 210, scrollY 315 gives 0.5. Smaller offsets give
        // negative values.
        float rate = 1.f / DensityUtil.dip2px(this, 70);
        float alpha = (scrollY - DensityUtil.dip2px(this, 70)) * rate;
        rl_top.setAlpha(alpha);
    }

    /**
     * 设置详情消息
     */
    private void setDetailResult(Intent data) {
        // Missing extras fall back to 0 or false, so a result without "position" acts on adapter
        // index 0. The position is an adapter index with no header offset, matching the index the
        // item click handler passes to DetailActivity.
        final int readNum = data.getIntExtra("readNum", 0);
        final int commentNum = data.getIntExtra("commentNum", 0);
        final int likeNum = data.getIntExtra("likeNum", 0);
        final int position = data.getIntExtra("position", 0);
        final Boolean like = data.getBooleanExtra("like", false);
        final Boolean isDelete = data.getBooleanExtra("isDelete", false);

        // A deleted post is removed from the adapter. Otherwise the read, comment and like counts
        // and the like state are copied onto the existing item, and the list is redrawn.
        if (isDelete) {
            data.getIntExtra("feedid", 0);
            mainpaleListAdapter.removePosition(position);
            ToolUtil.toast(this, "删除成功");
        } else {
            mainpaleListAdapter.getItem(position).readNum = String.valueOf(readNum);
            mainpaleListAdapter.getItem(position).commentNum = String.valueOf(commentNum);
            mainpaleListAdapter.getItem(position).likeNum = String.valueOf(likeNum);
            mainpaleListAdapter.getItem(position).isLike = like;
            mainpaleListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the diary entry opens a screen, passing on this screen's intent so the same uid
        // reaches DiaryIndexActivity.
        switch (v.getId()) {
            // 总记录
            case R.id.mainpale_diary:
                DiaryIndexActivity.startForResult(this, intent, Constance.MainpaleActivity);
                break;
        }
    }

    /**
     * 按下回退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled, so holding the key doesn't call finish
        // repeatedly. It returns the same result intent as the return button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            setResult(Constance.MainpaleActivity, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending follow and profile requests are cancelled by tag, so their callbacks don't touch
        // views after the activity is destroyed.
        OkHttpUtils.getInstance().cancelTag("FriendshipCallBack");
        OkHttpUtils.getInstance().cancelTag("MyUserInfoCallBack");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child screen is started with this request code, so the result code tells them
        // apart. A detail result updates one row, and a login result reloads the profile so follow
        // state reflects the logged-in user.
        if (requestCode == Constance.MainpaleActivity) {
            if (resultCode == Constance.DetailActivity && data != null) {
                setDetailResult(data);
            }
            if (resultCode == Constance.LoginActivity) {
                doUserInfoHttpRequest();
            }
        }
    }
}
