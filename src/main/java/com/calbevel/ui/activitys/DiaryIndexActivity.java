/*
 * Shows a user's diary screen: a profile header above a paged list of diary entries, with
 * pull-to-refresh, load-more, a talent filter, and follow/unfollow when another user's uid is
 * given. initView builds the header and listeners, then fires two requests. doUserInfoHttpRequest
 * fills the header through initDiaryFinished. doFeedListHttpRequest fills the adapter. PAGE,
 * LOADMORE and myFeedHttpBean.subtopicid decide which page and filter each feed request asks for,
 * and every refresh, filter or publish path resets PAGE to 1. The launching intent doubles as the
 * result intent, carrying the latest isFollow back to the caller; results from detail, publish and
 * login screens patch the list or reload.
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

import com.liaoinstan.springview.widget.SpringView;
import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.requestbean.MyFeedHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.FeedBean;
import com.calbevel.bean.returnbean.MyFeedBean;
import com.calbevel.bean.returnbean.UserDiaryBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.FriendshipCallBack;
import com.calbevel.presenter.callback.MyFeedCallBack;
import com.calbevel.presenter.callback.MyUserInfoCallBack;
import com.calbevel.ui.adapter.DiaryIndexListAdapter;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.ui.view.ColomFitWithTab;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.Dialog.TalentFileterDialog;
import com.calbevel.ui.view.DragImageView;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.DensityUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Implements View.OnClickListener only for the filter icon and text in the list header; the other
 * buttons go through the ButterKnife handler onDiaryIndexClick.
 */
