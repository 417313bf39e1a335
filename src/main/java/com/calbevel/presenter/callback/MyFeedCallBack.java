/*
 * Requests one page of feed items from my/myfeed, filtered by a MyFeedHttpBean, and parses the
 * reply into MyFeedBean. getHttp always sends rn=10 and isMiaoShow, adds the token when one is
 * stored, and adds the bean's paging and filter fields. The call is tagged with the literal TAG,
 * so it can be cancelled by that name.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.MyFeedHttpBean;
import com.calbevel.bean.returnbean.MyFeedBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class MyFeedCallBack extends Callback<MyFeedBean> {
    public static final String TAG = "MyFeedCallBack";

    public static RequestCall getHttp(MyFeedHttpBean requetBean) {
        // pn, uid, topicid and subtopicid are only sent when set
        String base = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "my/myfeed", SPUtil.getInstance().getVersion());
        GetBuilder builder = OkHttpUtils.get()
                .url(base)
                .tag(TAG);
        // The token is read from SPUtil when the request is built, so a later change of login
        // affects only requests built afterwards.
        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken()))
            builder.addParams("token", SPUtil.getInstance().getToken());
        // Page size is fixed at 10, written through String.valueOf as the text "10".
        builder.addParams("rn", String.valueOf(10));

        // isMiaoShow is sent on every call, even when left at its default, as the String.valueOf
        // text of the field.
        builder.addParams("isMiaoShow", String.valueOf(requetBean.isMiaoShow));
        // A pn of 0 counts as unset: 0 omits pn, while 2 sends pn=2.
        if (requetBean.pn != 0)
            builder.addParams("pn", String.valueOf(requetBean.pn));
        if (StringUtil.isNotEmpty(requetBean.uid))
            builder.addParams("uid", requetBean.uid);
        // The bean field topicId goes out under the lowercase key topicid.
        if (StringUtil.isNotEmpty(requetBean.topicId))
            builder.addParams("topicid", requetBean.topicId);
        if (StringUtil.isNotEmpty(requetBean.subtopicid))
            builder.addParams("subtopicid", requetBean.subtopicid);

        return builder.build();
    }

    @Override
    public MyFeedBean parseNetworkResponse(Response response, int id) throws IOException {
        // The body is parsed untrimmed, and a reply that is not valid JSON makes Gson throw.
        String body = response.body().string();
        MyFeedBean myFeedBean = new Gson().fromJson(body, MyFeedBean.class);
        return myFeedBean;
    }
}
