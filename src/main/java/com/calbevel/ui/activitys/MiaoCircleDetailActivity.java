/*
 * Shows one topic's detail screen: a header with the topic's picture, counts and join button, a
 * tab strip that is pinned once the header scrolls away, and a paged feed list under a
 * pull-to-refresh container. initView reads the topic id and name from the launching intent, wires
 * the views, then requests the topic content and page 1 of the feed; the callbacks fill the header
 * and the list adapter. The tabs, the filter screen and the refresh and load-more gestures all
 * change the shared feedIndexHttpBean and PAGE and then call doFeedListCallBack again. Child
 * screens are opened with one request code and report back through onActivityResult, and the
 * launching intent is reused to carry extras to them and the membership flag back to the caller.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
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

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.entity.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.liaoinstan.springview.widget.SpringView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.calbevel.R;
import com.calbevel.bean.requestbean.FeedIndexHttpBean;
import com.calbevel.bean.requestbean.LikeHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.FeedListBean;
import com.calbevel.bean.returnbean.TopicContentBean;
import com.calbevel.constance.Constance;
import com.calbevel.listener.CardLayoutClickListener;
import com.calbevel.presenter.callback.FeedListCallBack;
import com.calbevel.presenter.callback.JoinQuitTopicCallBack;
import com.calbevel.presenter.callback.LikeCallBack;
import com.calbevel.presenter.callback.TopicContentCallBack;
import com.calbevel.ui.adapter.FeedListAdapter;
import com.calbevel.ui.adapter.MiaoCircleTopFeedListAdapter;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.DragImageView;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.ui.view.ListViewForScrollView;
import com.calbevel.ui.view.RoundRectImageView;
import com.calbevel.utils.BlurTransformation;
import com.calbevel.utils.DensityUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class MiaoCircleDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.act_circle_detail_list) ListView listview;
    @BindView(R.id.springView) SpringView springView;
    /**
     * Pinned copy of the tabs, inside linearTopCommonTabLayout, which changeTitle shows only after
     * the header has scrolled past 141dp; its selection is mirrored into commonTabLayout in the
     * list header.
     */
    @BindView(R.id.commonTabLayout) CommonTabLayout topCommonTabLayout;
    @BindView(R.id.circle_index_iv_pub) DragImageView dragImageView;
    @BindView(R.id.iv_load) ImageView ivLoad;
    @BindView(R.id.linear_topCommonTabLayout) LinearLayout linearTopCommonTabLayout;
    @BindView(R.id.act_circle_detail_titlename) TextView actCircleDetailTitlename;
    /**
     * Title bar whose alpha changeTitle derives from the scroll offset.
     */
    @BindView(R.id.rl_top) RelativeLayout rlTop;


    /**
     * Holds the feed items loaded so far: replaced by a page-1 response and appended to on
     * load-more, in step with feedListAdapter.
     */
    private FeedListBean feedBean;
    /**
     * Tab strip inside the list header, carrying the same five tabs as topCommonTabLayout; each
     * strip's listener selects the same index on the other.
     */
    private CommonTabLayout commonTabLayout;
    private HomeFooter homeFooter;
    private HomeHeader homeHeader;
    private ArrayList<CustomTabEntity> mTabEntities;
    private ActionSheetDialog addedDialog;
    private FeedListAdapter feedListAdapter;

    private MiaoCircleTopFeedListAdapter miaoCircleTopFeedListAdapter;
    private TextView tvTopicName;
    private TextView tvTopicPeople;
    private TextView tvTopicFeed;
    private TextView tvTopicRead;
    private TextView tvTopicContent;
    private TextView tvAdd;
    private TextView tvIsMiaoShow;
    private ImageView ivAdd;

    private RoundRectImageView roundRectImageView;
    private ImageView ivBackground;
    private DefaultImageLayout rlLoadfalse;
    private AnimationDrawable animationDrawable;
    /**
     * One request object reused for every like call; type is set once in initView, while r and
     * feedid are overwritten on each call.
     */
    private LikeHttpBean likeHttpBean;
    /**
     * True only while a load-more request is in flight, so the feed callback appends instead of
     * replacing and knows to give the page back on failure.
     */
    private boolean LOADMORE;
    private String name;
    private String id;
    /**
     * Page number written into feedIndexHttpBean.pn by doFeedListCallBack; it starts at 1 and is
     * reset to 1 by refresh, tab changes, filters and reload results.
     */
    private int PAGE = 1;
    /**
     * Membership state of the current user in this topic; it starts from the launching intent, is
     * replaced by the server's value in addHeaderData, and is returned to the caller on back.
     */
    private boolean isFollow;
    /**
     * Feed query shared by every feed request: topic id, tab type, filter sex and ages, and the
     * page set just before sending.
     */
    private FeedIndexHttpBean feedIndexHttpBean;
    /**
     * The launching intent, set in initView; both return paths and every child launch reuse this
     * same object, so extras such as uid and nickName stay on it.
     */
    private Intent intent;
    private ListViewForScrollView topFeedListView;

    @OnClick({R.id.act_circledetail_return, R.id.circle_index_iv_pub})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.act_circledetail_return:
                // The caller receives the possibly changed membership flag; this branch needs
                // initView to have set intent.
                intent.putExtra("isFollow",isFollow);
                setResult(Constance.MiaoCircleDetailActivity, intent);
                finish();
                break;
            case R.id.circle_index_iv_pub:
                MobclickAgent.onEvent(MiaoCircleDetailActivity.this, "clickTopicPost");
                // The publish screen is opened with the same request code; its result reloads page
                // 1 in onActivityResult.
                PubCircleActivity.startForResult(MiaoCircleDetailActivity.this, intent, Constance.MiaoCircleDetailActivity);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_add:
                // A member is asked to confirm through the quit dialog, while a non-member joins
                // at once; follow=false marks a join in doTopicFollowCallBack.
                if (isFollow) {
                    addedDialog.show();
                } else {
                    MobclickAgent.onEvent(MiaoCircleDetailActivity.this, "clickTopicJoinDetail");
                    doTopicFollowCallBack("topic/jointopic", id, false);

                }
                break;
            case R.id.tv_change_miaoshow:
                MobclickAgent.onEvent(MiaoCircleDetailActivity.this, "clickTopicShow");
                // Its result carries isFollow back and is handled by setMiaoCircleShowResult,
                // followed by a reload of page 1.
                MiaoCircleShowDetailActivity2.startForResult(MiaoCircleDetailActivity.this, intent, Constance.MiaoCircleDetailActivity);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press finishes with the result, like the return
        // button; repeated events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            intent.putExtra("isFollow",isFollow);
            setResult(Constance.MiaoCircleDetailActivity, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The caller's Intent is reused with its class reset, so it must already carry "id" and "name"
     * and may carry "isFollow", which defaults to true when absent.
     */
    public static void startForResult(Activity from, Intent data, int code) {
        data.setClass(from, MiaoCircleDetailActivity.class);
        from.startActivityForResult(data, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);
        // Binding has to happen here, because initView reads the bound views such as listview and
        // ivLoad.
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        // All setup and the first requests run from initView.
        initView();
    }

    private void initView() {
        intent = getIntent();
        likeHttpBean = new LikeHttpBean();
        likeHttpBean.type = "1";
        // Only a starting value; addHeaderData replaces it with the server's flag once topic
        // content arrives.
        isFollow = intent.getBooleanExtra("isFollow", true);
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        actCircleDetailTitlename.setText(name);

        feedBean = new FeedListBean();
        feedIndexHttpBean = new FeedIndexHttpBean();
        feedIndexHttpBean.topicid = id;
        feedIndexHttpBean.isMiaoShow = "";
        // The loading image's drawable must be an AnimationDrawable for this cast; it spins until
        // the topic content request answers.
        animationDrawable = (AnimationDrawable) ivLoad.getDrawable();
        animationDrawable.start();
        homeFooter = new HomeFooter();
        homeHeader = new HomeHeader();
        springView.setHeader(homeHeader);
        springView.setFooter(homeFooter);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                doTopicContentCallBack(id);
                doFeedListCallBack(feedIndexHttpBean);
            }

            @Override
            public void onLoadmore() {
                // PAGE is raised before the request; the feed callback lowers it again if the
                // request fails or the page comes back empty.
                PAGE = PAGE + 1;

                LOADMORE = true;
                doFeedListCallBack(feedIndexHttpBean);
            }
        });

        // The header is inflated without a parent and added to the list, so it scrolls with the
        // feed and fills the first row.
        View listviewHeader = LayoutInflater.from(this).inflate(R.layout.header_list_circle_detail, null);
        ivBackground = ButterKnife.findById(listviewHeader, R.id.iv_background);
        commonTabLayout = ButterKnife.findById(listviewHeader, R.id.commonTabLayout);

        roundRectImageView = ButterKnife.findById(listviewHeader, R.id.head_pic);
        tvTopicName = ButterKnife.findById(listviewHeader, R.id.tv_topicName);
        tvTopicPeople = ButterKnife.findById(listviewHeader, R.id.tv_people);
        tvTopicFeed = ButterKnife.findById(listviewHeader, R.id.tv_feed);
        tvTopicRead = ButterKnife.findById(listviewHeader, R.id.tv_read);
        tvTopicContent = ButterKnife.findById(listviewHeader, R.id.tv_content);
        tvAdd = ButterKnife.findById(listviewHeader, R.id.tv_add);
        ivAdd = ButterKnife.findById(listviewHeader, R.id.iv_add);
        topFeedListView = ButterKnife.findById(listviewHeader, R.id.topFeedListView);
        tvIsMiaoShow = ButterKnife.findById(listviewHeader, R.id.tv_change_miaoshow);
        rlLoadfalse = ButterKnife.findById(listviewHeader, R.id.rl_loadfalse);

        ButterKnife.findById(listviewHeader, R.id.act_circle_detail_ranking).setOnClickListener(this);
        ButterKnife.findById(listviewHeader, R.id.act_circle_detail_manager).setOnClickListener(this);
        ButterKnife.findById(listviewHeader, R.id.tv_change_miaoshow).setOnClickListener(this);
        ButterKnife.findById(listviewHeader, R.id.linear_add).setOnClickListener(this);

        // Empty-state view inside the header, shown by the feed callback when a page-1 response
        // has no items.
        rlLoadfalse.initLayout(R.drawable.no_data, "什么都没有，点别的试试");
        miaoCircleTopFeedListAdapter = new MiaoCircleTopFeedListAdapter(this);
        topFeedListView.setAdapter(miaoCircleTopFeedListAdapter);
        topFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // Pinned posts in the header open their detail without a result, unlike rows of
                // the main feed.
                DetailActivity.start(MiaoCircleDetailActivity.this, miaoCircleTopFeedListAdapter.getItem(position).fid);
            }
        });
        tvIsMiaoShow.setText("小喵秀>>");
        mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("全部", 0, 0));
        mTabEntities.add(new TabEntity("推荐", 0, 0));
        mTabEntities.add(new TabEntity("精华", 0, 0));
        mTabEntities.add(new TabEntity("最热", 0, 0));
        // Index 4 is the filter tab; it alone has icons, and setSelectChanged opens the filter
        // screen for it.
        mTabEntities.add(new TabEntity("筛选", R.drawable.frg_home_sel_true, R.drawable.frg_home_sel_false));
        topCommonTabLayout.setTabData(mTabEntities);
        commonTabLayout.setTabData(mTabEntities);
        topCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(MiaoCircleDetailActivity.this, "clickTopicAll");
                        break;
                    case 1:
                        MobclickAgent.onEvent(MiaoCircleDetailActivity.this, "clickTopicRecommend");

                        break;
                    case 2:
                        MobclickAgent.onEvent(MiaoCircleDetailActivity.this, "clickTopicGood");

                        break;
                    case 3:
                        MobclickAgent.onEvent(MiaoCircleDetailActivity.this, "clickTopicHot");

                        break;
                    case 4:
                        MobclickAgent.onEvent(MiaoCircleDetailActivity.this, "clickTopicFilter");

                        break;
                }

                // Keeps the header strip on the same index before the feed query changes.
                commonTabLayout.setCurrentTab(position);
                setSelectChanged(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                topCommonTabLayout.setCurrentTab(position);
                setSelectChanged(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        addedDialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("确定要退出圈子吗？")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Confirming sends the quit request; follow=true marks it as a
                                // quit, so success sets isFollow to false.
                                doTopicFollowCallBack("topic/quittopic", id, true);
                            }
                        })
                .create();
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        listview.addHeaderView(listviewHeader);
        feedListAdapter = new FeedListAdapter(this);
        feedListAdapter.setOnCardLayoutClick(new CardLayoutClickListener() {
            @Override
            public void onHeadPicClick(String photoType, String uid, String userName) {
                // Only photoType "1" opens a profile, with uid and nickName placed on the shared
                // intent.
                if(photoType.equals("1")){
                    intent.putExtra("uid",uid);
                    intent.putExtra("nickName",userName);
                    MainpaleActivity.startForResult(MiaoCircleDetailActivity.this, intent, Constance.MiaoCircleDetailActivity);
                }
            }

            @Override
            public void onFollowClik(int position, String fid, boolean isFollow) {
                // Here the isFollow argument is the post's current like state, passed to
                // doHttpResuest to choose between like and unlike.
                doHttpResuest(position, fid, isFollow);
            }

            @Override
            public void onCollectClick(int position, String fid) {

            }
        });
        listview.setAdapter(feedListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position >= 1) {
                    // The index position - 1 is sent along and comes back as the "position" extra
                    // that setDetailResult uses to find the adapter row.
                    DetailActivity.startForResult(MiaoCircleDetailActivity.this, feedListAdapter.getItem(position - 1).fid, position - 1, Constance.MiaoCircleDetailActivity);
                }

            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The title alpha and pinned tabs are recomputed on every scroll callback from the
                // estimated offset.
                changeTitle(getScrollY());
            }
        });

        // Both requests run in parallel; only the topic content callback hides the loading
        // animation and shows the list.
        doTopicContentCallBack(id);
        doFeedListCallBack(feedIndexHttpBean);
    }

    private void doHttpResuest(final int position, String fid, final boolean isFollow) {
        // The call is chosen from the current state: liked posts get "like/destroy", others
        // "like/create".
        if (isFollow) {
            likeHttpBean.r = "like/destroy";
        } else {
            likeHttpBean.r = "like/create";
        }
        likeHttpBean.feedid = fid;
        LikeCallBack.getHttp(likeHttpBean).execute(new LikeCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(MiaoCircleDetailActivity.this, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if (response != null && response.code == 0) {
                    // The adapter row flips only after the server returns code 0; a null response
                    // or other code leaves it as it was.
                    feedListAdapter.setFollow(position, !isFollow);
                    ToolUtil.toast(MiaoCircleDetailActivity.this, "操作成功");

                } else {
                    ToolUtil.toast(MiaoCircleDetailActivity.this, "操作失败");
                }
            }
        });
    }

    private void doTopicContentCallBack(String topic_id) {
        TopicContentCallBack.getHttp(topic_id).execute(new TopicContentCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed load ends the loading state as a response does, and says so.
                animationDrawable.stop();
                ivLoad.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                ToolUtil.toast(MiaoCircleDetailActivity.this, "加载失败");
            }

            @Override
            public void onResponse(TopicContentBean response, int id) {
                // The loader is stopped and the list shown when topic content arrives or fails.
                animationDrawable.stop();
                ivLoad.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                // Any nonzero code leaves the header, the publish button and the pinned posts
                // untouched.
                if (response.code == 0) {
                    if (response.data != null) {
                        // The publish button stays hidden until topic data first arrives.
                        if (dragImageView.getVisibility() == View.GONE) {
                            dragImageView.setVisibility(View.VISIBLE);
                        }
                        // Pinned posts are listed only on a tab whose type is empty, which is the
                        // "all" tab; any other tab hides them.
                        if (response.data.topFeed != null && response.data.topFeed.size() > 0
                                && !StringUtil.isNotEmpty(feedIndexHttpBean.type)) {
                            topFeedListView.setVisibility(View.VISIBLE);
                            miaoCircleTopFeedListAdapter.resetList(response.data.topFeed);
                        } else {
                            topFeedListView.setVisibility(View.GONE);

                        }
                        if (response.data.topicContent != null) {
                            TopicContentBean.Data.TopicContent data = response.data.topicContent;
                            // Header fields and isFollow come from this topic content; without it
                            // they keep their earlier values.
                            addHeaderData(data);
                        }
                    }
                }
            }
        });
    }

    private void doFeedListCallBack(final FeedIndexHttpBean feedIndexHttpBean) {
        // The page is written into the shared query just before sending, so every caller sets PAGE
        // first.
        feedIndexHttpBean.pn = PAGE;
        FeedListCallBack.getHttp(feedIndexHttpBean).execute(new FeedListCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The refresh or load-more animation stops on both error and response.
                springView.onFinishFreshAndLoad();
                if (LOADMORE) {
                    homeFooter.setNotice("上拉加载更多数据");
                    // A failed load-more lowers PAGE so the next pull asks for the same page
                    // again; a failed first-page load changes nothing.
                    PAGE = PAGE - 1;
                    LOADMORE = false;
                }
            }

            @Override
            public void onResponse(FeedListBean feedListBean, int id) {
                springView.onFinishFreshAndLoad();
                if (feedListBean.data != null) {
                    // Same rule as in the topic callback: the pinned-post list is visible only
                    // while type is empty.
                    if (!StringUtil.isNotEmpty(feedIndexHttpBean.type)) {
                        topFeedListView.setVisibility(View.VISIBLE);
                    } else {
                        topFeedListView.setVisibility(View.GONE);
                    }
                    if (LOADMORE) {
                        LOADMORE = false;
                        // Example: with PAGE at 3, a pull asks for page 4; if it comes back empty,
                        // PAGE returns to 3 and the footer shows the end notice.
                        if (feedListBean.data.size() == 0) {
                            homeFooter.setNotice("已经全部加载完毕");
                            PAGE = PAGE - 1;
                        } else {
                            homeFooter.setNotice("上拉加载更多数据");
                            feedBean.data.addAll(feedListBean.data);
                            feedListAdapter.addList(feedListBean.data);
                        }
                    } else {
                        // A non-load-more response replaces both the stored bean and the adapter
                        // list, so the list starts again at page 1.
                        feedBean = feedListBean;
                        feedListAdapter.resetList(feedListBean.data);
                        if (feedListBean.data.size() == 0) {
                            rlLoadfalse.setVisibility(View.VISIBLE);
                        } else {
                            rlLoadfalse.setVisibility(View.GONE);
                        }
                    }
                } else if (LOADMORE) {
                    // Nothing came back: a load-more gives its page back, as on an error.
                    homeFooter.setNotice("上拉加载更多数据");
                    PAGE = PAGE - 1;
                    LOADMORE = false;
                }
            }
        });
    }

    private void doTopicFollowCallBack(String url, String topicId, final Boolean follow) {
        JoinQuitTopicCallBack.getHttp(url, topicId).execute(new JoinQuitTopicCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(MiaoCircleDetailActivity.this, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // Success needs both code 0 and a true data flag; anything else only shows the
                // failure toast.
                if (response.getCode() == 0 && response.data) {
                    // follow is true for a quit request, so a successful quit leaves isFollow
                    // false and a successful join leaves it true.
                    isFollow = !follow;
                    ToolUtil.toast(MiaoCircleDetailActivity.this, follow ? "退出成功" : "加入成功");
                    // The button switches between the joined icon with grey text and the join icon
                    // with colored text, as in addHeaderData.
                    if (isFollow) {
                        ivAdd.setImageResource(R.drawable.frg_circle_added);
                        tvAdd.setText("已加入");
                        tvAdd.setTextColor(Color.parseColor("#999999"));
                    } else {
                        ivAdd.setImageResource(R.drawable.frg_circle_add);
                        tvAdd.setText("加入");
                        tvAdd.setTextColor(Color.parseColor("#ff316b"));
                    }
                } else {
                    ToolUtil.toast(MiaoCircleDetailActivity.this, "操作失败");
                }
            }
        });
    }

    private void addHeaderData(TopicContentBean.Data.TopicContent data) {
        // Server state overrides the flag taken from the launching intent.
        isFollow = data.isFollow;
        // The same logo is loaded twice: sharp into the round head picture and, below, blurred
        // into the header background.
        Picasso.with(MiaoCircleDetailActivity.this)
                .load(Constance.getCompressUrl(data.logoUrl))
                .placeholder(R.drawable.frg_home_list_rect_default)
                .error(R.drawable.frg_home_list_rect_default)
                .config(Bitmap.Config.RGB_565)
                .into(roundRectImageView);

        Picasso.with(MiaoCircleDetailActivity.this)
                .load(Constance.getCompressUrl(data.logoUrl))
                .transform(new BlurTransformation(MiaoCircleDetailActivity.this))
                .into(ivBackground);
        // The blurred background is shown at 30% opacity.
        ivBackground.setAlpha(0.3f);


        tvTopicName.setText(StringUtil.isNotEmpty(data.name) ? data.name : "");
        tvTopicContent.setText(StringUtil.isNotEmpty(data.content) ? data.content : "");
        // A count is shown after its label only when it is non-empty; otherwise the label stands
        // alone.
        tvTopicPeople.setText(StringUtil.isNotEmpty(data.topicNum) ? "成员 " + data.topicNum : "成员");
        tvTopicFeed.setText(StringUtil.isNotEmpty(data.postNum) ? "帖子 " + data.postNum : "帖子");
        tvTopicRead.setText(StringUtil.isNotEmpty(data.readNum) ? "浏览 " + data.readNum : "浏览");
        if (data.isFollow) {
            ivAdd.setImageResource(R.drawable.frg_circle_added);
            tvAdd.setText("已加入");
            tvAdd.setTextColor(Color.parseColor("#999999"));
        } else {
            ivAdd.setImageResource(R.drawable.frg_circle_add);
            tvAdd.setText("加入");
            tvAdd.setTextColor(Color.parseColor("#ff316b"));
        }
    }

    // Approximate scroll offset of the list, assuming equal row heights
    public int getScrollY() {
        // Child 0 is the first visible row, and is the header while the list is at the top; with
        // no children the offset is 0.
        View c = listview.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int top = c.getTop();
        // Example: first visible position 2, row height 300 px and top -120 gives 120 + 2 × 300 =
        // 720.
        return -top + firstVisiblePosition * c.getHeight();
    }

    public void changeTitle(int scrollY) {
        Log.e("aa", scrollY + "");
        // Above 141dp the pinned tab strip appears, and below it the strip hides; at exactly 141dp
        // it keeps its state.
        if (scrollY > DensityUtil.dp2px(this, 141)) {
            if (linearTopCommonTabLayout.getVisibility() == View.GONE) {
                linearTopCommonTabLayout.setVisibility(View.VISIBLE);
            }
        }

        if (scrollY < DensityUtil.dp2px(this, 141)) {
            if (linearTopCommonTabLayout.getVisibility() == View.VISIBLE) {
                linearTopCommonTabLayout.setVisibility(View.GONE);

            }
        }
        // The alpha is (scrollY − 70dp) / 70dp; with 70dp = 210 px, a scrollY of 315 gives (315 −
        // 210) / 210 = 0.5, and it reaches 1 at 140dp.
        float onceAlpha = 1f / (float) com.liaoinstan.springview.utils.DensityUtil.dip2px(this, 70);
        float offset = scrollY - com.liaoinstan.springview.utils.DensityUtil.dip2px(this, 70);
        float alpha = onceAlpha * offset;
        rlTop.setAlpha(alpha);
    }

    private void setSelectChanged(int position) {
        // Every tab change but the filter tab restarts at page 1, and LOADMORE stays false, so the
        // list is replaced.
        if (position != 4) PAGE = 1;
        // Each tab maps to one type string sent with the feed query; tab 0 clears it, which also
        // brings back the pinned posts.
        switch (position) {
            case 0:
                feedIndexHttpBean.type = "";
                break;
            case 1:
                feedIndexHttpBean.type = "7";
                break;
            case 2:
                feedIndexHttpBean.type = "1";
                break;
            case 3:
                feedIndexHttpBean.type = "3";
                break;
            case 4:
                // The filter tab fetches nothing here and keeps the page. The reload from page 1
                // runs when the filter screen returns result 100. The previous tab's type stays in
                // the request.
                FilterActivity.startForResult(MiaoCircleDetailActivity.this, feedIndexHttpBean.sex, feedIndexHttpBean.minAge, feedIndexHttpBean.maxAge, false, Constance.MiaoCircleDetailActivity);
                return;
        }
        // PAGE was reset above and LOADMORE is untouched, so this response replaces the list.
        doFeedListCallBack(feedIndexHttpBean);
    }

    private void setFilterData(Intent data) {
        String gender = data.getStringExtra("gender");
        String maxAge = data.getStringExtra("maxAge");
        String minAge = data.getStringExtra("minAge");
        data.getStringExtra("subTopicId");
        data.getStringExtra("learnTime");
        // The returned gender label maps to sex "1" or "2", and any other or empty value clears
        // the filter.
        if (StringUtil.isNotEmpty(gender) && gender.equals("男")) {
            feedIndexHttpBean.sex = "1";
        } else if (StringUtil.isNotEmpty(gender) && gender.equals("女")) {
            feedIndexHttpBean.sex = "2";
        } else {
            feedIndexHttpBean.sex = "";
        }

        // Ages are applied only as a pair; for example, min "18" with an empty max clears both.
        if (StringUtil.isNotEmpty(maxAge) && StringUtil.isNotEmpty(minAge)) {
            feedIndexHttpBean.maxAge = maxAge;
            feedIndexHttpBean.minAge = minAge;
        } else {
            feedIndexHttpBean.maxAge = "";
            feedIndexHttpBean.minAge = "";
        }

        // Filtering always restarts at page 1 and keeps the current tab type.
        PAGE = 1;
        doFeedListCallBack(feedIndexHttpBean);
    }

    private void setDetailResult(Intent data) {
        int readNum = data.getIntExtra("readNum", 0);
        int commentNum = data.getIntExtra("commentNum", 0);
        int likeNum = data.getIntExtra("likeNum", 0);
        // Index of the row in the adapter, as sent from the list's item click; a missing extra
        // falls back to row 0.
        int sequence = data.getIntExtra("position", 0);
        Boolean isLike = data.getBooleanExtra("like", false);
        Boolean isDelete = data.getBooleanExtra("isDelete", false);
        if (isDelete) {
            data.getIntExtra("feedid", 0);
            // A deleted post is removed by its index and its counts are not read.
            feedListAdapter.removePosition(sequence);
            ToolUtil.toast(MiaoCircleDetailActivity.this, "删除成功");
        } else {
            // Counts arrive as ints and are stored as strings on the row before one
            // notifyDataSetChanged redraws it.
            feedListAdapter.getItem(sequence).readNum = String.valueOf(readNum);
            feedListAdapter.getItem(sequence).commentNum = String.valueOf(commentNum);
            feedListAdapter.getItem(sequence).likeNum = String.valueOf(likeNum);
            feedListAdapter.getItem(sequence).isLike = isLike;
            feedListAdapter.notifyDataSetChanged();
        }
    }

    private void setMiaoCircleShowResult(Intent data) {
        // When the extra is missing, the current membership is kept, and the button below is
        // redrawn either way.
        isFollow = data.getBooleanExtra("isFollow", isFollow);
        if (isFollow) {
            ivAdd.setImageResource(R.drawable.frg_circle_added);
            tvAdd.setText("已加入");
            tvAdd.setTextColor(Color.parseColor("#999999"));
        } else {
            ivAdd.setImageResource(R.drawable.frg_circle_add);
            tvAdd.setText("加入");
            tvAdd.setTextColor(Color.parseColor("#ff316b"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results on 122: 100 applies filters, 102 updates or removes one post, 123 syncs
        // membership and reloads, and 124 reloads page 1. Only 124 works without data.
        if (requestCode == Constance.MiaoCircleDetailActivity) {
            // Each result code is tested on its own, so at most one branch matches a given result.
            if (resultCode == Constance.FilterActivity && data != null) {
                setFilterData(data);

            }
            if (resultCode == Constance.DetailActivity && data != null) {
                setDetailResult(data);

            }
            // The membership label is updated from the returned flag before the feed reloads; the
            // header's topic content is not requested again.
            if (resultCode == Constance.MiaoCircleShowDetailActivity && data != null) {
                setMiaoCircleShowResult(data);
                PAGE = 1;
                doFeedListCallBack(feedIndexHttpBean);
            }
            if (resultCode == Constance.PubCircleActivity) {
                PAGE = 1;
                doFeedListCallBack(feedIndexHttpBean);
            }
        }
    }


    /**
     * 页面埋点
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page timing is started here and ended in onPause under the same page name, so the two
        // names must stay equal.
        MobclickAgent.onPageStart("pageTopicDetail");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("pageTopicDetail");
        MobclickAgent.onPause(this);
    }
}
