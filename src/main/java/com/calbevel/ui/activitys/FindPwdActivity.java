/*
 * Password-recovery screen built around a RegistLayout, which runs the form and its HTTP request.
 * When the layout reports completion with isRegist false, the activity sets result code
 * Constance.FindPwdActivity and closes; completion with isRegist true does nothing here.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.R;
import com.calbevel.bean.returnbean.CreatUserBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.RegistLayout;

public class FindPwdActivity extends BaseActivity {

    @BindView(R.id.foundPwdLayout)
    RegistLayout foundPwdLayout;

    /**
     * Plain launch with no result; startForResult is for callers that need to know recovery
     * finished.
     */
    public static void start(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity,FindPwdActivity.class);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity,int code){
        Intent intent = new Intent();
        intent.setClass(activity,FindPwdActivity.class);
        activity.startActivityForResult(intent,code);
    }

    /**
     * The back control cancels the layout's request before closing; onDestroy cancels it again.
     */
    @OnClick(R.id.finish)
    void click(){
        foundPwdLayout.cancelHttpRequest();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        ButterKnife.bind(this);

        foundPwdLayout.setOnFinishedListener(new RegistLayout.OnRegistFinished() {
            @Override
            public void onFinished(Boolean isRegist, CreatUserBean.Data data) {
                if(!isRegist){
                    setResult(Constance.FindPwdActivity);
                    finish();
                }
            }
        });
    }

    /**
     * Empty, since all setup happens in onCreate.
     */
    @Override
    void preData() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        foundPwdLayout.cancelHttpRequest();
    }

}
