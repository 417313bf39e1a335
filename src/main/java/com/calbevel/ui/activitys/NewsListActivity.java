/*
 * Shows a paged news list with pull-to-refresh and load-more, and opens a tapped row's link in
 * WebPageActivity. doHttpResuest fetches page PAGE. isLoad, set by load-more, makes the callback
 * append instead of replace and undo the page increment when the load fails or is empty. The news
 * field mirrors the adapter's rows so onItemClick can look up the tapped item's url.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.bean.returnbean.NewsBean;
import com.calbevel.presenter.callback.InforListCallBack;
import com.calbevel.ui.adapter.NewsListAdapter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class NewsListActivity extends BaseActivity {

    @BindView(R.id.news_list)
    ListView listview;

    NewsListAdapter newsListAdapter;

    // all news items shown in the list, across loaded pages
    private ArrayList<NewsBean.News> news = new ArrayList<>();

    HomeFooter homeFooter;
    HomeHeader homeHeader;
    /**
     * True only while a load-more request is pending.
     */
    private Boolean isLoad = false;

    @BindView(R.id.newslist_spring)
    SpringView newslist_spring;
    /**
     * Last requested page; 1 on start and after refresh.
     */
    int PAGE = 1;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, NewsListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newslist);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initData();
    }

    @OnClick(R.id.act_newslist_return)
    protected void onReturn() {
        finish();
    }

    @OnItemClick(R.id.news_list)
    protected void onItemClick(int position) {
        // The position indexes news, which must hold the same rows in the same order as the
        // adapter.
        WebPageActivity.start(this, news.get(position).httpurl);
    }


    private void initData() {
        newsListAdapter = new NewsListAdapter(this);
        listview.setAdapter(newsListAdapter);
        homeFooter = new HomeFooter();
        homeHeader = new HomeHeader();
        newslist_spring.setFooter(homeFooter);
        newslist_spring.setHeader(homeHeader);
        newslist_spring.setType(SpringView.Type.FOLLOW);
        newslist_spring.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                doHttpResuest();
            }

            @Override
            public void onLoadmore() {
                // For example, PAGE 2 becomes 3; a failed or empty page 3 puts it back to 2.
                isLoad = true;
                PAGE++;
                doHttpResuest();
            }
        });

        doHttpResuest();
    }

    private void doHttpResuest() {
        InforListCallBack.getHttp(PAGE).execute(new InforListCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isLoad) {
                    PAGE--;
                    isLoad = false;
                }
                newslist_spring.onFinishFreshAndLoad();
                // The failure toast appears for refresh and load-more alike; the list keeps its
                // old rows.
                ToolUtil.toast(NewsListActivity.this,"加载失败");
            }

            @Override
            public void onResponse(NewsBean response, int id) {
                // A non-zero code or null data leaves both the list and news unchanged.
                if (response.code == 0) {
                    if (response.data != null) {
                        ArrayList<NewsBean.News> datas = response.data;
                        if (isLoad) {
                            // Empty page: nothing is appended, and PAGE drops back so the next
                            // load-more asks for the same page again.
                            if (datas.size() == 0) {
                                PAGE--;
                            } else {
                                news.addAll(datas);
                                newsListAdapter.addList(datas);
                            }
                            isLoad = false;
                        } else {
                            // A fresh copy, so later addAll calls on news never alter the list
                            // handed to resetList.
                            news = new ArrayList<>(datas);
                            newsListAdapter.resetList(datas);
                        }
                    }
                }
                // Still set when the load-more brought no page: undone as in onError.
                if (isLoad) {
                    PAGE--;
                    isLoad = false;
                }

                // Runs after every response to stop the header or footer animation.
                newslist_spring.onFinishFreshAndLoad();
            }
        });
    }
}
