/*
 * Requests the main panel list, with the token when one is stored, and parses the trimmed JSON
 * reply into MainpanelIndexBean. getHttp builds and tags the GET, and a subclass runs it and
 * receives the bean built in parseNetworkResponse.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.MainpanelIndexBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class MainpanelIndexCallBack extends Callback<MainpanelIndexBean> {
    public static final String TAG = "MainpanelIndexCallBack";

    public static RequestCall getHttp() {
        String base = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "mainpanel/getlist", SPUtil.getInstance().getVersion());
        GetBuilder builder = OkHttpUtils.get()
                .url(base)
                .tag(TAG);
        // Without a stored token the request still goes out, carrying only the route and version.
        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken()))
            builder.addParams("token", SPUtil.getInstance().getToken());
        return builder.build();
    }

    @Override
    public MainpanelIndexBean parseNetworkResponse(Response response, int id) throws IOException {
        // Reading the body consumes it, so anything that needs the raw text must use this local
        // string.
        String body = response.body().string().trim();
        MainpanelIndexBean jsonBean = new Gson().fromJson(body, MainpanelIndexBean.class);
        return jsonBean;
    }
}
