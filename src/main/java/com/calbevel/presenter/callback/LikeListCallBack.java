/*
 * Requests the like list for the feed id held in a CommentListHttpBean, ten entries per page, and
 * parses the JSON reply into LikeListBean. getHttp reads the token from SPUtil and the feed id and
 * page from the bean, and parseNetworkResponse maps the untrimmed body with Gson.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.CommentListHttpBean;
import com.calbevel.bean.returnbean.LikeListBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class LikeListCallBack extends Callback<LikeListBean> {
    public static final String TAG = "LikeListCallBack";

    /**
     * The request bean type is shared with the comment list, and only its feedid and pn fields are
     * read here.
     */
    public static RequestCall getHttp(CommentListHttpBean requestBean) {
        String base = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "like/getlike", SPUtil.getInstance().getVersion());
        GetBuilder builder = OkHttpUtils
                .get()
                .url(base);
        // Page size is fixed at 10 and is added before any optional parameter.
        builder.addParams("rn", "10");
        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken()))
            builder.addParams("token", SPUtil.getInstance().getToken());
        // feedid is sent only when non-empty, so a bean without one produces a request that names
        // no feed item.
        if (StringUtil.isNotEmpty(requestBean.feedid))
            builder.addParams("feedid", requestBean.feedid);
        if (StringUtil.isNotEmpty(String.valueOf(requestBean.pn)))
            builder.addParams("pn", String.valueOf(requestBean.pn));
        return builder.build();
    }

    @Override
    public LikeListBean parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        LikeListBean jsonBean = new Gson().fromJson(body, LikeListBean.class);
        return jsonBean;
    }
}
