/*
 * Shows a paged news list inside a pull-to-refresh SpringView: pulling down reloads page 1 and
 * replaces the list, and pulling up asks for the next page and appends it. The listener and the
 * response callback share PAGE and isLoad. A load-more raises PAGE before its request, and the
 * callback steps it back after an error, a non-zero code, null data or an empty page, so the next
 * pull asks for the same page again. Tapping a row opens that item's httpurl in WebPageActivity,
 * and onResume/onPause bracket page analytics.
 */
package com.calbevel.ui.fragments.HomeFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;
import com.calbevel.R;
import com.calbevel.bean.returnbean.NewsBean;
import com.calbevel.presenter.callback.InforListCallBack;
import com.calbevel.ui.activitys.WebPageActivity;
import com.calbevel.ui.adapter.NewsListAdapter;
import com.calbevel.ui.fragments.BaseFragment;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 类描述：发现
 */
public class FoundFragment extends BaseFragment {
   @BindView(R.id.act_newslist_return)
    ImageView act_newslist_return;
    @BindView(R.id.news_list)
    ListView listview;
    @BindView(R.id.newslist_spring)
    SpringView newslist_spring;
    HomeFooter homeFooter;
    HomeHeader homeHeader;

    NewsListAdapter newsListAdapter;
    /**
     * All news items shown in the list, across loaded pages, in step with the adapter rows.
     */
    private ArrayList<NewsBean.News> news = new ArrayList<>();
    /**
     * True only while a load-more request is pending; the callback reads it to choose append over
     * replace, and clears it on every load-more outcome.
     */
    private Boolean isLoad=false;
    /**
     * One-based number of the page last requested; for example, a load-more from page 2 sends 3,
     * and an empty reply sets it back to 2.
     */
    int PAGE=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_newslist, container, false);
        // Binding must come before initData, which uses the bound views at once.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }
    @OnItemClick(R.id.news_list)
    protected void onItemClick(int position) {
        // The position indexes news, which holds the same items in the same order as the adapter
        // rows.
        WebPageActivity.start(getActivity(), news.get(position).httpurl);
    }

    private void initData() {
        act_newslist_return.setVisibility(View.GONE);
        newsListAdapter=new NewsListAdapter(getActivity());
        listview.setAdapter(newsListAdapter);
        homeFooter = new HomeFooter();
        homeHeader = new HomeHeader();
        newslist_spring.setFooter(homeFooter);
        newslist_spring.setHeader(homeHeader);
        newslist_spring.setType(SpringView.Type.FOLLOW);

        newslist_spring.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and leaves isLoad as it is, so when isLoad is false
                // the reply replaces the whole list.
                PAGE=1;
                doHttpResuest();
            }

            @Override
            public void onLoadmore() {
                isLoad=true;
                // The page advances before the request; the callback undoes this if the page
                // cannot be loaded.
                PAGE=PAGE+1;
                doHttpResuest();
            }
        });
        // First load: PAGE is 1 and isLoad is false, so the reply fills the list from empty.
        doHttpResuest();
    }

    private void doHttpResuest() {
        InforListCallBack.getHttp(PAGE).execute(new InforListCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a load-more rolls back; a refresh error keeps PAGE at 1.
                if(isLoad){
                    PAGE--;
                    isLoad=false;
                }
                // Called on both the error and the response path so the header or footer stops
                // animating.
                newslist_spring.onFinishFreshAndLoad();
                ToolUtil.toast(getActivity(), "加载失败");
            }

            @Override
            public void onResponse(NewsBean response, int id) {
                // Any other code, or null data, leaves the list unchanged; a load-more then steps
                // the page back, as onError does.
                if (response.code == 0 && response.data != null) {
                    if(isLoad){
                        // An empty page adds nothing, and PAGE steps back so a later pull asks for
                        // that number again.
                        if(response.data.size()==0){
                            PAGE--;
                        }else{
                            news.addAll(response.data);
                            newsListAdapter.addList(response.data);
                        }
                        isLoad = false;
                    }else{
                        // Replacing rather than appending drops the earlier pages on refresh.
                        news = new ArrayList<>(response.data);
                        newsListAdapter.resetList(news);
                    }
                }else if(isLoad){
                    PAGE--;
                    isLoad=false;
                }
                newslist_spring.onFinishFreshAndLoad();
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
       MobclickAgent.onPageStart("pageMore"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the same "pageMore" page that onResume started, so the two calls stay paired.
        MobclickAgent.onPageEnd("pageMore"); //统计页面
    }
}
