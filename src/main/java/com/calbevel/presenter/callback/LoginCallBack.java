/*
 * Posts the login form built from a LoginHttpBean and parses the reply into LoginBean. postHttp
 * sends account, pwd and type as form fields rather than in the URL, adding each only when
 * non-empty, while the route and app version stay in the query string. The call is tagged with
 * TAG, and parseNetworkResponse trims the body before Gson maps it.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.LoginHttpBean;
import com.calbevel.bean.returnbean.LoginBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class LoginCallBack extends Callback<LoginBean> {
    public static final String TAG = "LoginCallBack";

    /**
     * No token is read or sent here, unlike most requests built in this package.
     */
    public static RequestCall postHttp(LoginHttpBean requestBean) {
        String base = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "user/login", SPUtil.getInstance().getVersion());
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(base);
        if (StringUtil.isNotEmpty(requestBean.account))
            builder.addParams("account", requestBean.account);
        if (StringUtil.isNotEmpty(requestBean.pwd))
            builder.addParams("pwd", requestBean.pwd);
        // This check guards the equals call below, so a null or empty type skips both the type
        // field and the extra fields.
        if (StringUtil.isNotEmpty(requestBean.type)) {
            builder.addParams("type", requestBean.type);
            // type "2" also sends the third-party authorization fields
            if (requestBean.type.equals("2")) {
                // oatype and oareturn are each dropped when empty even for type "2", and are never
                // sent for any other type.
                if (StringUtil.isNotEmpty(requestBean.oatype))
                    builder.addParams("oatype", requestBean.oatype);
                if (StringUtil.isNotEmpty(requestBean.oareturn))
                    builder.addParams("oareturn", requestBean.oareturn);
            }
        }
        // The tag is set after the form fields; its place in the chain does not change the fields
        // that are sent.
        return builder
                .tag(TAG)
                .build();
    }

    @Override
    public LoginBean parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string().trim();
        LoginBean jsonBean = new Gson().fromJson(body, LoginBean.class);
        return jsonBean;
    }
}
