/*
 * Runs a keyword search over feeds and shows the results in a two-column staggered grid. It also
 * shows a grid of hot keywords from the server and a list of up to ten recent searches kept
 * through SPUtil. Every text change in the search box starts again at page 1 with a new request,
 * and pulling up on the SpringView asks for the next page. The text watcher, the load-more
 * listener and the response callbacks share PAGE, LOADMORE, strSearch and searchBean: a page is
 * counted up before its request and counted back when that request fails or returns nothing. The
 * earlier text is stored as a recent search when the box is cleared or the screen is left.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.bean.requestbean.SearchBean;
import com.calbevel.bean.returnbean.FeedListBean;
import com.calbevel.bean.returnbean.SearchListBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.SearchListCallBack;
import com.calbevel.presenter.callback.SearchSearchCallBack;
import com.calbevel.ui.adapter.ShowHotGridAdapter;
import com.calbevel.ui.adapter.ShowHotListAdapter;
import com.calbevel.ui.adapter.ShowInsideRecycleAdapter;
import com.calbevel.ui.view.ClearEditText;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.InsideGrideView;
import com.calbevel.ui.view.ListViewForScrollView;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class ShowSearchActivity extends BaseActivity {
    /**
     * Last page requested; reset to 1 by each new non-empty text.
     */
    private int PAGE = 1; //第一页
    /**
     * True while a load-more request is outstanding; the search callbacks use it to choose between
     * appending and replacing, and between undoing PAGE and leaving it alone.
     */
    private boolean LOADMORE = false;

    /**
     * Hot keywords in server order; the grid's click handler reads this list by the tapped
     * position.
     */
    private ArrayList<String> hotWrolds;
    /**
     * Recent searches, newest first, filled from storage in initView and handed to the list
     * adapter through resetList.
     */
    private ArrayList<String> hotRecords;
    private String strSearch;
    /**
     * Text seen by the previous afterTextChanged call; it is what gets saved as a recent search.
     */
    private String preStrSearch;
    /**
     * One request object reused for every search; type is set once in initView, while pn and
     * keyword are overwritten per request.
     */
    private SearchBean searchBean;
    private ShowHotGridAdapter showHotGridAdapter;
    private ShowHotListAdapter showHotListAdapter;
    private ShowInsideRecycleAdapter showInsideRecycleAdapter;
    private HomeFooter homeFooter;

    @BindView(R.id.defaultImageLayout)
    DefaultImageLayout defaultImageLayout;
    @BindView(R.id.act_show_search)
    ClearEditText clearEditText;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.relative_data_layout)
    RelativeLayout relativeDataLayout;
    @BindView(R.id.insideGridView)
    InsideGrideView insideGridView;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.listview)
    ListViewForScrollView listview;
    @BindView(R.id.springView)
    SpringView springView;

    /**
     * Launches with startActivityForResult under the caller's request code; start below launches
     * without expecting a result.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ShowSearchActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ShowSearchActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_show);
        // Fills the @BindView fields and hooks tv_cancel to onClick; those views are null before
        // this call.
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initView();
    }

    public void initView() {
        hotWrolds = new ArrayList<>();
        homeFooter = new HomeFooter();
        searchBean = new SearchBean();

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //在Staggered Grid模式下，滑动item交错该问题
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        showInsideRecycleAdapter = new ShowInsideRecycleAdapter(this);
        recyclerView.setAdapter(showInsideRecycleAdapter);
        //在Staggered Grid模式下，滑动item交错该问题
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, so span positions are recomputed each time
                // scrolling starts or stops.
                layoutManager.invalidateSpanAssignments();
            }
        });

        showInsideRecycleAdapter.setOnItemClickListener(new ShowInsideRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String feedid, int position) {
                // The request code passed here is what onActivityResult checks before handing
                // returned data to the adapter.
                DetailActivity.startForResult(ShowSearchActivity.this, feedid, position, Constance.ShowSearchActivity);
            }
        });

        insideGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text fires afterTextChanged, so tapping a hot keyword or a recent
                // search runs a search for it.
                clearEditText.setText(hotWrolds.get(position));
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearEditText.setText(hotRecords.get(position));
            }
        });

        defaultImageLayout.initLayout(R.drawable.no_search, "未找到相关信息");
        searchBean.type = "4";
        // Requests hot keywords with type "1" and an empty user id; the reply fills hotWrolds, the
        // grid and the hint.
        doSearchListCallBack("1", "");

        springView.setFooter(homeFooter);
        springView.setType(SpringView.Type.FOLLOW);
        // onRefresh is empty, so only the pull-up load-more has any effect.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadmore() {
                //初始化加载更多
                LOADMORE = true;
                // Counted up before the request. The error, empty-page and non-zero-code paths
                // count it back: on page 2 a pull asks for page 3, and if that page is empty PAGE
                // returns to 2.
                PAGE++;
                doSearchSearchCallBack(PAGE, strSearch);
            }
        });

        // 初始化最近搜索
        showHotListAdapter = new ShowHotListAdapter(this);
        listview.setAdapter(showHotListAdapter);

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.getInstance().setHotWrolds(null);
                // Cleared in place rather than replaced, so later saveSearchRecord calls keep
                // adding to the same list.
                hotRecords.clear();
                showHotListAdapter.clear();
                tvClear.setVisibility(View.GONE);
            }
        });

        // When storage has a list, it becomes the live list; the clear button is visible only in
        // that case.
        if (SPUtil.getInstance().getHotWrolds() != null) {
            hotRecords = SPUtil.getInstance().getHotWrolds();
            showHotListAdapter.resetList(hotRecords);
            tvClear.setVisibility(View.VISIBLE);
        } else {
            hotRecords = new ArrayList<>();
            tvClear.setVisibility(View.GONE);
        }

        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                strSearch = s.toString();
                // Emptying the box hides the results and not-found layouts, drops loaded items and
                // saves preStrSearch. Because preStrSearch holds the text from the change before,
                // clearing "abc" in one step saves "abc", while deleting it one character at a
                // time saves "a".
                if (strSearch.length() == 0) {
                    if (defaultImageLayout.getVisibility() == View.VISIBLE)
                        defaultImageLayout.setVisibility(View.GONE);
                    if (springView.getVisibility() == View.VISIBLE)
                        springView.setVisibility(View.GONE);
                    if (relativeDataLayout.getVisibility() == View.VISIBLE)
                        relativeDataLayout.setVisibility(View.GONE);
                    showInsideRecycleAdapter.clear();
                    saveSearchRecord(preStrSearch, true);
                } else {
                    if (relativeDataLayout.getVisibility() == View.GONE)
                        relativeDataLayout.setVisibility(View.VISIBLE);
                    // Each non-empty change, even a single typed character, sends a fresh page-1
                    // request; replies for older text are discarded in onResponse.
                    PAGE = 1;
                    doSearchSearchCallBack(PAGE, strSearch);
                }
                // Runs after both branches so the next clear sees this text. A load-more still in
                // flight belongs to the old text, whose replies are dropped.
                preStrSearch = strSearch;
                LOADMORE = false;
            }
        });
    }

    /**
     * Puts record at the head of the recent searches, capped at 10; empty strings and entries already
     * present are ignored and the order is left as is. At 10 the last entry drops, e.g. [a..j]
     * plus k gives [k, a..i]. Without refresh only storage is updated.
     */
    private void saveSearchRecord(String record, Boolean refresh) {
        if (StringUtil.isNotEmpty(record)) {
            if (!hotRecords.contains(record)) {
                if (hotRecords.size() < 10) {
                    hotRecords.add(0, record);
                } else {
                    hotRecords.remove(hotRecords.size() - 1);
                    hotRecords.add(0, record);
                }
                if (refresh) {
                    if (tvClear.getVisibility() == View.GONE)
                        tvClear.setVisibility(View.VISIBLE);
                    showHotListAdapter.resetList(hotRecords);

                }
                SPUtil.getInstance().setHotWrolds(hotRecords);
            }
        }
    }

    // 获取gridivew中的搜索热词
    private void doSearchListCallBack(String type, String userid) {
        SearchListCallBack.getHttp(type, userid).execute(new SearchListCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged; the grid stays empty and the hint unchanged.
                e.printStackTrace();
            }

            @Override
            public void onResponse(SearchListBean response, int id) {
                if (response.code == 0) {
                    if (response.data != null && response.data.hot != null && !response.data.hot.isEmpty()) {
                        // The hint is a fixed prefix followed by the first hot keyword, so
                        // keywords [x, y] give the prefix plus x; every keyword is appended to
                        // hotWrolds for the grid.
                        StringBuffer sb = new StringBuffer();
                        sb.append("大家都在搜 ").append(response.data.hot.get(0).keyword);
                        for (SearchListBean.Data.Hot hot : response.data.hot) {
                            hotWrolds.add(hot.keyword);
                        }
                        clearEditText.setHint(sb.toString());
                        if (hotWrolds != null && hotWrolds.size() > 0) {
                            showHotGridAdapter = new ShowHotGridAdapter(ShowSearchActivity.this, hotWrolds);
                            insideGridView.setAdapter(showHotGridAdapter);
                        }
                    }
                }
            }
        });
    }

    /**
     * 搜索
     *
     * @param page
     * @param keyword
     */
    private void doSearchSearchCallBack(int page, String keyword) {
        // Page and keyword are written into the shared searchBean just before each request is
        // built.
        searchBean.pn = String.valueOf(page);
        searchBean.keyword = keyword;
        SearchSearchCallBack.getHttp(searchBean).execute(new SearchSearchCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //出错的时候使 刷新页面失效
                if (LOADMORE) {
                    LOADMORE = false;
                    PAGE--;
                    springView.onFinishFreshAndLoad();
                    homeFooter.setNotice("上拉加载更多数据");
                }
            }

            @Override
            public void onResponse(FeedListBean response, int id) {
                // Ends the pull animation on every response, whatever the code. A reply for a
                // text that is no longer in the box is not shown.
                springView.onFinishFreshAndLoad();
                // keyword is this request's own argument, so a mismatch with the current text
                // marks a reply to a superseded search. Typing "ab" sends "a" then "ab", and a
                // late reply for "a" is dropped here.
                if (!keyword.equals(strSearch)) {
                    return;
                }
                if (response.code == 0) {
                    if (response.data != null && response.data.size() != 0) {
                        springView.setVisibility(View.VISIBLE);
                        // Load-more appends the page to the adapter; otherwise the list is
                        // replaced and the not-found layout hidden.
                        if (LOADMORE) {
                            //装入feedinfo.清楚刷新状态
                            homeFooter.setNotice("上拉加载更多数据");
                            showInsideRecycleAdapter.addList(response.data);
                            LOADMORE = false;
                        } else {
                            //装入feedinfo
                            if (defaultImageLayout.getVisibility() == View.VISIBLE)
                                defaultImageLayout.setVisibility(View.GONE);
                            if (springView.getVisibility() == View.GONE)
                                springView.setVisibility(View.VISIBLE);
                            homeFooter.setNotice("上拉加载更多数据");
                            showInsideRecycleAdapter.resetList(response.data);
                        }
                    } else {
                        // An empty page during load-more means the end of results. PAGE goes back,
                        // so the next pull asks for the same page again: an empty page 4 sets PAGE
                        // to 3, and the next pull requests 4. An empty page 1 shows the not-found
                        // layout instead.
                        if (LOADMORE) {
                            // 清除 LOADMORE的状态位 PAGE 自侧减
                            LOADMORE = false;
                            homeFooter.setNotice("已经全部加载完毕");
                            PAGE--;
                        } else {
                            //没有找到相关信息 布局
                            if (defaultImageLayout.getVisibility() == View.GONE)
                                defaultImageLayout.setVisibility(View.VISIBLE);
                            if (springView.getVisibility() == View.VISIBLE)
                                springView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // For a non-zero code only the load-more page count is undone; a failed page-1
                    // search leaves the screen as it was.
                    if (LOADMORE) {
                        // 清除 LOADMORE的状态位 PAGE 自侧减
                        LOADMORE = false;
                        PAGE--;
                    }
                }
            }
        });
    }


    @OnClick(R.id.tv_cancel)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // preStrSearch equals the current text after the last change; the list is not
                // refreshed because the screen is closing.
                saveSearchRecord(preStrSearch, false);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下返回键时保存搜索记录并退出；event.getRepeatCount()==0 避免一次按键被响应多次
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Same save as the cancel button, then the screen closes.
            saveSearchRecord(preStrSearch, false);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only data returned by the detail screen opened from a result tap, with the matching
            // result code, reaches the adapter.
            if (requestCode == Constance.ShowSearchActivity && resultCode == Constance.DetailActivity) {//更新数据
                showInsideRecycleAdapter.notifyDataChanged(data);
            }
        }
    }
}
