/*
 * Shows one tab of a feed as a two-column staggered grid, paging through results from a feed-list
 * HTTP request. onCreate reads the arguments written by newInstance. The view is built only once,
 * when lazyLoad finds the views bound, the fragment visible and nothing loaded yet; initView then
 * wires pull-to-refresh, load-more and item clicks. PAGE and LOADMORE are shared by the refresh
 * listener and the response callbacks: load-more advances PAGE before the request, and a failed or
 * empty load-more rolls it back. For a logged-out user on certain sections, a login prompt
 * replaces the first request until cancelNoLoginLayout finds a token.
 */
package com.calbevel.ui.fragments.ShowFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.bean.requestbean.FeedIndexHttpBean;
import com.calbevel.bean.returnbean.FeedListBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.FeedListCallBack;
import com.calbevel.ui.activitys.DetailActivity;
import com.calbevel.ui.activitys.LoginActivity;
import com.calbevel.ui.adapter.ShowInsideRecycleAdapter;
import com.calbevel.ui.fragments.LazyFragment;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import okhttp3.Call;

public class ShowInsideFragment extends LazyFragment {

    /**
     * Page number sent as pn: it starts at 1, is reset to 1 on refresh, is incremented before each
     * load-more request and is decremented when that load-more brings nothing.
     */
    private int PAGE = 1;
    /**
     * Set only by onLoadmore and cleared by whichever callback answers, so the callbacks can tell
     * an appended page from a replacing one.
     */
    private Boolean LOADMORE = false;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.iv_load)
    ImageView ivLoad;
    @BindView(R.id.default_layout)
    DefaultImageLayout defaultLayout;

    private ShowInsideRecycleAdapter showInsidAdapter;
    private HomeHeader homeHeader;
    private HomeFooter homeFooter;
    private String title;
    private String type;
    private String topictype;
    private SpannableString spannable;
    /**
     * Running copy of all pages received: replaced on a first or refreshed load and extended with
     * each non-empty load-more page.
     */
    private FeedListBean feedBean;
    private AnimationDrawable animationDrawable;
    /**
     * Built once in initView and reused by every later request; only its pn field changes per
     * call.
     */
    private FeedIndexHttpBean feedIndexHttpBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //解析收到的数据
        Bundle bundle = getArguments();
        // Without arguments, title, type and topictype stay null.
        if (bundle != null) {
            title = bundle.getString("title");
            type = bundle.getString("type");
            topictype = bundle.getString("topictype");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_inside, container, false);
        ButterKnife.bind(this, view);
        // Marks the views as bound so lazyLoad may proceed; lazyLoad also checks isVisible, so
        // initView may instead run from a later lazyLoad call.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView() {

        feedIndexHttpBean = new FeedIndexHttpBean();

        feedIndexHttpBean.from = "show";
        feedIndexHttpBean.isMiaoShow = "1";
        feedIndexHttpBean.topictype = topictype;
        feedIndexHttpBean.type = type;

        // ivLoad's drawable must be an AnimationDrawable or this cast throws ClassCastException;
        // the animation runs until a response arrives or the login prompt is shown.
        animationDrawable = (AnimationDrawable) ivLoad.getDrawable();
        animationDrawable.start();

        spannable= new SpannableString("\"立即登录\"就可以看哦！");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff316b"));
        // Indices 0 to 6 cover the opening quote, the four characters and the closing quote, so
        // only the quoted part is colored.
        spannable.setSpan(span,0,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        homeHeader = new HomeHeader();
        homeFooter = new HomeFooter();

        springView.setHeader(homeHeader);
        springView.setFooter(homeFooter);

        ((HomeFooter)(springView.getFooter())).setBackgroundColor(Color.parseColor("#e7e7e7"));
        springView.setType(SpringView.Type.FOLLOW);

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 without touching LOADMORE, so its response replaces
                // the list.
                PAGE = 1;
                doFeedListHttpRequest(feedIndexHttpBean,PAGE);
            }

            @Override
            public void onLoadmore() {
                LOADMORE = true;
                // PAGE is advanced before the request so the call asks for the next page; the
                // callbacks undo this if that page fails or comes back empty.
                PAGE++;
                doFeedListHttpRequest(feedIndexHttpBean, PAGE);
            }
        });

        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, spans are not rebalanced automatically; the scroll listener below
        // clears span assignments instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        showInsidAdapter = new ShowInsideRecycleAdapter((Activity) context);

        recyclerView.setAdapter(showInsidAdapter);

        //解决滚动时item乱序
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll-state change, so items are reassigned to columns each time
                // scrolling starts or stops.
                layoutManager.invalidateSpanAssignments();
            }
        });

        showInsidAdapter.setOnItemClickListener(new ShowInsideRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String feedid, int position) {
                DetailActivity.startForResult((Activity) context, feedid, position, Constance.ShowFragment);
            }
        });

        // The first request is made only when no login prompt was shown; otherwise the spinner
        // stops and loading waits for cancelNoLoginLayout.
        if (isShowNoLogin(title)) {
            ivLoad.setVisibility(View.GONE);
            animationDrawable.stop();
        }else {
            doFeedListHttpRequest(feedIndexHttpBean, PAGE);
        }

    }

    public void doFeedListHttpRequest(FeedIndexHttpBean feedIndexHttpBean,int page){
        // The shared request object is mutated, so each call overwrites the page number left by
        // the previous one before executing.
        feedIndexHttpBean.pn = page;

        FeedListCallBack.getHttp(feedIndexHttpBean).execute(new FeedListCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Ends the pull animation in either case; a failed refresh leaves the current list
                // on screen, with PAGE already at 1.
                springView.onFinishFreshAndLoad();
                if(LOADMORE){
                    homeFooter.setNotice("上拉加载更多数据");
                    // Rolls back the increment made in onLoadmore: for example, a failed request
                    // for page 3 leaves PAGE at 2, so the next pull asks for page 3 again.
                    PAGE--;
                    LOADMORE = false;
                }
            }

            @Override
            public void onResponse(FeedListBean feedListBean, int id) {

                // The loading spinner is stopped and the list shown for any response, whatever its
                // code.
                animationDrawable.stop();
                ivLoad.setVisibility(View.GONE);
                springView.onFinishFreshAndLoad();
                springView.setVisibility(View.VISIBLE);
                // Only a code of 0 with non-null data changes the list; anything else falls
                // through to the load-more rollback below.
                if (feedListBean.code == 0) {
                    if (feedListBean.data != null) {
                        if (LOADMORE) {
                            // The page is appended before its size is checked, so an empty page is
                            // passed to the adapter too.
                            showInsidAdapter.addList(feedListBean.data);
                            LOADMORE = false;
                            if (feedListBean.data.size() == 0) {
                                homeFooter.setNotice("已经全部加载完毕");
                                // An empty page means nothing is left: for example, page 4
                                // returning nothing drops PAGE back to 3, so the next pull asks
                                // for page 4 again.
                                PAGE--;
                            } else {
                                // After a first load that got no list, this page is the first one
                                // held.
                                if (feedBean == null) {
                                    feedBean = feedListBean;
                                } else {
                                    feedBean.data.addAll(feedListBean.data);
                                }
                                homeFooter.setNotice("上拉加载更多数据");
                            }
                        } else {
                            // A first or refreshed load replaces both the held copy and the
                            // adapter's list.
                            feedBean = feedListBean;
                            showInsidAdapter.resetList(feedListBean.data);
                        }

                    }
                }
                // A load-more that got no page (a non-zero code or null data) is undone as in
                // onError.
                if (LOADMORE) {
                    homeFooter.setNotice("上拉加载更多数据");
                    PAGE--;
                    LOADMORE = false;
                }
            }
        });
    }


    /**
     * Returns true, after filling and showing defaultLayout as a login prompt, only when no token
     * is stored and the type derived from the title is "2", "6" or "8"; a stored token or an empty
     * type yields false.
     */
    private Boolean isShowNoLogin(String title){
        Boolean isShowLayout = false;

        if(!StringUtil.isNotEmpty(SPUtil.getInstance().getToken())){
            //判断是否为需要登录才能查看的板块
            if(StringUtil.isNotEmpty(ToolUtil.getTypeFromTitle(title))) {
                if (ToolUtil.getTypeFromTitle(title).equals("2") || ToolUtil.getTypeFromTitle(title).equals("6") || ToolUtil.getTypeFromTitle(title).equals("8")) {
                    defaultLayout.setImageView(R.drawable.no_login);
                    defaultLayout.setClickable(true);
                    defaultLayout.setTextView(spannable);
                    defaultLayout.setVisibility(View.VISIBLE);
                    isShowLayout = true;
                }
            }
        }


        return isShowLayout;
    }

    /**
     * With a token stored, hides the prompt and makes the request at the current PAGE; without one
     * it does nothing.
     */
    public void cancelNoLoginLayout(){
        String showToken = SPUtil.getInstance().getToken();
        if(StringUtil.isNotEmpty(showToken)){
            defaultLayout.setVisibility(View.GONE);
            defaultLayout.setClickable(false);
            doFeedListHttpRequest(feedIndexHttpBean,PAGE);
        }
    }


    @OnClick({R.id.default_layout})
    public void onLoginClick(View view){

        switch (view.getId()){
            case R.id.default_layout:
                // Starts login with Constance.ShowFragment as the request code.
                LoginActivity.startForResult((Activity) context,Constance.ShowFragment);
                break;
        }
    }

    /**
     * Parameters come in the order type, topictype, title; onCreate reads the same three keys
     * back.
     */
    public static ShowInsideFragment newInstance(String type,String topictype,String title){
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", type);
        bundle.putString("topictype", topictype);
        ShowInsideFragment contentFragment = new ShowInsideFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    public void notifyDataChanged(Intent data) {
        // showInsidAdapter is set only in initView, so this needs lazyLoad to have run first.
        showInsidAdapter.notifyDataChanged(data);
    }

    @Override
    protected void lazyLoad() {
        // Runs initView at most once, after the views are bound and while the fragment is visible;
        // isLoaded blocks any repeat.
        if (!isPrepared || !isVisible || isLoaded) {
            return;
        }else {
            initView();
            isLoaded = true;
        }
    }
}
