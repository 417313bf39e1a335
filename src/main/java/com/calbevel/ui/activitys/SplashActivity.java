/*
 * Shows a splash image and, 2000 ms after preData, opens HomeActivity when the stored first-login
 * flag is non-empty, otherwise GuideActivity. In parallel it checks the stored token and clears
 * the token and user when the server does not confirm it. The navigation does not wait for the
 * check. onDestroy cancels the check by its tag.
 */
package com.calbevel.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.presenter.callback.CheckToken;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class SplashActivity extends BaseActivity {
    /**
     * Created on the activity's thread at construction, so messages run on the main thread; any
     * message, whatever its content, triggers navigation.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startNextActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView view = new ImageView(this);
        Picasso.with(this).load(R.drawable.splash_0).into(view);
        setContentView(view);
    }

    private void clearToken() {
        SPUtil.getInstance().setToken("");
        SPUtil.getInstance().setUserBean(null);
    }

    @Override
    void preData() {
        // Navigation is scheduled before the check starts and does not depend on its result.
        mMainHandler.sendEmptyMessageDelayed(0, 2000);

        //这里设置如果token值已经过期了，清掉token和用户信息
        CheckToken.getHttp(SPUtil.getInstance().getToken()).execute(new CheckToken() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //会静默执行，网络出错了不提醒
                // The token was not shown expired, so the login is kept.
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // A null reply or a false data flag both count as an invalid token.
                if (response == null || !response.data) {
                    clearToken();
                }
            }
        });
    }

    void startNextActivity() {
        if (StringUtil.isNotEmpty(SPUtil.getInstance().getIsLoginFirst()))
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        else
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the token check if it is still running when the screen is destroyed.
        OkHttpUtils.getInstance().cancelTag(CheckToken.TAG);
    }
}
