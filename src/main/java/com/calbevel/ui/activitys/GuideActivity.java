package com.calbevel.ui.activitys;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.R;
import com.calbevel.constance.Constance;
import com.calbevel.utils.SPUtil;

/**
 * First-run guide. "开始" stores the login-first flag that SplashActivity reads, so the guide shows
 * only once, then opens the home screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {

    }

    @OnClick(R.id.act_guide_start)
    void onStartClick() {
        SPUtil.getInstance().setIsLoginFirst(Constance.TRUE);
        startActivity(new Intent(GuideActivity.this, HomeActivity.class));
        finish();
    }
}
