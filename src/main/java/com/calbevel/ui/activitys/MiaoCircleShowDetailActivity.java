/*
 * Shows one topic's feed as a two-column staggered grid under a header filled from the topic's
 * content, with pull-to-refresh, paging and tabs that change the feed query. Launch data arrives
 * as intent extras from startForResult, and initView reads them into topicId, topicName, isFollow
 * and a single shared FeedIndexHttpBean. Every feed fetch reuses that bean, with the current PAGE
 * written into pn. Tabs and the filter screen edit the bean's type, sex and age fields before
 * fetching again, and the LOADMORE flag tells each feed response whether to append to the
 * adapter's list or replace it. Joining or quitting the topic flips isFollow, and both the back
 * key and the return button hand it back to the caller in the result intent.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.liaoinstan.springview.utils.DensityUtil;
import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.bean.requestbean.FeedIndexHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.FeedListBean;
import com.calbevel.bean.returnbean.TopicContentBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.FeedListCallBack;
import com.calbevel.presenter.callback.JoinQuitTopicCallBack;
import com.calbevel.presenter.callback.TopicContentCallBack;
import com.calbevel.ui.adapter.MiaoCircleShowRecycleAdapter;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.DragImageView;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Implements View.OnClickListener for the join or quit control, while the ButterKnife-bound
 * OnClick handles the title bar buttons.
 */
