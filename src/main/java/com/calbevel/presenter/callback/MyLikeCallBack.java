/*
 * Requests one page from my/mylikefeed for the stored token and parses the reply into the shared
 * FeedListBean. getHttp tags the GET with the fully qualified class name and fixes the page size
 * at ten, while pn comes from the caller as a string.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.FeedListBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Response;

public abstract class MyLikeCallBack extends Callback<FeedListBean> {
    public static final String TAG = MyLikeCallBack.class.getName();

    public static RequestCall getHttp(String pn) {
        String base = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "my/mylikefeed", SPUtil.getInstance().getVersion());
        GetBuilder builder = OkHttpUtils.get()
                .url(base)
                .tag(TAG);
        // A stored token is added, and without one the request goes out with no token parameter.
        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken()))
            builder.addParams("token", SPUtil.getInstance().getToken());
        // rn is fixed at 10, so callers choose only the page.
        builder.addParams("rn", "10");
        if (StringUtil.isNotEmpty(String.valueOf(pn)))
            builder.addParams("pn", String.valueOf(pn));
        return builder.build();
    }

    @Override
    public FeedListBean parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        return new Gson().fromJson(body, FeedListBean.class);
    }
}
