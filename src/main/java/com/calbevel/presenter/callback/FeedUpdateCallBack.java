/*
 * Sends the feed/upstatus GET for one feed and parses the reply into a BaseBean. Unlike
 * FeedDestroyCallBack, the token is an optional parameter added only when stored, not part of the
 * formatted URL.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class FeedUpdateCallBack extends Callback<BaseBean> {

    public static final String TAG = "FeedUpdateCallBack";

    public static RequestCall getHttp(String feedId) {

        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "feed/upstatus", SPUtil.getInstance().getVersion());
        GetBuilder getBuilder = OkHttpUtils.get().tag(TAG).url(url);

        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
            getBuilder.addParams("token", SPUtil.getInstance().getToken());
        }
        // The feedId argument is sent under the lowercase name feedid, and it is skipped when
        // empty.
        if (StringUtil.isNotEmpty(feedId)) {
            getBuilder.addParams("feedid", feedId);
        }

        return getBuilder.build();
    }

    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws IOException {
        // The body is read once as a string before Gson parses it.
        String body = response.body().string();
        BaseBean baseBean = new Gson().fromJson(body, BaseBean.class);
        return baseBean;
    }

}
