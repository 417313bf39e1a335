/*
 * Fetches a page of feeds from feed/getlist and parses the reply into a FeedListBean. getHttp adds
 * the stored token only if one is present. It then checks each filter field of the
 * FeedIndexHttpBean in a fixed order and sends only those that pass the non-empty check. As a
 * result, different callers can fill different subsets of the same bean and get only those filters
 * on the wire.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.FeedIndexHttpBean;
import com.calbevel.bean.returnbean.FeedListBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class FeedListCallBack extends Callback<FeedListBean> {

    public static final String TAG = "FeedListCallBack";

    public static RequestCall getHttp(FeedIndexHttpBean httpBean) {

        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "feed/getlist", SPUtil.getInstance().getVersion());
        // The tag is set before the URL, and every parameter below is added to this one builder.
        GetBuilder getBuilder = OkHttpUtils.get().tag(TAG).url(url);

        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
            getBuilder.addParams("token", SPUtil.getInstance().getToken());
        }

        // Unlike CommentListCallBack, rn comes from the bean here rather than being fixed, and it
        // is dropped when empty.
        if (StringUtil.isNotEmpty(httpBean.rn)) {
            getBuilder.addParams("rn", httpBean.rn);
        }
        // pn is turned into text with String.valueOf before the check, and that text is what is
        // sent. For example, pn 3 is sent as pn=3.
        if (StringUtil.isNotEmpty(String.valueOf(httpBean.pn))) {
            getBuilder.addParams("pn", String.valueOf(httpBean.pn));
        }
        if (StringUtil.isNotEmpty(httpBean.type)) {
            getBuilder.addParams("type", httpBean.type);
        }
        // Each filter from here on follows the same rule. A value that fails isNotEmpty is left
        // out entirely rather than sent as a blank parameter.
        if (StringUtil.isNotEmpty(httpBean.from)) {
            getBuilder.addParams("from", httpBean.from);
        }
        if (StringUtil.isNotEmpty(httpBean.maxAge)) {
            getBuilder.addParams("maxAge", httpBean.maxAge);
        }
        if (StringUtil.isNotEmpty(httpBean.minAge)) {
            getBuilder.addParams("minAge", httpBean.minAge);
        }
        if (StringUtil.isNotEmpty(httpBean.topictype)) {
            getBuilder.addParams("topictype", httpBean.topictype);
        }

        // Parameter names are sent exactly as written, including the camelCase of isMiaoShow,
        // maxAge and minAge.
        if (StringUtil.isNotEmpty(httpBean.isMiaoShow)) {
            getBuilder.addParams("isMiaoShow", httpBean.isMiaoShow);
        }
        if (StringUtil.isNotEmpty(httpBean.topicid)) {
            getBuilder.addParams("topicid", httpBean.topicid);
        }
        if (StringUtil.isNotEmpty(httpBean.studytime)) {
            getBuilder.addParams("studytime", httpBean.studytime);
        }
        if (StringUtil.isNotEmpty(httpBean.subtopicid)) {
            getBuilder.addParams("subtopicid", httpBean.subtopicid);
        }
        if (StringUtil.isNotEmpty(httpBean.sex)) {
            getBuilder.addParams("sex", httpBean.sex);
        }
        if (StringUtil.isNotEmpty(httpBean.timeline)) {
            getBuilder.addParams("timeline", httpBean.timeline);
        }
        if (StringUtil.isNotEmpty(httpBean.readtype)) {
            getBuilder.addParams("readtype", httpBean.readtype);
        }

        return getBuilder.build();
    }

    @Override
    public FeedListBean parseNetworkResponse(Response response, int id) throws IOException {
        // Whitespace around the body is trimmed before Gson builds the FeedListBean.
        String body = response.body().string().trim();
        FeedListBean feedListBean = new Gson().fromJson(body, FeedListBean.class);
        return feedListBean;
    }
}
