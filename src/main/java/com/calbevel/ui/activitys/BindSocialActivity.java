package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.R;

/**
 * Social accounts screen. Third-party sign-in is not part of this build, so QQ / 微信 / 微博 are
 * listed as not bound.
 */
public class BindSocialActivity extends BaseActivity {

    public static void start(Activity activity, Intent intent) {
        intent.setClass(activity, BindSocialActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_social);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {

    }

    @OnClick(R.id.act_bind_social_return)
    void onReturn() {
        finish();
    }
}
