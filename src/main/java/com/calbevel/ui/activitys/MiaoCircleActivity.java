/*
 * Shows a tabbed list of circle tags that it fetches over HTTP, with one MiaoCircleFragment per
 * tag in a ViewPager and tab headers in a SlidingTabLayout. preData reads the isPub extra that
 * startForResult sets, creates the lists, and then either shows the offline panel or starts the
 * tag request. Any failure, or starting offline, hides the content and shows a retry panel, and
 * tapping that panel checks the network and runs the request again. The first successful response
 * creates the adapter and page listener; later ones hand fresh lists to the same adapter. Activity
 * results are passed to the fragment of the tab on screen.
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
import com.calbevel.bean.returnbean.MiaoCircleTagListBean;
import com.calbevel.presenter.callback.MiaoCircleTagCallBack;
import com.calbevel.ui.adapter.MiaoCirclePagerAdapter;
import com.calbevel.ui.fragments.MiaoCircleFragment.MiaoCircleFragment;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class MiaoCircleActivity extends BaseActivity {
    @BindView(R.id.rl_loadfalse)
    DefaultImageLayout rlLoadfalse;
    @BindView(R.id.act_diary_tabLayout)
    SlidingTabLayout actDiaryTabLayout;
    @BindView(R.id.act_circle_viewpager)
    ViewPager actCircleViewpager;
    @BindView(R.id.act_circle_main)
    RelativeLayout actCircleMain;
    protected MiaoCirclePagerAdapter adapter;
    /**
     * fragments and titles are parallel: index i of each belongs to the same tag, and both are
     * cleared and refilled together on each usable response.
     */
    protected ArrayList<MiaoCircleFragment> fragments;
    protected ArrayList<String> titles;
    /**
     * Tab selected after the first load. It stays 1 when no tag is marked default, unless there
     * is only one tag.
     */
    protected int currentPosition = 1;
    /**
     * Passed into every fragment this activity creates.
     */
    public boolean isPub = false;
    /**
     * Set to the first tab's fragment after the first load, and to the current tab's fragment
     * whenever an activity result arrives.
     */
    protected MiaoCircleFragment curFragment;

    @OnClick({R.id.act_circle_return, R.id.act_circle_search, R.id.rl_loadfalse})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_loadfalse:
                // Offline, a retry tap only shows a toast and leaves the panel on screen.
                if (!ToolUtil.isNetworkConnected(this)) {
                    ToolUtil.toast(this, "请检查网络状态");
                    return;
                }
                // Only the panel is hidden here; the content area stays hidden until onResponse
                // makes it visible.
                cancelLoadFalse();
                doMiaoCircleTagCallBack();
                break;
            case R.id.act_circle_return:
                finish();
                break;
            case R.id.act_circle_search:
                // The search button only records an analytics event in this method.
                MobclickAgent.onEvent(this, "clickTopicSearch");
                break;
        }
    }


    /**
     * The caller gets the outcome in its own onActivityResult under requestCode; isPub travels as
     * the "isPub" extra that preData reads.
     */
    public static void startForResult(Activity context, boolean isPub, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("isPub", isPub);
        intent.setClass(context, MiaoCircleActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miaocircle);
        // Binding has to follow setContentView, since the views it looks up only exist once the
        // layout is inflated.
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        // A missing extra counts as false.
        isPub = getIntent().getBooleanExtra("isPub", false);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        // When started offline no request is made, so loading then depends on a retry tap.
        if (!ToolUtil.isNetworkConnected(this)) {
            showLoadFalse(R.drawable.no_net, "好像没网了，点击重新加载");
        } else {
            doMiaoCircleTagCallBack();
        }
    }

    private void doMiaoCircleTagCallBack() {
        MiaoCircleTagCallBack.getHttp().execute(new MiaoCircleTagCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the content is hidden, but any tabs from an earlier load stay in the
                // adapter.
                showLoadFalse(R.drawable.no_load, "加载失败，点击重新加载");
            }

            @Override
            public void onResponse(MiaoCircleTagListBean response, int id) {
                // Content becomes visible on any response, even one with a non-zero code or no
                // tags, which leaves the previous tabs in place.
                actCircleMain.setVisibility(View.VISIBLE);
                // Only code 0 with a non-empty tag list rebuilds the tabs.
                if (response != null && response.code == 0 && !response.data.isEmpty()) {
                    fragments.clear();
                    titles.clear();
                    ArrayList<MiaoCircleTagListBean.MiaoCircleTag> data = response.data;
                    for (int i = 0; i < data.size(); i++) {
                        MiaoCircleTagListBean.MiaoCircleTag miaoCircleTag = data.get(i);
                        // The last tag marked default wins. For tags [A, B(default), C],
                        // currentPosition becomes 1. The value is not reset before the loop, so a
                        // later response without a default keeps the earlier choice.
                        if (miaoCircleTag.isDefault == 1) {
                            currentPosition = i;
                        }
                        fragments.add(MiaoCircleFragment.newInstance(miaoCircleTag.id, miaoCircleTag.name, isPub));
                        titles.add(miaoCircleTag.name);
                    }
                    // A single tag with none marked default opens on that tag.
                    if (currentPosition >= data.size()) currentPosition = 0;
                    // The adapter and page listener are created only once, so a reload does not
                    // add a second listener.
                    if (adapter == null) {
                        adapter = new MiaoCirclePagerAdapter(getSupportFragmentManager(), fragments, titles);
                        actCircleViewpager.setAdapter(adapter);
                        actCircleViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Events are keyed by tab position, not by tag id; positions above
                                // 5 record nothing.
                                switch (position) {
                                    case 0:
                                        MobclickAgent.onEvent(MiaoCircleActivity.this, "clickTopicMy");
                                        break;
                                    case 1:
                                        MobclickAgent.onEvent(MiaoCircleActivity.this, "clickTopicHot");
                                        break;
                                    case 2:
                                        MobclickAgent.onEvent(MiaoCircleActivity.this, "clickTopicArt");
                                        break;
                                    case 3:
                                        MobclickAgent.onEvent(MiaoCircleActivity.this, "clickTopicSamecity");
                                        break;
                                    case 4:
                                        MobclickAgent.onEvent(MiaoCircleActivity.this, "clickTopicSameage");
                                        break;
                                    case 5:
                                        MobclickAgent.onEvent(MiaoCircleActivity.this, "clickTopicLife");
                                        break;
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        // The tab layout builds its tabs from the pager, so the pager must already
                        // have its adapter.
                        actDiaryTabLayout.setViewPager(actCircleViewpager);
                        // Tabs can only be selected after they have been built by setViewPager.
                        actDiaryTabLayout.setCurrentTab(currentPosition);
                        curFragment = adapter.getItem(currentPosition);
                    } else {
                        // A reload swaps in the new lists and rebuilds the tabs, but does not
                        // select currentPosition again or change curFragment.
                        adapter.setFragments(fragments, titles);
                        actDiaryTabLayout.setViewPager(actCircleViewpager);
                    }
                }
            }
        });
    }

    private void showLoadFalse(int res, String msg) {
        // The panel's image and text are set before it is shown, so it never flashes stale
        // content.
        rlLoadfalse.initLayout(res, msg);
        rlLoadfalse.setVisibility(View.VISIBLE);
        actCircleMain.setVisibility(View.GONE);
    }

    /**
     * Hides only the panel; showing the content is left to onResponse.
     */
    private void cancelLoadFalse() {
        rlLoadfalse.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment of the tab shown now, since a screen started by that fragment
        // returns through this activity. Without tabs yet (the tag request has not succeeded)
        // there is no fragment to hand it to.
        if (adapter == null) return;
        // The fragment is looked up again each time, because the user may have switched tabs since
        // curFragment was last set.
        curFragment = adapter.getItem(actDiaryTabLayout.getCurrentTab());
        curFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket each stretch during which "pageTopic"
        // is on screen, for Umeng's page timing.
        MobclickAgent.onPageStart("pageTopic");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("pageTopic");
        MobclickAgent.onPause(this);
    }
}
