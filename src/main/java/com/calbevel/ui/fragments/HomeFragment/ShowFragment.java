/*
 * Builds the topic tab screen: a pager of ShowInsideFragment pages with a sliding tab strip, a
 * search hint line and a dropdown dialog that jumps to a tab. When the view is created it binds
 * the views, makes the dialog and fires two requests. The topic-list reply fills the fragments and
 * titles lists, gives the same beans to the dialog, and sets up or refreshes the adapter. The
 * search-list reply writes the first hot keyword into the hint. onActivityResult later finds the
 * page under the current tab and passes login or detail results to it, while onResume and onPause
 * report page start and end to MobclickAgent.
 */
package com.calbevel.ui.fragments.HomeFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.calbevel.R;
import com.calbevel.bean.returnbean.SearchListBean;
import com.calbevel.bean.returnbean.ShowGetListBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.SearchListCallBack;
import com.calbevel.presenter.callback.ShowGetListCallBack;
import com.calbevel.ui.activitys.HomeActivity;
import com.calbevel.ui.activitys.ShowSearchActivity;
import com.calbevel.ui.adapter.ShowInsideAdapter;
import com.calbevel.ui.fragments.BaseFragment;
import com.calbevel.ui.fragments.ShowFragment.ShowInsideFragment;
import com.calbevel.ui.view.Dialog.ShowSearchDialog;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class ShowFragment extends BaseFragment {
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.act_diary_tabLayout)
    SlidingTabLayout actDiaryTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private ShowInsideAdapter adapter;
    /**
     * Parallel lists: index i of fragments and index i of titles both come from topic i of the
     * list reply, and the adapter receives both together.
     */
    private ArrayList<ShowInsideFragment> fragments;
    private ArrayList<String> titles;
    /**
     * Topic beans from the last successful list reply, shared with the search dialog; null until
     * such a reply arrives.
     */
    public ArrayList<ShowGetListBean.ShowBean> showBeens;
    private ShowSearchDialog showSearchDialog;
    /**
     * Page under the tab taken on first setup, then replaced in onActivityResult by the page under
     * the tab showing at that moment.
     */
    private ShowInsideFragment curFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_show,container,false);
        ButterKnife.bind(this,view);
        initView();
        return view;
    }

    private void initView() {
        // Both lists are made new on every onCreateView, so a reply for a remade view fills empty
        // lists instead of adding to the old pages.
        fragments=new ArrayList<>();
        titles=new ArrayList<>();
        showSearchDialog = new ShowSearchDialog(getActivity());
        // The dialog's position is used directly as a tab index; this lines up because the dialog
        // and the tabs are both built from showBeens in the same order.
        showSearchDialog.setOnFinishListener(new ShowSearchDialog.OnFinishListener() {
            @Override
            public void onFinish(String type, String topictype, int position) {
               actDiaryTabLayout.setCurrentTab(position);
            }
        });
        // The two requests are independent and may answer in either order; each reply touches only
        // its own views.
        doShowGetListCallBack();
        doSearchListCallBack("1","1");
    }

    @OnClick({R.id.frg_show_search, R.id.frg_show_arrow})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frg_show_search:
                //秀不知道搜索事件
                MobclickAgent.onEvent(getActivity(),"clickShowSearch");
                ShowSearchActivity.start(getActivity());
                break;
            case R.id.frg_show_arrow:
                showSearchDialog.show();
                break;
        }
    }

    /**
     * 获取话题列表请求
     */
    private void doShowGetListCallBack() {
        ShowGetListCallBack.getHttp().execute(new ShowGetListCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(ShowGetListBean response, int id) {
                // A reply that comes after the fragment has left its activity has no screen to
                // fill.
                if (getActivity() == null) {
                    return;
                }
                // Tabs are built only for a success code with at least one topic; a failed or
                // empty reply leaves the pager as it was.
                if (response.code == 0 && response.data != null && response.data.size() > 0) {
                    int curtabnum = 0;
                    showBeens = response.data;
                    showSearchDialog.setDatas(showBeens);
                    // The starting tab is the last topic with isDefault == 1, or 0 if no topic has
                    // it; for example, flags 0,1,0,1 give curtabnum 3.
                    for (int i = 0; i < showBeens.size(); i++) {
                        ShowGetListBean.ShowBean item = showBeens.get(i);
                        if (item.isDefault == 1) {
                            curtabnum = i;
                        }
                        // A null or empty type, topictype or name becomes "" in the page
                        // arguments, while titles takes item.name unchanged.
                        fragments.add(ShowInsideFragment.newInstance(StringUtil.isNotEmpty(item.type) ? item.type : "", StringUtil.isNotEmpty(item.topictype) ? item.topictype : "", StringUtil.isNotEmpty(item.name) ? item.name : ""));
                        titles.add(item.name);
                    }
                    // Only the first response builds the adapter and wires the pager. A later
                    // response (for a view made again) hands the lists to the existing adapter and
                    // gives it to the new pager and tab strip.
                    if (adapter == null) {
                        adapter = new ShowInsideAdapter(getChildFragmentManager(), fragments, titles);
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                //精准埋点
                                switch (position) {
                                    case 0:
                                        //秀-我的关注
                                        MobclickAgent.onEvent(getActivity(),"clickShowFollow");
                                        break;
                                    case 1:
                                        //秀-最热
                                        MobclickAgent.onEvent(getActivity(),"clickShowHot");
                                        break;
                                    case 2:
                                        //秀-最新
                                        MobclickAgent.onEvent(getActivity(),"clickShowNew");
                                        break;
                                    case 3:
                                        //秀-同城
                                        MobclickAgent.onEvent(getActivity(),"clickShowSamecity");
                                        break;
                                    case 4:
                                        //秀-同龄
                                        MobclickAgent.onEvent(getActivity(),"clickShowSameage");
                                        break;
                                    case 5:
                                        //秀-搞笑
                                        MobclickAgent.onEvent(getActivity(),"clickShowLaugh");
                                        break;
                                    case 6:
                                        //秀-生活
                                        MobclickAgent.onEvent(getActivity(),"clickShowLife");
                                        break;
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        viewPager.setAdapter(adapter);
                        actDiaryTabLayout.setViewPager(viewPager);
                        // If HomeActivity flags a fresh publish, tab 0 is shown and the flag is
                        // cleared so this happens once; otherwise the default topic's tab is
                        // shown. The cast requires the host activity to be HomeActivity.
                        if (((HomeActivity) getActivity()).getIsPub()) {
                            actDiaryTabLayout.setCurrentTab(0);
                            ((HomeActivity) getActivity()).setIsPub(false);
                        } else {
                            actDiaryTabLayout.setCurrentTab(curtabnum);
                        }
                        // In both branches curFragment is taken from curtabnum, the default
                        // topic's index.
                        curFragment = adapter.getItem(curtabnum);
                    } else {
                        // The existing adapter gets the new lists and is attached to the new pager
                        // and tab strip; no current tab is set on this path.
                        adapter.setFragments(fragments, titles);
                        viewPager.setAdapter(adapter);
                        actDiaryTabLayout.setViewPager(viewPager);
                    }
                }
            }
        });
    }

    private void doSearchListCallBack(String hotpage,String hotpagesize) {
        SearchListCallBack.getHttp(hotpage, hotpagesize).execute(new SearchListCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(SearchListBean response, int id) {
                // Needs a success code and a non-empty hot list; only the first hot keyword is
                // shown, after the fixed prefix.
                if (response.code == 0 && response.data != null && response.data.hot != null && response.data.hot.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("大家都在搜 ");
                    sb.append(response.data.hot.get(0).keyword);
                    tvSearch.setText(sb.toString());
                }
            }
        });
    }

  @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       // A return from publishing switches to the first tab and clears HomeActivity's flag; the
       // null check skips this when the tab strip is not bound.
       if (requestCode == Constance.HomeActivity && resultCode == Constance.ShowPubActivity) {
           if (actDiaryTabLayout != null) {
               actDiaryTabLayout.setCurrentTab(0);
               ((HomeActivity) getActivity()).setIsPub(false);
           }
       }
       // Results meant for this fragment go to the page under the tab showing now: a login result
       // clears its not-logged-in layout, and a detail result with data is passed to it for
       // refresh. This needs adapter to exist, which happens only after a topic reply has been
       // handled.
       if(requestCode==Constance.ShowFragment){
           curFragment=adapter.getItem(actDiaryTabLayout.getCurrentTab());
           if(resultCode==Constance.LoginActivity){
               curFragment.cancelNoLoginLayout();
           }
           if(resultCode==Constance.DetailActivity&&data!=null){
                 curFragment.notifyDataChanged(data);
           }

       }
    }

@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("pageShow");//统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("pageShow");
    }

}
