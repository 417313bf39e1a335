/*
 * Shows one topic's page: a list header with the topic's picture, counts, description and join
 * button, above a two-column list of its posts that can be refreshed, paged and filtered by tab.
 * initView reads the topic id, name and follow flag from the launching intent, builds the header,
 * tabs, dialog and adapter, then sends the topic-detail and post-list requests. PAGE, LOADMORE and
 * the shared feedIndexHttpBean carry paging and filter state between the refresh, load-more, tab
 * and filter paths. The return button, the back key and the header's link write the current follow
 * flag into the launching intent and return it as the result before finishing.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.entity.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.liaoinstan.springview.utils.DensityUtil;
import com.liaoinstan.springview.widget.SpringView;
import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.requestbean.FeedIndexHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.FeedListBean;
import com.calbevel.bean.returnbean.TopicContentBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.FeedListCallBack;
import com.calbevel.presenter.callback.JoinQuitTopicCallBack;
import com.calbevel.presenter.callback.TopicContentCallBack;
import com.calbevel.ui.adapter.MiaoCircleShowRecycleAdapter2;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.DragImageView;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.ui.view.RoundRectImageView;
import com.calbevel.utils.BlurTransformation;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Description:喵圈页面2
 */
public class MiaoCircleShowDetailActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the loading animation; initView casts its drawable to AnimationDrawable and starts it,
     * and the first topic-detail reply or error stops it and hides this view.
     */
    @BindView(R.id.iv_load)
    ImageView ivLoad;
    @BindView(R.id.act_circle_detail_titlename)
    TextView actCircleShowTitlename;
    /**
     * Opens the post-publishing screen when tapped; it is made visible once a topic-detail reply
     * succeeds.
     */
    @BindView(R.id.circle_index_iv_pub)
    DragImageView dragImageView;
    /**
     * Two-column post list; the inflated topic header is added as its header view, so it scrolls
     * together with the posts.
     */
    @BindView(R.id.act_circle_detail_recycle)
    MultiColumnListView recyclerView;
    /**
     * Title bar whose alpha changeTitle sets from the scroll distance.
     */
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    /**
     * Holds the pinned copy of the tabs, which changeTitle shows once the list has scrolled past
     * 141dp and hides again below it.
     */
    @BindView(R.id.linear_topCommonTabLayout)
    LinearLayout linearTopCommonTabLayout;

    /**
     * Page number sent as pn; it starts at 1, is reset to 1 by refresh, tab and filter changes,
     * raised by load-more, and lowered again when a load-more fails or brings nothing.
     */
    private int PAGE = 1;
    /**
     * Set only by onLoadmore and cleared when that reply or error arrives; it tells
     * doFeedListCallBack to append the reply instead of replacing the list.
     */
    private boolean LOADMORE;//是否在加载更多
    /**
     * Holds the posts shown so far: replaced by a first-page reply and extended by each non-empty
     * load-more reply.
     */
    private FeedListBean feedBean;
    private ArrayList<CustomTabEntity> mTabEntities;
    private MiaoCircleShowRecycleAdapter2 miaoCircleShowRecycleAdapter;
    private TextView tvIsMiaoShow;
    private TextView tvTopicName;
    private TextView tvTopicPeople;
    private TextView tvTopicFeed;
    private TextView tvTopicRead;
    private TextView tvTopicContent;
    private TextView tvAdd;
    private ImageView ivAdd;
    private DefaultImageLayout rlLoadfalse;
    private RoundRectImageView roundRectImageView;
    private ImageView ivBackground;
    private String name;
    /**
     * Join state of the topic; seeded from the intent, overwritten by the topic-detail reply and
     * by each successful join or quit, and handed back to the caller on exit.
     */
    private boolean isFollow;
    private String id;
    /**
     * The launching intent, reused as the result intent and passed on to the publishing screen.
     */
    private Intent intent;
    /**
     * Confirmation sheet shown when a member taps join; its only item sends the quit request.
     */
    private ActionSheetDialog addedDialog;
    @BindView(R.id.springView)
    SpringView springView;
    private HomeFooter homeFooter;
    private HomeHeader homeHeader;
    /**
     * Tab row inside the scrolling header; topCommonTabLayout is its pinned twin and the two are
     * kept on the same tab.
     */
    private CommonTabLayout commonTabLayout;
    @BindView(R.id.topCommonTabLayout)
    CommonTabLayout topCommonTabLayout;

    /**
     * Handles views bound through ButterKnife in the activity layout; views inside the inflated
     * list header go to onClick instead.
     */
    @OnClick({R.id.act_circledetail_return, R.id.circle_index_iv_pub, R.id.act_circledetail_search})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.circle_index_iv_pub:
                // The launching intent goes on to the publishing screen; a PubCircleActivity
                // result then closes this screen as well, in onActivityResult.
                PubCircleActivity.startForResult(this, intent, Constance.MiaoCircleShowDetailActivity);
                break;
            case R.id.act_circledetail_return:
                // The follow flag is written before finishing so the caller sees any join or quit
                // done here.
                intent.putExtra("isFollow", isFollow);
                setResult(Constance.MiaoCircleShowDetailActivity, intent);
                finish();
                break;
        }
    }

    /**
     * Handles taps on views inside the list header, which initView registers with this activity as
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_add:
                // A member is asked to confirm before quitting; a non-member joins at once with
                // follow false, which a successful reply turns into isFollow true.
                if (isFollow) {
                    addedDialog.show();
                } else {
                    doTopicFollowCallBack("topic/jointopic", id, false);
                }
                break;

            case R.id.tv_change_miaoshow:
                intent.putExtra("isFollow", isFollow);
                setResult(Constance.MiaoCircleShowDetailActivity, intent);
                finish();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled, so a held key does not finish twice; it
        // returns the same result as the return button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            intent.putExtra("isFollow", isFollow);
            setResult(Constance.MiaoCircleShowDetailActivity, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private AnimationDrawable animationDrawable;


    /**
     * Sets the target class on the caller's own intent, so extras the caller put there (id, name,
     * isFollow) reach initView.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, MiaoCircleShowDetailActivity2.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail_2);
        // initView reads these bound fields, so it needs this binding to have run first.
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initView();
    }

    private void initView() {
        // getStringExtra gives null for a missing extra; name is then shown as is and id goes into
        // every request.
        intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        isFollow = getIntent().getBooleanExtra("isFollow", false);

        actCircleShowTitlename.setText(name);
        feedBean = new FeedListBean();
        feedIndexHttpBean = new FeedIndexHttpBean();
        feedIndexHttpBean.topicid = id;
        // isMiaoShow is sent empty; type, sex and age keep the bean's defaults until a tab or the
        // filter sets them.
        feedIndexHttpBean.isMiaoShow = "";

        // The cast requires ivLoad's image to be an AnimationDrawable; the animation runs until
        // the topic-detail request ends.
        animationDrawable = (AnimationDrawable) ivLoad.getDrawable();
        animationDrawable.start();
/**
 * springView设置样式，下拉加载
 */

        homeFooter = new HomeFooter();
        homeHeader = new HomeHeader();
        springView.setHeader(homeHeader);
        springView.setFooter(homeFooter);

        springView.setType(SpringView.Type.FOLLOW);
        // Refresh reloads both the header data and page 1 of posts; load-more raises PAGE first
        // and flags LOADMORE so the reply is appended, and the reply handlers undo the raise on
        // failure.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                doTopicContentCallBack(id);
                doFeedListCallBack(feedIndexHttpBean);
            }

            @Override
            public void onLoadmore() {
                PAGE++;
                LOADMORE = true;
                doFeedListCallBack(feedIndexHttpBean);
            }
        });

        // Inflated without a parent and added as the list's header view; its views are looked up
        // on it here because ButterKnife.bind only covered the activity layout.
        View listviewHeader = LayoutInflater.from(this).inflate(R.layout.header_list_circle_detail, null);
        listviewHeader.setFocusable(false);
        listviewHeader.setClickable(false);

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
        tvIsMiaoShow = ButterKnife.findById(listviewHeader, R.id.tv_change_miaoshow);
        rlLoadfalse = ButterKnife.findById(listviewHeader, R.id.rl_loadfalse);

        // The ranking and manager views share this listener with the join and link views.
        ButterKnife.findById(listviewHeader, R.id.act_circle_detail_ranking).setOnClickListener(this);
        ButterKnife.findById(listviewHeader, R.id.act_circle_detail_manager).setOnClickListener(this);
        ButterKnife.findById(listviewHeader, R.id.tv_change_miaoshow).setOnClickListener(this);
        ButterKnife.findById(listviewHeader, R.id.linear_add).setOnClickListener(this);

        recyclerView.addHeaderView(listviewHeader);
        tvIsMiaoShow.setText("全部讨论>>");


        // Five tabs in a fixed order; setSelectChanged treats positions 0 to 3 as list kinds and 4
        // as the filter, which alone has selected and unselected icons.
        mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("全部", 0, 0));
        mTabEntities.add(new TabEntity("推荐", 0, 0));
        mTabEntities.add(new TabEntity("精华", 0, 0));
        mTabEntities.add(new TabEntity("最热", 0, 0));
        mTabEntities.add(new TabEntity("筛选",
                R.drawable.frg_home_sel_true, R.drawable.frg_home_sel_false));

        // Both rows get the same list, so a position means the same tab in each.
        topCommonTabLayout.setTabData(mTabEntities);
        commonTabLayout.setTabData(mTabEntities);

        topCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each row moves the other to the same tab before querying, so the pinned row and
                // the header row show the same selection.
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

        // Built once and reused; confirming sends quit with follow true, so a success sets
        // isFollow false.
        addedDialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("确定要退出圈子吗？")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                doTopicFollowCallBack("topic/quittopic", id, true);
                            }
                        }).create();

        //采用自定义的adapter
        miaoCircleShowRecycleAdapter = new MiaoCircleShowRecycleAdapter2(this);
        recyclerView.setAdapter(miaoCircleShowRecycleAdapter);

        // Opens a post's detail with its list position; the result comes back to onActivityResult,
        // where the returned data is passed to the adapter.
        miaoCircleShowRecycleAdapter.setOnItemClickListener(new MiaoCircleShowRecycleAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(String feedid, int position) {
                DetailActivity.startForResult(MiaoCircleShowDetailActivity2.this, feedid, position, Constance.MiaoCircleShowDetailActivity);
            }
        });

        // Every scroll callback recomputes the scroll offset and updates the pinned tabs and title
        // alpha from it.
        recyclerView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                int scrollY = getScrollY(view);
                changeTitle(scrollY);

            }
        });
        // Both first-load requests are sent one after the other without waiting; only the
        // topic-detail reply or error ends the loading animation.
        doTopicContentCallBack(id);
        doFeedListCallBack(feedIndexHttpBean);
    }

    private FeedIndexHttpBean feedIndexHttpBean;

    /**
     * 详情基本信息
     */
    private void doTopicContentCallBack(String topicId) {
        // On a reply with code 0 and data present, the publish button is shown and the header is
        // filled from topicContent; other replies only end the loading state.
        TopicContentCallBack.getHttp(topicId).execute(new TopicContentCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed load ends the loading state as a response does, and says so.
                animationDrawable.stop();
                ivLoad.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ToolUtil.toast(MiaoCircleShowDetailActivity2.this, "加载失败");
            }

            @Override
            public void onResponse(TopicContentBean response, int id) {

                // The loading animation is removed on any response, even a failed code.
                animationDrawable.stop();
                ivLoad.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                if (response.code == 0 && response.data != null) {
                    if (dragImageView.getVisibility() == View.GONE)
                        dragImageView.setVisibility(View.VISIBLE);
                    if (response.data.topicContent != null) {
                        TopicContentBean.Data.TopicContent topicContent = response.data.topicContent;
                        addHeaderData(topicContent);
                    }
                }
            }
        });
    }

    /**
     * 讨论列表
     */
    private void doFeedListCallBack(FeedIndexHttpBean feedIndexHttpBean) {

        // The shared bean carries tab type and filters; only pn is set here, from PAGE, so callers
        // set PAGE before calling.
        feedIndexHttpBean.pn = PAGE;

        FeedListCallBack.getHttp(feedIndexHttpBean).execute(new FeedListCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The pull header and footer are closed whatever the outcome. A failed load-more
                // lowers PAGE again so the next pull asks for the same page.
                springView.onFinishFreshAndLoad();
                if (LOADMORE) {
                    homeFooter.setNotice("上拉加载更多数据");
                    PAGE--;
                    LOADMORE = false;
                }
            }

            @Override
            public void onResponse(FeedListBean response, int id) {
                springView.onFinishFreshAndLoad();
                if (response.data == null) {
                    // Nothing came back: a load-more gives its page back, as on an error.
                    if (LOADMORE) {
                        homeFooter.setNotice("上拉加载更多数据");
                        PAGE--;
                        LOADMORE = false;
                    }
                    return;
                }
                //如果加载更多
                if (LOADMORE) {
                    LOADMORE = false;
                    if (response.data.size() == 0) {
                        homeFooter.setNotice("已经全部加载完毕");
                        PAGE--;
                    } else {
                        homeFooter.setNotice("上拉加载更多数据");
                        feedBean.data.addAll(response.data);
                        miaoCircleShowRecycleAdapter.addList(response.data);
                    }
                } else {
                    // A reply that is not a load-more (first load, refresh, tab or filter change)
                    // replaces feedBean and the adapter contents.
                    feedBean = response;
                    miaoCircleShowRecycleAdapter.resetList(response.data);
                    // 列表为空时显示空白占位
                    if (response.data.size() == 0) {
                        rlLoadfalse.setVisibility(View.VISIBLE);
                    } else {
                        rlLoadfalse.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 关注或取消关注话题
     */
    private void doTopicFollowCallBack(String url, String topicId, final Boolean follow) {
        // The url picks join or quit; follow is the state before the call, so on success isFollow
        // becomes its opposite and the button is redrawn to match. Example: quitting passes true,
        // and a success sets isFollow false and shows 加入.
        JoinQuitTopicCallBack.getHttp(url, topicId).execute(new JoinQuitTopicCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(MiaoCircleShowDetailActivity2.this, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // Success needs both code 0 and a true data flag; any other reply, like a
                // transport error, only shows the failure toast and leaves isFollow unchanged.
                if (response.getCode() == 0 && response.data) {
                    isFollow = !follow;
                    ToolUtil.toast(MiaoCircleShowDetailActivity2.this, follow ? "退出成功" : "加入成功");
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
                    ToolUtil.toast(MiaoCircleShowDetailActivity2.this, "操作失败");
                }
            }
        });
    }

    /**
     * 加载头部数据
     */
    private void addHeaderData(TopicContentBean.Data.TopicContent topicContent) {

        // The server's follow flag replaces the one from the intent, so the join button and the
        // returned result follow the server.
        isFollow = topicContent.isFollow;

        // The same compressed logo URL loads twice: sharp into the round avatar with RGB_565 and a
        // default placeholder, and blurred into the background, which is then dimmed to 30%
        // opacity.
        Picasso.with(this).
                load(Constance.getCompressUrl(topicContent.logoUrl))
                .placeholder(R.drawable.frg_home_list_rect_default).error(R.drawable.frg_home_list_rect_default)
                .config(Bitmap.Config.RGB_565).into(roundRectImageView);

        Picasso.with(this).load(Constance.getCompressUrl(topicContent.logoUrl))
                .transform(new BlurTransformation(this))
                .into(ivBackground);

        ivBackground.setAlpha(0.3f);

        // Fields that StringUtil.isNotEmpty rejects show blank text, and counts it rejects show
        // only the label; for example a topicNum of "12" shows 成员 12.
        tvTopicName.setText(StringUtil.isNotEmpty(topicContent.name) ? topicContent.name : "");
        tvTopicContent.setText(StringUtil.isNotEmpty(topicContent.content) ? topicContent.content : "");
        tvTopicPeople.setText(StringUtil.isNotEmpty(topicContent.topicNum) ? "成员 " + topicContent.topicNum : "成员");
        tvTopicFeed.setText(StringUtil.isNotEmpty(topicContent.postNum) ? "帖子 " + topicContent.postNum : "帖子");
        tvTopicRead.setText(StringUtil.isNotEmpty(topicContent.readNum) ? "浏览 " + topicContent.readNum : "浏览");

        if (topicContent.isFollow) {
            ivAdd.setImageResource(R.drawable.frg_circle_added);
            tvAdd.setText("已加入");
            tvAdd.setTextColor(Color.parseColor("#999999"));

        } else {
            ivAdd.setImageResource(R.drawable.frg_circle_add);
            tvAdd.setText("加入");
            tvAdd.setTextColor(Color.parseColor("#ff316b"));
        }
    }

    /**
     * Estimates the list's scroll distance in pixels from its second child: that child's top less
     * a 245dp offset, negated, plus one child height per item above the first visible one. Fewer
     * than two laid-out children give 0. Example at 2x density: 245dp is 490px, a child top of
     * 300px gives top -190, and at first position 0 the result is 190.
     */
    public int getScrollY(PLA_AbsListView view) {
        View c = view.getChildAt(1);
        if (null == c) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition() ;
        int top = c.getTop() - DensityUtil.dip2px(this, 245);
        return -top + c.getHeight() * firstVisiblePosition;
    }


    /**
     * Shows the pinned tabs once scrollY passes 141dp and hides them below it; at exactly 141dp
     * neither branch runs, so they stay as they are. Title alpha is (scrollY − 70dp) / 70dp: 0 at
     * 70dp, 0.5 at 105dp, 1 at 140dp.
     */
    public void changeTitle(int scrollY) {

        Log.e("aa", scrollY + "");

        if (scrollY > com.calbevel.utils.DensityUtil.dp2px(this, 141) && linearTopCommonTabLayout.getVisibility() == View.GONE) {

            linearTopCommonTabLayout.setVisibility(View.VISIBLE);
        }
        if (scrollY < com.calbevel.utils.DensityUtil.dp2px(this, 141) && linearTopCommonTabLayout.getVisibility() == View.VISIBLE) {

            linearTopCommonTabLayout.setVisibility(View.GONE);
        }


        int offset = DensityUtil.dip2px(this, 70);
        float scale = 1.0f / offset;
        float alpha = (scrollY - DensityUtil.dip2px(this, 70)) * scale;
        rlTop.setAlpha(alpha);
    }


    /**
     * 帖子列表tab切换后的请求和更新列表
     *
     * @param position
     */
    private void setSelectChanged(int position) {
        // Every tab switch starts again from page 1. Position 4 does not query and keeps the
        // page; it opens the filter screen with the current filters, and the result comes back
        // through onActivityResult.
        if (position != 4) PAGE = 1;
        // Positions 0 to 3 differ only in the type value they send; type stays set until another
        // of these tabs is chosen, so it also applies to refreshes, load-more and filter reloads.
        switch (position) {
            case 0:
                feedIndexHttpBean.type = "";
                doFeedListCallBack(feedIndexHttpBean);
                break;
            case 1:
                feedIndexHttpBean.type = "7";
                doFeedListCallBack(feedIndexHttpBean);
                break;
            case 2:
                feedIndexHttpBean.type = "1";
                doFeedListCallBack(feedIndexHttpBean);
                break;
            case 3:
                feedIndexHttpBean.type = "3";
                doFeedListCallBack(feedIndexHttpBean);
                break;
            case 4:
                FilterActivity.startForResult(this, feedIndexHttpBean.sex, feedIndexHttpBean.minAge,
                        feedIndexHttpBean.maxAge, false, Constance.MiaoCircleShowDetailActivity);
                break;
            default:
                doFeedListCallBack(feedIndexHttpBean);
                break;
        }
    }

    /**
     * 筛选结果
     */
    private void setFilterData(Intent data) {
        // Turns the filter screen's reply into request fields: 男 becomes sex 1, 女 becomes 2, and
        // anything else clears sex. Ages are kept only as a pair, so if either bound is empty both
        // are cleared. The list then reloads from page 1 with the current tab type.
        String sex = data.getStringExtra("gender");
        String max = data.getStringExtra("maxAge");
        String min = data.getStringExtra("minAge");

        if (StringUtil.isNotEmpty(sex) && sex.equals("男")) {
            feedIndexHttpBean.sex = "1";
        } else if (StringUtil.isNotEmpty(sex) && sex.equals("女")) {
            feedIndexHttpBean.sex = "2";
        } else {
            feedIndexHttpBean.sex = "";
        }

        if (StringUtil.isNotEmpty(max) && StringUtil.isNotEmpty(min)) {
            feedIndexHttpBean.maxAge = max;
            feedIndexHttpBean.minAge = min;
        } else {
            feedIndexHttpBean.maxAge = "";
            feedIndexHttpBean.minAge = "";
        }

        PAGE = 1;
        doFeedListCallBack(feedIndexHttpBean);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this screen's request code are handled, told apart by result code:
        // filter data reloads the list, detail data goes to the adapter, and a publish result
        // closes this screen too.
        if (requestCode == Constance.MiaoCircleShowDetailActivity) {
            if (resultCode == Constance.FilterActivity && data != null)
                setFilterData(data);
            if (resultCode == Constance.DetailActivity && data != null) {
                miaoCircleShowRecycleAdapter.notifyDataChanged(data);
            }
            // Unlike the other exits, isFollow is not written here, so the returned intent carries
            // whatever value it last held.
            if (resultCode == Constance.PubCircleActivity) {
                setResult(Constance.MiaoCircleShowDetailActivity, intent);
                finish();
            }
        }
    }
}
