/*
 * Requests one page of items from the notice/inforlist route and parses the reply into a NewsBean.
 * getHttp builds a tagged GET with the route, app version and paging parameters, and a subclass
 * runs the call and receives the bean that parseNetworkResponse maps from the trimmed body.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.NewsBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class InforListCallBack extends Callback<NewsBean> {
    public static final String TAG = "InforListCallBack";

    public static RequestCall getHttp(int pn) {
        String base = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "notice/inforlist", SPUtil.getInstance().getVersion());
        GetBuilder builder = OkHttpUtils
                .get()
                .tag(TAG)
                .url(base);
        // pn is left out for zero or negative values, so getHttp(0) leaves the page choice to the
        // server, while getHttp(3) adds pn=3.
        if (pn > 0)
            builder.addParams("pn", String.valueOf(pn));
        // Page size is fixed at 10 whatever pn is.
        builder.addParams("rn", "10");
        return builder.build();
    }

    @Override
    public NewsBean parseNetworkResponse(Response response, int id) throws IOException {
        // body().string() reads the whole stream, which OkHttp allows only once; trimming drops
        // surrounding whitespace before Gson parses it.
        String body = response.body().string().trim();
        NewsBean jsonBean = new Gson().fromJson(body, NewsBean.class);
        return jsonBean;
    }
}
