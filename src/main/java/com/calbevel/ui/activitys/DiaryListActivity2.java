/*
 * Shows diaries in swipeable tabs, one tab per tag fetched from the server, and sends filter and
 * publish results back into the visible tab. preData either starts the tag request or shows the
 * offline placeholder. The response builds one DiaryFragment and one title per tag, then either
 * creates the pager adapter and wires the tab strip or hands the new lists to the existing
 * adapter. curFragment and noteUserHttpBean carry state between the filter button,
 * onActivityResult and setFilterData: the filter screen opens with the current tab's request bean,
 * and its result is written into that same bean and sent back to the current fragment.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.calbevel.R;
import com.calbevel.bean.requestbean.NoteUserHttpBean;
import com.calbevel.bean.returnbean.NoteTagBean;
import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.NoteTagListCallBack;
import com.calbevel.ui.adapter.DiaryPagerAdapter;
import com.calbevel.ui.fragments.DiaryFragment.DiaryFragment;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 新日记列表
 */
public class DiaryListActivity2 extends BaseActivity
{
    @BindView(R.id.act_diary_tabLayout)
    SlidingTabLayout               actDiaryTabLayout;
    @BindView(R.id.act_diary_viewpager)
    ViewPager                      actDiaryViewpager;
    @BindView(R.id.act_diary_main)
    RelativeLayout                 actDiaryMain;
    @BindView(R.id.rl_loadfalse)
    DefaultImageLayout             rlLoadfalse;
    /**
     * Created on the first successful non-empty tag response and reused after that; the null check
     * in onActivityResult keeps results away from fragments until a tab exists.
     */
    private DiaryPagerAdapter      adapter;
    /**
     * Rebuilt as fresh lists on every tag request and kept index-aligned with titles:
     * titles.get(i) labels fragments.get(i).
     */
    ArrayList<DiaryFragment>       fragments;
    ArrayList<String>              titles;
    private UserBean               userBean;
    private NoteUserHttpBean       noteUserHttpBean;
    /**
     * Tab selected after the first load. It starts at 1 and is replaced by the index of the last
     * tag whose isDefault is 1, or by 0 when the list has only one tag.
     */
    int currentPosition = 1;
    /**
     * Fragment of the tab in view, set when the pager is first built and refreshed from the
     * selected tab on every activity result; null until a tag list has loaded.
     */
    private DiaryFragment curFragment;

    /**
     * Opens the diary list so that its result reaches the caller's onActivityResult under
     * requestCode.
     */
    public static void startForResult(Activity activity, int requestCode)
    {
        Intent intent = new Intent();
        intent.setClass(activity, DiaryListActivity2.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_list_2);
        ButterKnife.bind(this);

    }

    @Override
    void preData()
    {
        initView();
    }

    private void initView()
    {
        // Without a connection the placeholder is shown and no request is sent; tapping the
        // placeholder retries through onClick.
        if (!ToolUtil.isNetworkConnected(this)) {
            showLoadFalse(R.drawable.no_net, "好像没网了，点击重新加载");

        } else {
            doNoteTagListHttpRequest();

        }
    }