public class MiaoCircleShowDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.act_circle_detail_titlename)
    TextView actCircleShowDetailTitlename;
    @BindView(R.id.commonTabLayout)
    CommonTabLayout topCommonTabLayout;
    @BindView(R.id.linear_topCommonTabLayout)
    LinearLayout linearTopCommonTabLayout;
    @BindView(R.id.act_circle_detail_recycle)
    RecyclerView recycleview;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.circle_index_iv_pub)
    DragImageView dragImageView;
    @BindView(R.id.iv_load)
    ImageView ivLoad;
    private HomeFooter homeFooter;
    private HomeHeader homeHeader;
    /**
     * True only while a load-more request is in flight; the feed response or error reads it to
     * choose between appending and replacing, then clears it.
     */
    private boolean LOADMORE;
    /**
     * One-based page number sent as pn. It is reset to 1 on refresh, on any tab change but the
     * filter tab and when filters are applied, and stepped back when a load-more fails or comes
     * back empty.
     */
    private int PAGE = 1;
    private float y = 0;
    private float preY = 0;
    /**
     * Confirmation sheet built once in initView; its single item sends the quit request.
     */
    private ActionSheetDialog addedDialog;

    /**
     * Opens this screen for a result. initView reads the three extras back, and isFollow defaults
     * to false there when it is missing.
     */
    public static void startForResult(Activity activity, String topicId, String topicName, boolean isFollow, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicName", topicName);
        intent.putExtra("isFollow", isFollow);
        intent.setClass(activity, MiaoCircleShowDetailActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * ButterKnife routes clicks on the bound views here. Only the return button has a case, and it
     * ends the screen the same way as the back key.
     */
    @OnClick({R.id.act_circledetail_return, R.id.tv_search, R.id.iv_add})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.act_circledetail_return:
                // The reused result intent carries the current follow state. The result code is
                // the same constant this screen uses as its filter request code.
                intent.putExtra("isFollow", isFollow);
                setResult(Constance.MiaoCircleShowDetailActivity, intent);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When already following, the user is asked to confirm before quitting; otherwise the
            // join request is sent at once with isAdd false.
            case R.id.linear_add:
                if (isFollow) {
                    addedDialog.show();
                } else {
                    doTopicFollowCallBack("topic/jointopic", topicId, false);
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, so a held key does not call finish repeatedly.
        // Returning true keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            intent.putExtra("isFollow", isFollow);
            setResult(Constance.MiaoCircleShowDetailActivity, intent);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_show_detail);
        // Binding must come after setContentView so that the annotated views already exist.
        ButterKnife.bind(this);
    }

    /**
     * Result intent built in initView and shared by both exit paths, so each exit carries the
     * latest isFollow.
     */
    private Intent intent;
    private String topicId;
    private String topicName;
    private boolean isFollow;
    /**
     * Copy of the feed on screen: a refresh, tab or filter response replaces it, and each
     * non-empty load-more page extends it.
     */
    private FeedListBean feedBean;
    /**
     * One query object serves every feed request. topicid and isMiaoShow are fixed in initView,
     * while the tabs, the filters and pn change between calls.
     */
    private FeedIndexHttpBean feedIndexHttpBean;

    @Override
    void preData() {
        initView();
    }

    private void initView() {
        intent = new Intent();
        topicId = getIntent().getStringExtra("topicId");
        topicName = getIntent().getStringExtra("topicName");
        isFollow = getIntent().getBooleanExtra("isFollow", false);
        actCircleShowDetailTitlename.setText(topicName);
        feedBean = new FeedListBean();
        feedIndexHttpBean = new FeedIndexHttpBean();
        feedIndexHttpBean.topicid = topicId;
        feedIndexHttpBean.isMiaoShow = "1";
        // The loading animation runs until the topic-content request answers or fails; the feed
        // request never stops it.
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
                // A refresh reloads both the header and the first page of the feed.
                PAGE = 1;
                doTopicContentCallBack(topicId);
                doFeedListCallBack(feedIndexHttpBean);
            }

            @Override
            public void onLoadmore() {
                // PAGE is raised before the request, and the callbacks step it back when the page
                // cannot be used. For example, PAGE 3 with an empty reply returns to 2, so the
                // next pull asks for 3 again.
                PAGE++;
                LOADMORE = true;
                doFeedListCallBack(feedIndexHttpBean);
            }
        });

        // The tab order fixes the positions setSelectChanged switches on: all, recommended,
        // featured and hottest, then the filter tab at position 4, which alone has icons.
        mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("全部", 0, 0));
        mTabEntities.add(new TabEntity("推荐", 0, 0));
        mTabEntities.add(new TabEntity("精华", 0, 0));
        mTabEntities.add(new TabEntity("最热", 0, 0));
        mTabEntities.add(new TabEntity("筛选", R.drawable.frg_home_sel_true, R.drawable.frg_home_sel_false));
        topCommonTabLayout.setTabData(mTabEntities);
        topCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setSelectChanged(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from shifting items between columns to close
        // gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recycleview.setLayoutManager(layoutManager);

        // The adapter receives the same tab list, and its selection callback calls
        // setSelectChanged just as the top tab bar does.
        miaoCircleShowRecycleAdapter = new MiaoCircleShowRecycleAdapter(this, mTabEntities);
        recycleview.setAdapter(miaoCircleShowRecycleAdapter);
        recycleview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false;
            }
        });
        miaoCircleShowRecycleAdapter.setOnItemClickListener(new MiaoCircleShowRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String feedid, int position) {
                // Opens the feed detail with request code 122 and the item's position.
                DetailActivity.startForResult(MiaoCircleShowDetailActivity.this,feedid,position,122);
            }

            @Override
            public void selection(int position) {
                setSelectChanged(position);
            }

            @Override
            public void changeMiaoCircle() {
                // Closes the screen without setting the follow result.
                finish();
            }

            @Override
            public void onAddClick(boolean isAdd) {
                // Here isAdd true means the user already follows, so the quit confirmation opens;
                // otherwise the join is sent with isAdd false.
                if (isAdd) {
                    addedDialog.show();
                } else {
                    doTopicFollowCallBack("topic/jointopic", topicId, isAdd);
                }
            }
        });
        addedDialog = new ActionSheetDialog(MiaoCircleShowDetailActivity.this)
                .builder()
                .setTitle("确定要退出圈子吗？")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Quitting passes isAdd true, so a successful reply sets isFollow
                                // to false.
                                doTopicFollowCallBack("topic/quittopic", topicId, true);
                            }
                        }).create();
        // The header and the first feed page are requested together on start, and each answers on
        // its own.
        doTopicContentCallBack(topicId);
        doFeedListCallBack(feedIndexHttpBean);
    }

    private void doTopicContentCallBack(String topicId) {
        TopicContentCallBack.getHttp(topicId).execute(new TopicContentCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed load ends the loading state as a response does, and says so.
                animationDrawable.stop();
                ivLoad.setVisibility(View.GONE);
                recycleview.setVisibility(View.VISIBLE);
                ToolUtil.toast(MiaoCircleShowDetailActivity.this, "加载失败");
            }

            @Override
            public void onResponse(TopicContentBean response, int id) {
                // Any response ends the loading state, even with a non-zero code.
                animationDrawable.stop();
                ivLoad.setVisibility(View.GONE);
                recycleview.setVisibility(View.VISIBLE);
                // Only code 0 with data reveals the publish image, and the header is filled only
                // when topicContent is also present.
                if (response.code == 0) {
                    if (response.data != null) {
                        if(dragImageView.getVisibility()==View.GONE){
                            dragImageView.setVisibility(View.VISIBLE);
                        }
                        if (response.data.topicContent != null) {
                            TopicContentBean.Data.TopicContent topicContent = response.data.topicContent;
                            miaoCircleShowRecycleAdapter.resetTopData(topicContent);
                        }
                    }
                }
            }
        });
    }


    private void doFeedListCallBack(FeedIndexHttpBean feedIndexHttpBean) {
        // pn is copied from PAGE at call time, so every caller sets PAGE before calling.
        feedIndexHttpBean.pn = PAGE;
        FeedListCallBack.getHttp(feedIndexHttpBean).execute(new FeedListCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks first end the spring view's refresh or load animation.
                springView.onFinishFreshAndLoad();
                // Only a load-more undoes its page step; a failed refresh keeps the old list and
                // leaves PAGE at 1.
                if (LOADMORE) {
                    homeFooter.setNotice("上拉加载更多数据");
                    PAGE--;
                    LOADMORE = false;
                }
            }

            @Override
            public void onResponse(FeedListBean response, int id) {
                springView.onFinishFreshAndLoad();
                if (response.data != null) {
                    if (LOADMORE) {
                        LOADMORE = false;
                        // An empty page marks the end of the feed, so the footer says everything
                        // is loaded and PAGE steps back.
                        if (response.data.size() == 0) {
                            homeFooter.setNotice("已经全部加载完毕");
                            PAGE--;
                        } else {
                            homeFooter.setNotice("上拉加载更多数据");
                            feedBean.data.addAll(response.data);
                            miaoCircleShowRecycleAdapter.addList(response.data);
                        }
                    } else {
                        // A response that is not a load-more replaces both the adapter's list and
                        // the kept copy.
                        feedBean = response;
                        miaoCircleShowRecycleAdapter.resetList(response.data);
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


    /**
     * isAdd is true for the quit request and false for the join request. Success needs code 0 and
     * data true; anything else shows a failure toast and leaves isFollow unchanged.
     */
    private void doTopicFollowCallBack(String url, String topicId, Boolean isAdd) {
        JoinQuitTopicCallBack.getHttp(url, topicId).execute(new JoinQuitTopicCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(MiaoCircleShowDetailActivity.this, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if (response.getCode() == 0) {
                    if (response.data) {
                        // For example, a successful quit has isAdd true, which gives isFollow
                        // false, and the adapter is told the new state.
                        isFollow = !isAdd;
                        ToolUtil.toast(MiaoCircleShowDetailActivity.this, isAdd ? "退出成功" : "加入成功");
                        miaoCircleShowRecycleAdapter.notifyAddedChanged(isFollow);
                        return;
                    }
                }
                ToolUtil.toast(MiaoCircleShowDetailActivity.this, "操作失败");
            }
        });
    }

    /**
     * Fades the top bar in over the second 70dp of scroll. At 3px per dp, 70dp is 210px, so y 315
     * gives (315 - 210) / 210 = 0.5 and y 420 gives 1.
     */
    public void changeTitle(int y) {
        float onceAlpha = (float) 1 / DensityUtil.dip2px(this, 70);
        float alpha = (y - (float) DensityUtil.dip2px(this, 70)) * onceAlpha;
        rlTop.setAlpha(alpha);
    }

    /**
     * Tabs 0 to 3 set the feed type and fetch at once. Tab 4 opens the filter screen with request
     * code 123 and fetches only when that screen returns filters; until then the list and its page
     * stay as they are.
     */
    private void setSelectChanged(int position) {
        // Tab 4 only opens the filter screen, so it leaves PAGE alone here; setFilterData resets
        // PAGE before its own fetch.
        if (position != 4) PAGE = 1;
        switch (position) {
            case 0:
                // Tab 0 clears the type, and tabs 1 to 3 send the type codes as written.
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
                // The current sex and age values are handed to the filter screen, and the early
                // return skips the fetch below.
                FilterActivity.startForResult(this, feedIndexHttpBean.sex, feedIndexHttpBean.minAge, feedIndexHttpBean.maxAge,false, Constance.MiaoCircleShowDetailActivity);
                return;
        }
        doFeedListCallBack(feedIndexHttpBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen opened from tab 4 (request code 123) returning result 100 applies
        // filters. Other results leave the current list unchanged.
        if (requestCode == Constance.MiaoCircleShowDetailActivity && resultCode == Constance.FilterActivity) {
            // Without data the filters stay as they are.
            if (data != null) setFilterData(data);
        }
    }

    private void setFilterData(Intent data) {
        String gender = data.getStringExtra("gender");
        String maxAge = data.getStringExtra("maxAge");
        String minAge = data.getStringExtra("minAge");
        data.getStringExtra("subTopicId");
        data.getStringExtra("learnTime");
        // Gender arrives as the Chinese word for male or female and is sent as 1 or 2; any other
        // value clears sex.
        if (StringUtil.isNotEmpty(gender) && gender.equals("男")) {
            feedIndexHttpBean.sex = "1";
        } else if (StringUtil.isNotEmpty(gender) && gender.equals("女")) {
            feedIndexHttpBean.sex = "2";
        } else {
            feedIndexHttpBean.sex = "";
        }

        // Ages apply only as a pair: if either one is empty, both are cleared. For example, a
        // minimum of 18 with no maximum sends neither.
        if (StringUtil.isNotEmpty(maxAge) && StringUtil.isNotEmpty(minAge)) {
            feedIndexHttpBean.maxAge = maxAge;
            feedIndexHttpBean.minAge = minAge;
        } else {
            feedIndexHttpBean.maxAge = "";
            feedIndexHttpBean.minAge = "";
        }
        // The filtered list starts from the first page.
        PAGE = 1;
        doFeedListCallBack(feedIndexHttpBean);
    }

    private ArrayList<CustomTabEntity> mTabEntities;
    private MiaoCircleShowRecycleAdapter miaoCircleShowRecycleAdapter;

    /**
     * Taken from the loading image in initView and stopped by the topic-content callbacks.
     */
    private AnimationDrawable animationDrawable;

}
