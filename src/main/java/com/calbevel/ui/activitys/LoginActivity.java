/*
 * Hosts login and register pages in a ViewPager under a sliding tab layout and closes itself once
 * a login completes. Completion arrives in one of two ways. The first is a LoginMsgEvent carrying
 * Constance.LOGINSUCCESS over EventBus. The second is an activity result from a screen the
 * fragments started with request code Constance.LoginActivity. Either way the screen sets
 * Constance.LoginActivity as its result code before finishing, so a caller using startForResult
 * can tell a completed login from a plain return.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.calbevel.R;
import com.calbevel.constance.Constance;
import com.calbevel.event.LoginMsgEvent;
import com.calbevel.ui.adapter.FragLoginPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Login (tab 0) and register (tab 1). A finished login ends this screen with result 101
 * (Constance.LoginActivity) for the caller.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.act_login_tabLayout)
    SlidingTabLayout actLoginTabLayout;
    @BindView(R.id.act_login_viewpager)
    ViewPager actLoginViewpager;
    private ArrayList<String> titles;
    private FragLoginPagerAdapter adapter;

    /**
     * Starts without a result, so the caller gets no word of whether login finished; any Context
     * works.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity to receive the result; the code Constance.LoginActivity means a login
     * finished, while the return button finishes without setting one, which yields the default
     * cancelled result.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events reach this screen for its whole
        // life, even while it is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    void preData() {
        titles = new ArrayList<>();
        titles.add("登录");
        titles.add("注册");
        adapter = new FragLoginPagerAdapter(getSupportFragmentManager(), titles.size(), titles);
        actLoginViewpager.setAdapter(adapter);
        // setViewPager builds the tabs from the pager's adapter, so the adapter has to be set
        // first.
        actLoginTabLayout.setViewPager(actLoginViewpager);
        actLoginTabLayout.setCurrentTab(0);
    }

    @OnClick(R.id.act_login_return)
    void onReturn() {
        finish();
    }

    /**
     * LoginFragment posts "loginsuccess" after a login that is not the first one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMsgEvent(LoginMsgEvent event) {
        // The constant is the receiver of equals, so an event with a null message is ignored
        // instead of throwing.
        if (Constance.LOGINSUCCESS.equals(event.getMsg())) {
            setResult(Constance.LoginActivity);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragments start their screens with request 101: RegisterSelfInfoActivity ends with
        // 114 after a first login or a registration, FindPwdActivity with 116 after a reset.
        if (requestCode == Constance.LoginActivity
                && (resultCode == Constance.SelfActivity || resultCode == Constance.FindPwdActivity)) {
            setResult(Constance.LoginActivity);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