    /**
     * 获取日记标签数据
     */
    private void doNoteTagListHttpRequest()
    {
        // New list objects are made each time, so a reload hands the adapter different lists from
        // the ones it already holds.
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        NoteTagListCallBack.getHttp().execute(new NoteTagListCallBack()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                // A failed request replaces the main layout with the reload placeholder, the same
                // one shown when offline.
                showLoadFalse(R.drawable.no_load, "加载失败，点击重新加载");
            }

            @Override
            public void onResponse(NoteTagBean response, int id)
            {
                actDiaryMain.setVisibility(View.VISIBLE);
                // The main layout becomes visible before the code check. On a null or non-zero
                // response, or an empty tag list, the new lists stay empty and the adapter is not
                // touched.
                if (response == null || response.code != 0 || response.data.isEmpty()) return;
                fragments.clear();
                titles.clear();
                ArrayList<NoteTagBean.NoteTag> data = response.data;
                // Example: tags [A, B(isDefault=1), C] give three tabs with tab 1 selected.
                // currentPosition is not reset here, so a reload with no default tag keeps the
                // earlier value unless it is now out of range.
                for (int i = 0; i < data.size(); i++) {
                    NoteTagBean.NoteTag noteTag = data.get(i);
                    if (noteTag.isDefault == 1) {
                        currentPosition = i;
                    }
                    // A tag with talentid 0 gives its fragment the tag name as the argument; any
                    // other tag gives its talentid as text.
                    if (noteTag.talentid == 0) {
                        fragments.add(DiaryFragment.newInstance(noteTag.name));
                    } else {
                        fragments.add(DiaryFragment.newInstance(String.valueOf(noteTag.talentid)));
                    }
                    titles.add(noteTag.name);
                }
                // A single tag with none marked default opens on that tag.
                if (currentPosition >= data.size()) currentPosition = 0;
                // The first load builds the adapter, the page listener and the tab strip once;
                // later loads only swap the lists into the existing adapter and re-attach the
                // strip, so the listener is added a single time.
                if (adapter == null) {
                    adapter = new DiaryPagerAdapter(getSupportFragmentManager(), fragments, titles);
                    actDiaryViewpager.setAdapter(adapter);
                    actDiaryViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                    {
                        @Override
                        public void onPageScrolled(
                                int position, float positionOffset, int positionOffsetPixels)
                        {

                        }

                        @Override
                        public void onPageSelected(int position)
                        {
                            // Events depend only on the tab index, whatever tag sits there;
                            // positions 5 and above send no event.
                            switch (position) {
                                case 0:
                                    MobclickAgent.onEvent(DiaryListActivity2.this, "clickNoteFollow");
                                    break;
                                case 1:
                                    MobclickAgent.onEvent(DiaryListActivity2.this,"clickNoteRecommend");
                                    break;
                                case 2:
                                    MobclickAgent.onEvent(DiaryListActivity2.this,"clickNoteSameage");
                                    break;
                                case 3:
                                    MobclickAgent.onEvent(DiaryListActivity2.this,"clickNoteNew");
                                    break;
                                case 4:
                                    MobclickAgent.onEvent(DiaryListActivity2.this,"clickNotecity");
                                    break;
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state)
                        {

                        }
                    });
                    actDiaryTabLayout.setViewPager(actDiaryViewpager);
                    actDiaryTabLayout.setCurrentTab(currentPosition);
                    // curFragment is read from the adapter at the same index as the selected tab,
                    // so the filter button starts out on the visible tab.
                    curFragment = adapter.getItem(currentPosition);

                } else {
                    // On a reload the selected tab and curFragment are left unchanged; curFragment
                    // is next updated in onActivityResult.
                    adapter.setFragments(fragments, titles);
                    actDiaryTabLayout.setViewPager(actDiaryViewpager);
                }
            }
        });

    }

    /**
     * 显示无网络、加载失败等
     */
    private void showLoadFalse(int res, String msg)
    {
        // Hides the whole main layout; cancelLoadFalse hides only the placeholder, and the main
        // layout comes back in onResponse.
        rlLoadfalse.initLayout(res, msg);
        rlLoadfalse.setVisibility(View.VISIBLE);
        actDiaryMain.setVisibility(View.GONE);
    }

    /**
     * 隐藏无网络、加载失败等
     */
    private void cancelLoadFalse()
    {
        rlLoadfalse.setVisibility(View.GONE);
    }


    @OnClick({R.id.act_diary_return,R.id.rl_loadfalse, R.id.act_diary_myself, R.id.linear_filter, R.id.act_list_iv_pub})
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.act_diary_return://返回
                finish();
                break;
            case R.id.act_diary_myself://我的日记
                MobclickAgent.onEvent(this,"clickNoteMynote");
                // Only a logged-in user with a stored nickname opens their own diary index;
                // otherwise the tap only records the analytics event.
                if (ToolUtil.isLogin(this)) {
                    userBean = SPUtil.getInstance().getUserBean();
                    if (userBean != null && userBean.nickName != null) {
                        DiaryIndexActivity.startForResult(this, "", userBean.nickName, Constance.DiaryListActivity);
                    }
                }
                break;
            case R.id.rl_loadfalse: //重新加载
                if (!ToolUtil.isNetworkConnected(this)) {
                    ToolUtil.toast(this, "请检查网络状态");
                } else {
                    // The placeholder is hidden before the request, and the main layout reappears
                    // only once a response arrives.
                    cancelLoadFalse();
                    doNoteTagListHttpRequest();
                }
                break;
            case R.id.linear_filter://筛选页面
                // Kept in a field so setFilterData can write the filter choices into it and send
                // it back to curFragment.
                // Without a tag list (not yet loaded, or refused) there is no list to filter.
                if (curFragment == null) break;
                noteUserHttpBean = curFragment.getNoteUserHttpBean();
                // The filter screen receives the bean's sex request value and age bounds, with the
                // topic and study-time flag set to false.
                FilterActivity2.startForResult(this, noteUserHttpBean.sex, noteUserHttpBean.minAge,
                        noteUserHttpBean.maxAge, false, Constance.DiaryListActivity);
                break;
            case R.id.act_list_iv_pub://发布日记
                MobclickAgent.onEvent(this,"clickNotePost");
                if (ToolUtil.isLogin(this)) {
                    // The diary index, the filter screen and the publish screen all report back
                    // under Constance.DiaryListActivity; onActivityResult tells them apart by
                    // result code.
                    PubDiaryActivity.startForResult(this, false, Constance.DiaryListActivity);
                }
                break;
        }
    }

    /**
     * Converts the filter screen's labels back into request values in the bean saved by the filter
     * button, which must have been set there. Example: gender "女", maxAge "30" and minAge "" give
     * sex "2" and both ages "", because one empty bound clears both; "不限" or an empty gender gives
     * sex "".
     */
    private void setFilterData(Intent data)
    {
        String sex = data.getStringExtra("gender");
        String max = data.getStringExtra("maxAge");
        String min = data.getStringExtra("minAge");
        String subTopicId = data.getStringExtra("subTopicId");
        String learnTime = data.getStringExtra("learnTime");
        if (StringUtil.isNotEmpty(sex) && sex.equals("男")) {
            noteUserHttpBean.sex = "1";
        } else if (StringUtil.isNotEmpty(sex) && sex.equals("女")) {
            noteUserHttpBean.sex = "2";
        } else {
            noteUserHttpBean.sex = "";
        }
        if (StringUtil.isNotEmpty(max) && StringUtil.isNotEmpty(min)) {
            noteUserHttpBean.maxAge = max;
            noteUserHttpBean.minAge = min;
        } else {
            noteUserHttpBean.maxAge = "";
            noteUserHttpBean.minAge = "";
        }
        // Study time and topic are copied unchanged, including empty values.
        noteUserHttpBean.studytime = learnTime;
        noteUserHttpBean.talentid = subTopicId;
        // A confirmed filter starts again from page 1.
        curFragment.doDiaryListHttpRequest(noteUserHttpBean, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result, whatever its request code, first goes to the fragment of the selected tab,
        // and curFragment is reset to that tab so setFilterData below acts on it.
        if (adapter!=null){
            curFragment = adapter.getItem(actDiaryTabLayout.getCurrentTab());
            curFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == Constance.DiaryListActivity) {
            // Result code 101 under this request code reloads the whole tag list.
            if (resultCode == 101) {//发布日记
                doNoteTagListHttpRequest();

            }
            // A filter result without data is ignored.
            if (resultCode == Constance.FilterActivity && data != null) {//筛选
                setFilterData(data);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("pageNote"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("pageNote"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);

    }
}
