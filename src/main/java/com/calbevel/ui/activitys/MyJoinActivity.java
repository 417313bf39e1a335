/*
 * Hosts two tabbed pages in a ViewPager driven by a SlidingTabLayout, and forwards activity
 * results to the page of the selected tab. The return button just finishes without setting a
 * result.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.calbevel.R;
import com.calbevel.ui.adapter.MyJoinPagerAdapter;

import java.util.ArrayList;

public class MyJoinActivity extends BaseActivity {

    @BindView(R.id.act_tabLayout)
    SlidingTabLayout actTabLayout;
    @BindView(R.id.act_viewpager)
    ViewPager actViewpager;
    private ArrayList<String> title;
    private MyJoinPagerAdapter adapter;

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, MyJoinActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myjoin);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initViews();
    }

    private void initViews() {
        title = new ArrayList<>();
        title.add("评论");
        title.add("点赞");
        // The page count comes from the title list, so pages and titles stay matched at two; tab 0
        // is selected first.
        adapter = new MyJoinPagerAdapter(getSupportFragmentManager(), title.size(), title);
        actViewpager.setAdapter(adapter);
        actTabLayout.setViewPager(actViewpager);
        actTabLayout.setCurrentTab(0);
    }

    @OnClick({R.id.act_return})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_return:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // There is no request-code check here; only the page getItem returns for the selected tab
        // index receives the result and decides what to do with it.
        adapter.getItem(actTabLayout.getCurrentTab()).onActivityResult(requestCode, resultCode, data);
    }
}
