/*
 * Builds a GET for the action named in a LikeHttpBean and parses the reply into BaseBean. The
 * bean's r field chooses the route, while its type and feedid fields become query parameters next
 * to the token read from SPUtil. parseNetworkResponse trims the body and maps it with Gson.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.LikeHttpBean;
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

public abstract class LikeCallBack extends Callback<BaseBean> {
    public static final String TAG = "LikeCallBack";

    /**
     * Each optional parameter is added only when non-empty; for example, a bean with type "1" and
     * feedid "42" plus a stored token yields the route and version followed by token, type=1 and
     * feedid=42.
     */
    public static RequestCall getHttp(LikeHttpBean requestBean) {
        String base = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s",
                requestBean.r, SPUtil.getInstance().getVersion());
        GetBuilder builder = OkHttpUtils
                .get()
                .url(base);
        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken()))
            builder.addParams("token", SPUtil.getInstance().getToken());
        if (StringUtil.isNotEmpty(requestBean.type))
            builder.addParams("type", requestBean.type);
        if (StringUtil.isNotEmpty(requestBean.feedid))
            builder.addParams("feedid", requestBean.feedid);
        return builder.build();
    }

    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws IOException {
        // The body can be read only once, so the trimmed text is the only copy available for
        // parsing.
        String body = response.body().string().trim();
        BaseBean jsonBean = new Gson().fromJson(body, BaseBean.class);
        return jsonBean;
    }
}
