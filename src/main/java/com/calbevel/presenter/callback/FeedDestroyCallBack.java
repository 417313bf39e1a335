/*
 * Deletes a feed through feed/destroy and parses the reply into a BaseBean. Although the method is
 * named postHttp, it builds a GET with version and token in the URL and the feed id as feedid.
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

public abstract class FeedDestroyCallBack extends Callback<BaseBean> {

    public static final String TAG = "FeedDestroyCallBack";

    public static RequestCall postHttp(String feedId) {
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s", "feed/destroy", SPUtil.getInstance().getVersion(),
                SPUtil.getInstance().getToken());
        GetBuilder builder = OkHttpUtils.get().url(url);

        // An empty feedId still produces a request, just without the feedid parameter.
        if (StringUtil.isNotEmpty(feedId)) {
            builder.addParams("feedid", feedId);
        }

        return builder.tag(TAG).build();
    }

    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws IOException {
        // The body string is read once, then parsed into BaseBean.
        String body = response.body().string();
        BaseBean baseBean = new Gson().fromJson(body, BaseBean.class);
        return baseBean;
    }

}