public class DiaryIndexActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.act_diaryindex_list)
    ListView act_diaryindex_list;
    @BindView(R.id.act_diaryindex_titlename)
    TextView act_diaryindex_titlename;
    @BindView(R.id.iv_load)
    ImageView iv_load;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.rl_loadfalse)
    DefaultImageLayout rl_loadfalse;
    @BindView(R.id.diary_index_iv_pub)
    DragImageView iv_pub;
    private AnimationDrawable animationDrawable;
    private ImageView ivFilter, ivBackground, ivGender, ivFollow;
    private TextView tvNickName, tvAge, tvLocation, tvDiaryNum, tvFilter, tvFollow;
    private CircleImageView cirImageView;
    private ColomFitWithTab colomFitWithTab;
    private DiaryIndexListAdapter diaryIndexListAdapter;
    private ActionSheetDialog actionSheetDialog;
    private TalentFileterDialog talentFileterDialog;

    private Intent intent;
    /**
     * isFollow holds the follow state from the last profile load and flips on each successful
     * follow request. LOADMORE marks that the feed request in flight appends a page rather than
     * replacing the list.
     */
    private Boolean isFollow, LOADMORE = false;
    /**
     * PAGE is the 1-based page number sent as pn. prePositon only copies the tab row's previously
     * selected index while the filter dialog is applied.
     */
    private int prePositon, PAGE = 1;
    private String uid;

    //for httpRequest
    private MyFeedBean myFeedBean;
    private MyFeedHttpBean myFeedHttpBean;
    private HomeHeader homeHeader;
    private HomeFooter homeFooter;

    //布局关联
    private LinearLayout linearFollow;

    /**
     * Puts the uid and nickName extras that initView reads; with an empty uid the follow row stays
     * hidden and the page is treated as the viewer's own.
     */
    public static void startForResult(Activity activity, String uid, String nickname, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickname);
        intent.setClass(activity, DiaryIndexActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reuses the caller's intent, so whatever extras it carries reach initView and come back
     * unchanged in the result intent.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, DiaryIndexActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, String uid, String nickname) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickname);
        intent.setClass(activity, DiaryIndexActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diaryindex);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initView();
    }

    private void initView() {
        intent = getIntent();
        myFeedBean = new MyFeedBean();
        uid = intent.getStringExtra("uid");
        act_diaryindex_titlename.setText(intent.getStringExtra("nickName") + "的日记");
        //加载
        animationDrawable = (AnimationDrawable) iv_load.getDrawable();
        animationDrawable.start();
        //上拉加载下拉刷新
        homeFooter = new HomeFooter();
        homeHeader = new HomeHeader();
        springView.setHeader(homeHeader);
        springView.setFooter(homeFooter);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 with no subtopic filter, reloads the profile too,
                // and resets the filter label, which setSelected shows as "筛选".
                PAGE = 1;
                myFeedHttpBean.subtopicid = "";
                doUserInfoHttpRequest();
                doFeedListHttpRequest();
                //取消筛选
                setSelected(false, "全部");
            }

            @Override
            public void onLoadmore() {
                // The page is bumped before sending; the error, empty and null-data paths in
                // doFeedListHttpRequest give it back.
                PAGE++;
                LOADMORE = true;
                doFeedListHttpRequest();
            }
        });
        //初始化请求参数
        myFeedHttpBean = new MyFeedHttpBean();
        myFeedHttpBean.isMiaoShow = 0;
        myFeedHttpBean.uid = uid;
        myFeedHttpBean.topicId = "1";
        //注册监听
        View listviewHeader_1 = LayoutInflater.from(this).inflate(R.layout.header_diaryindex_1, null);
        ivBackground = ButterKnife.findById(listviewHeader_1, R.id.iv_background);
        cirImageView = ButterKnife.findById(listviewHeader_1, R.id.circleImageView);
        tvNickName = ButterKnife.findById(listviewHeader_1, R.id.tv_nickname);
        tvAge = ButterKnife.findById(listviewHeader_1, R.id.tv_age);
        tvLocation = ButterKnife.findById(listviewHeader_1, R.id.tv_location);
        tvDiaryNum = ButterKnife.findById(listviewHeader_1, R.id.tv_diarynum);
        tvFollow = ButterKnife.findById(listviewHeader_1, R.id.tv_follow);
        ivGender = ButterKnife.findById(listviewHeader_1, R.id.iv_gender);
        ivFollow = ButterKnife.findById(listviewHeader_1, R.id.iv_follow);
        linearFollow = ButterKnife.findById(listviewHeader_1, R.id.linear_follow);
        //跳转到mainpale
        cirImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the same intent on, so uid and nickName reach MainpaleActivity and its
                // result returns under this screen's request code.
                MainpaleActivity.startForResult(DiaryIndexActivity.this, intent, Constance.DiaryIndexActivity);
            }

        });
        //查看他人日记时展示关注
        if (StringUtil.isNotEmpty(uid)) {
            // The follow row and its confirm sheet exist only when a uid was passed.
            linearFollow.setVisibility(View.VISIBLE);
            //初始化取消关注弹出框
            actionSheetDialog = new ActionSheetDialog(this)
                    .builder()
                    .setTitle("确定不再关注此人？")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The confirm item sends the destroy call; the response
                                    // handler then flips isFollow to false.
                                    doFriendshipHttpRequest("friendship/destroy", uid);
                                }
                            })
                    .create();
            //关注
            linearFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks network, then login; a login started here comes back as
                    // Constance.LoginActivity and reloads the profile. Not followed sends create
                    // at once and disables the row until the callback re-enables it; followed asks
                    // first through the sheet.
                    if (!ToolUtil.isNetworkConnected(DiaryIndexActivity.this)) {
                        ToolUtil.toast(DiaryIndexActivity.this, "请检查网络状态");
                    } else
                        //判断是否登录
                        if (ToolUtil.isLoginForResult(DiaryIndexActivity.this, Constance.DiaryIndexActivity)) {
                            if (!isFollow) {
                                linearFollow.setClickable(false);
                                doFriendshipHttpRequest("friendship/create", uid);
                            } else {
                                actionSheetDialog.show();
                            }
                        }
                }
            });
        }
        ivFilter = ButterKnife.findById(listviewHeader_1, R.id.iv_filter);
        tvFilter = ButterKnife.findById(listviewHeader_1, R.id.tv_filter);
        colomFitWithTab = ButterKnife.findById(listviewHeader_1, R.id.colomFitWithTab);
        ivFilter.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
        //listView处理
        act_diaryindex_list.addHeaderView(listviewHeader_1);
        diaryIndexListAdapter = new DiaryIndexListAdapter(this, Constance.DiaryIndexActivity);
        act_diaryindex_list.setAdapter(diaryIndexListAdapter);
        act_diaryindex_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (!ToolUtil.isNetworkConnected(DiaryIndexActivity.this)) {
                    ToolUtil.toast(DiaryIndexActivity.this, "请检查网络状态");
                } else if (position > 0) {
                    DetailActivity.startForResult(DiaryIndexActivity.this, diaryIndexListAdapter.getItem(position - 1).fid, position - 1, Constance.DiaryIndexActivity);
                }
            }
        });
        act_diaryindex_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Runs on every scroll callback to keep the title bar's opacity in step with the
                // offset.
                changeTitle(getScrollY());
            }
        });
        //请求
        doUserInfoHttpRequest();
        doFeedListHttpRequest();
    }

    protected void doFriendshipHttpRequest(String url, String uid) {
        // Both callbacks re-enable the follow row. The state flips only when getData() is true,
        // and the result intent gets the new value.
        FriendshipCallBack.getHttp(url, uid).execute(new FriendshipCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                linearFollow.setClickable(true);
                ToolUtil.toast(DiaryIndexActivity.this, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                linearFollow.setClickable(true);
                if (response.getData()) {
                    // Toggles instead of reading the answer, which matches create being sent only
                    // when false and destroy only when true.
                    isFollow = isFollow ? false : true;
                    //关注
                    ivFollow.setImageResource(isFollow ? R.drawable.act_diaryindex_followed : R.drawable.act_diaryindex_follow);
                    tvFollow.setText(isFollow ? "已关注" : "关注");
                    intent.putExtra("isFollow", isFollow);
                    tvFollow.setTextColor(isFollow ? Color.parseColor("#66000000") : Color.parseColor("#ff316b"));
                    ToolUtil.toast(DiaryIndexActivity.this, isFollow ? "关注成功" : "取消成功");
                } else {
                    ToolUtil.toast(DiaryIndexActivity.this, "操作失败");
                }
            }
        });
    }

    protected void doUserInfoHttpRequest() {
        // An error, a nonzero code or missing data all reach initDiaryFinished(null), which shows
        // the failure layout.
        MyUserInfoCallBack.getHttp(uid, "note").execute(new MyUserInfoCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                initDiaryFinished(null);
            }

            @Override
            public void onResponse(UserDiaryBean userDiaryBean, int id) {
                if (userDiaryBean.code == 0 && userDiaryBean.data != null) {
                    UserDiaryBean.Data data = userDiaryBean.data;
                    //j将拿到的data数据进行解析
                    initDiaryFinished(data);
                } else {
                    initDiaryFinished(null);
                }
            }
        });
    }

    protected void doFeedListHttpRequest() {
        // pn is read from PAGE when the request is sent; subtopicid is whatever the last filter or
        // refresh left in the bean.
        myFeedHttpBean.pn = PAGE;
        MyFeedCallBack.getHttp(myFeedHttpBean).execute(new MyFeedCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The spring header/footer animation is stopped for every outcome.
                springView.onFinishFreshAndLoad();
                // A failed load-more gives back its page, so the next pull asks for the same page
                // again.
                if (LOADMORE) {
                    homeFooter.setNotice("上拉加载更多数据");
                    PAGE--;
                    LOADMORE = false;
                }
            }

            @Override
            public void onResponse(MyFeedBean response, int id) {
                springView.onFinishFreshAndLoad();
                if (response.data != null) {
                    ArrayList<FeedBean> feedBeans = response.data;
                    if (LOADMORE) {
                        LOADMORE = false;
                        // An empty page means the end. For example, PAGE 3 comes back empty and
                        // drops to 2, so a further pull asks for 3 again.
                        if (feedBeans.size() == 0) {
                            homeFooter.setNotice("已经全部加载完毕");
                            PAGE--;
                        } else {
                            homeFooter.setNotice("上拉加载更多数据");
                            // myFeedBean.data is kept in step with the adapter list, because
                            // setDetailResult looks deleted items up through myFeedBean.
                            myFeedBean.data.addAll(feedBeans);
                            diaryIndexListAdapter.addList(feedBeans);
                        }
                    } else {
                        // A first load, refresh or filter change replaces both the stored bean and
                        // the adapter list.
                        myFeedBean = response;
                        diaryIndexListAdapter.resetList(feedBeans);
                    }
                } else if (LOADMORE) {
                    // Nothing came back: a load-more gives its page back, as on an error.
                    homeFooter.setNotice("上拉加载更多数据");
                    PAGE--;
                    LOADMORE = false;
                }
            }
        });
    }

    protected void initDiaryFinished(UserDiaryBean.Data data) {
        // The spinner stops on every profile response, success or failure.
        animationDrawable.stop();
        iv_load.setVisibility(View.GONE);
        if (data != null) {
            act_diaryindex_list.setVisibility(View.VISIBLE);
            iv_pub.setVisibility(View.VISIBLE);
            // Missing fields show as blank; the diary count gets the "篇日记" suffix only when
            // present.
            tvNickName.setText(StringUtil.isNotEmpty(data.nickName) ? data.nickName : "");
            tvAge.setText(StringUtil.isNotEmpty(data.age) ? data.age : "");
            tvDiaryNum.setText(StringUtil.isNotEmpty(data.feedNum) ? data.feedNum + "篇日记" : "");
            // Any sex value other than "male", or none, shows the woman icon.
            Picasso.with(this).load("male".equals(data.sex) ? R.drawable.man_icon : R.drawable.woman_icon).into(ivGender);
            if (StringUtil.isNotEmpty(data.headPic)) {
                Picasso.with(this).load(Constance.getCompressUrl(data.headPic)).error(R.drawable.frg_home_list_head_default).error(R.drawable.frg_home_list_head_default).into(cirImageView);
            } else {
                Picasso.with(this).load(R.drawable.frg_home_list_head_default).into(cirImageView);
            }
            // Builds "province city" with one space kept even when a part is missing; only city
            // "X" gives " X".
            StringBuffer location = new StringBuffer();
            location.append(StringUtil.isNotEmpty(data.province) ? data.province : "");
            location.append(" ");
            location.append(StringUtil.isNotEmpty(data.city) ? data.city : "");
            tvLocation.setText(location.toString());
            //是否关注
            isFollow=data.isFollow;
        if (StringUtil.isNotEmpty(uid)) {
            intent.putExtra("isFollow", isFollow);
        } else {
            intent.putExtra("isFollow", isFollow);
        }
        // The follow icon, label and colour all reflect the loaded state, matching what a
        // successful toggle sets later.
        ivFollow.setImageResource(data.isFollow ? R.drawable.act_diaryindex_followed : R.drawable.act_diaryindex_follow);
        tvFollow.setText(data.isFollow ? "已关注" : "关注");
        tvFollow.setTextColor(isFollow ? Color.parseColor("#66000000") : Color.parseColor("#ff316b"));
        //标签解析
        if (data.mytalent != null) {
            // Tabs are laid out in a width of 270dp, converted to pixels.
            colomFitWithTab.addView(data.mytalent, DensityUtil.dp2px(this, 270f));
            colomFitWithTab.setOnItemClickListener(new ColomFitWithTab.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, String subTopicId, String title, Boolean isSelect) {
                    // Tab id "-1" means all talents and clears the filter. Any tab change reloads
                    // from page 1.
                    setSelected(isSelect, title);
                    if (subTopicId.equals("-1")) {
                        myFeedHttpBean.subtopicid = "";
                    } else
                        myFeedHttpBean.subtopicid = subTopicId;
                    // Another talent starts again from page 1.
                    PAGE = 1;
                    doFeedListHttpRequest();
                }
            });
            // The dialog is built from the same talent list, so it exists only when mytalent was
            // non-null; onClick checks for that.
            talentFileterDialog = new TalentFileterDialog(this, data.mytalent);
            talentFileterDialog.setOnEnterClickListener(new TalentFileterDialog.EnterClickListener() {

                @Override
                public void onEnterClick(int position, String topicid) {
                    if (topicid.equals("-1")) {
                        setSelected(false, talentFileterDialog.getText());
                        myFeedHttpBean.subtopicid = "";
                    } else {
                        setSelected(true, talentFileterDialog.getText());
                        myFeedHttpBean.subtopicid = topicid;
                    }
                    // Moves the tab row's highlight to the dialog's choice so both controls show
                    // the same filter; -1 on either side skips that step.
                    prePositon = colomFitWithTab.getPrePostion();
                    if (prePositon != -1) {
                        colomFitWithTab.setUnSelect(prePositon);
                    }
                    if (position != -1) {
                        colomFitWithTab.setSelect(position);
                    }
                    PAGE = 1;
                    doFeedListHttpRequest();
                }
            });
        }
        } else
            showLoadFalse();
    }

    /**
     * Replaces the list and publish button with the failure layout and cancels feed requests
     * tagged "MyFeedCallBack".
     */
    private void showLoadFalse() {
        rl_loadfalse.initLayout(R.drawable.no_load, "加载失败，点击重新加载");
        rl_loadfalse.setVisibility(View.VISIBLE);
        act_diaryindex_list.setVisibility(View.GONE);
        iv_pub.setVisibility(View.GONE);
        OkHttpUtils.getInstance().cancelTag("MyFeedCallBack");
    }

    /**
     * Tapping the failure layout calls this, and then both requests are sent again.
     */
    private void cancelLoadFalse() {
        rl_loadfalse.setVisibility(View.GONE);
        act_diaryindex_list.setVisibility(View.VISIBLE);
        iv_pub.setVisibility(View.VISIBLE);
    }

    /**
     * 返回当前滑动的距离
     */
    public int getScrollY() {
        // Estimates the offset as rows scrolled times the first visible child's height, plus how
        // far that child's top sits above the list. With first visible 2, child height 300px and
        // top -50, this gives 650.
        View c = act_diaryindex_list.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = act_diaryindex_list.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    /*
     * 根据滑动的距离，逐渐改变标题栏的透明度
     */
    public void changeTitle(int distance) {

        // The alpha stays at or below 0 for the first 70dp and reaches 1 at 140dp. At density 3,
        // 70dp is 210px, so a distance of 315 gives (315-210)/210 = 0.5.
        float onceAlpha = (float) 1 / com.liaoinstan.springview.utils.DensityUtil.dip2px(DiaryIndexActivity.this, 70);

        float alpha = (float) (distance - com.liaoinstan.springview.utils.DensityUtil.dip2px(DiaryIndexActivity.this, 70)) * onceAlpha;

        rl_top.setAlpha(alpha);
    }

    /**
     * isSelect picks the highlighted or plain style. The "全部" label is shown as "筛选".
     */
    private void setSelected(Boolean isSelect, String title) {
        // The "全部" choice is shown as "筛选", the same label used when nothing is filtered.
        if (title.equals("全部")) {
            title = "筛选";
        }
        if (isSelect) {
            tvFilter.setTextColor(Color.parseColor("#ff316b"));
            ivFilter.setImageResource(R.drawable.frg_home_sel_true);
        } else {
            tvFilter.setTextColor(Color.parseColor("#666666"));
            ivFilter.setImageResource(R.drawable.frg_home_sel_false);
        }
        tvFilter.setText(title);
    }

    private void setDetailResult(Intent data) {
        // Extras come from the detail screen; position is the adapter index that onItemClick
        // passed.
        int readnum = data.getIntExtra("readNum", 0);
        int commentnum = data.getIntExtra("commentNum", 0);
        int likeNum = data.getIntExtra("likeNum", 0);
        int position = data.getIntExtra("position", 0);
        Boolean isLike = data.getBooleanExtra("like", false);
        Boolean isdelete = data.getBooleanExtra("isDelete", false);
        if (isdelete) {
            String feedid = data.getStringExtra("feedid");
            // A delete removes whatever object myFeedBean.getObject returns for that feed id from
            // the adapter's list.
            diaryIndexListAdapter.getFeedList().remove(this.myFeedBean.getObject(String.valueOf(feedid)));
            diaryIndexListAdapter.notifyDataSetChanged();
            ToolUtil.toast(this, "删除成功");
        } else {
            // Otherwise the returned counts are written back as strings into the same row, and the
            // like flag is updated.
            diaryIndexListAdapter.getItem(position).readNum = String.valueOf(readnum);
            diaryIndexListAdapter.getItem(position).commentNum = String.valueOf(commentnum);
            diaryIndexListAdapter.getItem(position).likeNum = String.valueOf(likeNum);
            diaryIndexListAdapter.getItem(position).isLike = isLike;
            diaryIndexListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * ============================点击事件===============================
     * 注册点击监听
     */
    @OnClick({R.id.rl_loadfalse, R.id.act_diaryindex_return, R.id.diary_index_iv_pub, R.id
            .diary_head_back})
    public void onDiaryIndexClick(View view) {
        switch (view.getId()) {
            case R.id.rl_loadfalse:
                cancelLoadFalse();
                doUserInfoHttpRequest();
                doFeedListHttpRequest();
                break;
            case R.id.act_diaryindex_return:
                // The result code is this screen's constant, and the data is the launching intent
                // with the latest isFollow.
                this.setResult(Constance.DiaryIndexActivity, intent);
                finish();
                break;
            case R.id.diary_index_iv_pub:
                if (ToolUtil.isLogin(DiaryIndexActivity.this)) {
                    // The flag is true when no uid was given, that is, on the viewer's own diary
                    // page.
                    PubDiaryActivity.startForResult(DiaryIndexActivity.this, !StringUtil.isNotEmpty(uid), Constance.DiaryIndexActivity);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_filter:
            case R.id.tv_filter:
                if (talentFileterDialog != null && !talentFileterDialog.getDialog().isShowing()) {
                    talentFileterDialog.show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the return button; the repeat check makes a held key finish only once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.setResult(Constance.DiaryIndexActivity,intent);
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending follow and profile requests so their callbacks don't touch the destroyed
        // views.
        OkHttpUtils.getInstance().cancelTag("FriendshipCallBack");
        OkHttpUtils.getInstance().cancelTag("MyUserInfoCallBack");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this screen's request code are handled, split by the child screen's
        // result code.
        if (requestCode == Constance.DiaryIndexActivity) {
            if (resultCode == Constance.DetailActivity) {
                setDetailResult(data);
            }
            if (resultCode == Constance.DiaryPubActivity) {
                // A new diary is on page 1.
                PAGE = 1;
                doFeedListHttpRequest();
            }
            if (resultCode == Constance.LoginActivity) {
                // After a login the profile is reloaded, so the follow state reflects the
                // logged-in viewer.
                doUserInfoHttpRequest();
            }
        }
    }
}
