/*
 * Publishes a new feed through a form POST to feed/create, with version and token in the URL. Each
 * non-empty field of the FeedCreateHttpRequest becomes a form parameter, and the reply is parsed
 * into a FeedCreateBean. No file bytes are sent here. Any media is referred to only by the fileurl
 * string, and tags travel as the single string held in tagJson.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.FeedCreateHttpRequest;
import com.calbevel.bean.returnbean.FeedCreateBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class FeedCreateCallBack extends Callback<FeedCreateBean> {

    public static final String TAG = "FeedCreateCallBack";

    public static RequestCall postHttp(FeedCreateHttpRequest httpRequest) {
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s", "feed/create", SPUtil.getInstance().getVersion(),
                SPUtil.getInstance().getToken());
        // Every field below is optional on the client side. Nothing here checks which ones the
        // server needs, so an all-empty request is still built and sent with only route, version
        // and token.
        PostFormBuilder postBuilder = OkHttpUtils.post().url(url);

        if (StringUtil.isNotEmpty(httpRequest.filetype)) {
            postBuilder.addParams("filetype", httpRequest.filetype);
        }
        if (StringUtil.isNotEmpty(httpRequest.startTime)) {
            postBuilder.addParams("startTime", httpRequest.startTime);
        }
        if (StringUtil.isNotEmpty(httpRequest.topictype)) {
            postBuilder.addParams("topictype", httpRequest.topictype);
        }
        if (StringUtil.isNotEmpty(httpRequest.type)) {
            postBuilder.addParams("type", httpRequest.type);
        }
        if (StringUtil.isNotEmpty(httpRequest.content)) {
            postBuilder.addParams("content", httpRequest.content);
        }
        if (StringUtil.isNotEmpty(httpRequest.status)) {
            postBuilder.addParams("status", httpRequest.status);
        }
        if (StringUtil.isNotEmpty(httpRequest.fileurl)) {
            postBuilder.addParams("fileurl", httpRequest.fileurl);
        }
        // tagJson goes out under the parameter name tag, not tagJson.
        if (StringUtil.isNotEmpty(httpRequest.tagJson)) {
            postBuilder.addParams("tag", httpRequest.tagJson);
        }

        // The tag is applied after all form fields are added, just before the call is built.
        return postBuilder.tag(TAG).build();
    }

    @Override
    public FeedCreateBean parseNetworkResponse(Response response, int id) throws IOException {
        // The body is read once, and Gson maps the whole string onto FeedCreateBean.
        String body = response.body().string();
        FeedCreateBean feedCreateBean = new Gson().fromJson(body, FeedCreateBean.class);
        return feedCreateBean;
    }

}
