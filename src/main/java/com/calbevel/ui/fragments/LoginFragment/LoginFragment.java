/*
 * Runs phone-and-password login. A login tap checks the network, reads both fields, requires a
 * mobile-number username and a password of at least six characters, then posts a LoginHttpBean.
 * dealReturn saves the token and user, then opens profile setup for a first login or posts a
 * success event on EventBus. The forget link opens password recovery, and onStop cancels requests
 * tagged "LoginCallBack".
 */
package com.calbevel.ui.fragments.LoginFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbevel.R;
import com.calbevel.bean.requestbean.LoginHttpBean;
import com.calbevel.bean.returnbean.LoginBean;
import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.constance.Constance;
import com.calbevel.event.LoginMsgEvent;
import com.calbevel.presenter.callback.LoginCallBack;
import com.calbevel.ui.activitys.FindPwdActivity;
import com.calbevel.ui.activitys.RegisterSelfInfoActivity;
import com.calbevel.ui.fragments.BaseFragment;
import com.calbevel.ui.view.ClearEditText;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LoginFragment extends BaseFragment {
    @BindView(R.id.act_login_username)
    ClearEditText act_login_username;
    @BindView(R.id.act_login_password)
    ClearEditText act_login_password;
    private String username;
    private String password;

    /**
     * One request bean is reused for every attempt; each attempt overwrites type, and a valid one
     * also overwrites account and pwd.
     */
    private LoginHttpBean loginHttpBean;
    private UserBean userBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        loginHttpBean = new LoginHttpBean();
    }

    /**
     * 手机号，密码验证，请求登录
     */
    private void certUnamePword() {
        loginHttpBean.type = "1";
        if (!ToolUtil.isNetworkConnected(getActivity())) {
            ToolUtil.toast(getActivity(), "请检查网络状态!");
            return;
        }
        // Empty field text becomes "" so the checks below never see a missing value from an empty
        // field.
        username = StringUtil.isNotEmpty(String.valueOf(act_login_username.getText())) ? String.valueOf(act_login_username.getText()) : "";
        password = StringUtil.isNotEmpty(String.valueOf(act_login_password.getText())) ? String.valueOf(act_login_password.getText()) : "";
        // The number check runs first, and the password rule runs only for a valid number; for
        // example, a valid number with the 5-character "abc12" shows the password toast.
        if (!ToolUtil.isMobileNum(username)) {
            ToolUtil.toast(getActivity(), "请输入正确手机号");
        } else if (StringUtil.isNotEmpty(password) && password.length() >= 6) {
            loginHttpBean.account = username;
            loginHttpBean.pwd = password;
            LoginCallBack.postHttp(loginHttpBean).execute(new LoginCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToolUtil.toast(getActivity(), "登录失败");

                }

                @Override
                public void onResponse(LoginBean response, int id) {
                    dealReturn(response);
                }
            });
        } else {
            ToolUtil.toast(getActivity(), "请输入6-16位密码");
        }
    }

    /**
     * 处理登录返回的数据
     */
    private void dealReturn(LoginBean loginBean) {
        // Needs a non-null reply, code 0 and data; any other reply shows the same failure toast as
        // a network error.
        if (loginBean != null && loginBean.code == 0 && loginBean.data != null) {
            userBean = loginBean.data;
            // Token and user are stored before the branch, so both the profile setup path and the
            // event path find the saved login.
            SPUtil.getInstance().setToken(userBean.token);
            SPUtil.getInstance().setUserBean(userBean);
            if (userBean.isFirstLogin) {
                // Started for result under the LoginActivity request code and handed the token and
                // timing fields from the reply.
                RegisterSelfInfoActivity.startForResult(getActivity(), Constance.LoginActivity, userBean.isFirstLogin, userBean.tokenTime, userBean.token,userBean.endTime);
            } else {
                EventBus.getDefault().post(new LoginMsgEvent("loginsuccess"));
            }
        } else {
            ToolUtil.toast(getActivity(), "登录失败");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only requests tagged with exactly this string are cancelled when the screen stops.
        OkHttpUtils.getInstance().cancelTag("LoginCallBack");
    }


    @OnClick({R.id.frg_login_forget, R.id.frg_login_login})
    void onLogin(View view) {
        switch (view.getId()) {
            case R.id.frg_login_forget://跳转到忘记密码界面
                FindPwdActivity.startForResult(getActivity(), Constance.LoginActivity);
                break;
            case R.id.frg_login_login://进行登录操作
                certUnamePword();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.frg_login_wechat, R.id.frg_login_sina, R.id.frg_login_qq})
    void onAuther(View view) {
        switch (view.getId()) {
            case R.id.frg_login_qq:
                //to add
                break;
            case R.id.frg_login_sina:
                //to add
                break;
            case R.id.frg_login_wechat:
                //to add
                break;
            default:
                break;
        }
    }
}
