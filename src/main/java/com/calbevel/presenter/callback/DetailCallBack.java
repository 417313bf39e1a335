/*
 * Loads one feed's content from feed/content and parses it into a DetailBean. The token is
 * optional and goes in as a parameter only when one is stored. The feed id goes in as feedid.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.DetailBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class DetailCallBack extends Callback<DetailBean> {

    public static final String TAG = "DetailCallBack";

    public static RequestCall getHttp(String feedid) {

        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s","feed/content", SPUtil.getInstance().getVersion());
        // Setting TAG groups pending detail requests under this class's name.
        GetBuilder getBuilder = OkHttpUtils.get().url(url).tag(TAG);

        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
            getBuilder.addParams("token", SPUtil.getInstance().getToken());
        }
        if (StringUtil.isNotEmpty(String.valueOf(feedid))) {
            getBuilder.addParams("feedid", String.valueOf(feedid));
        }


        return getBuilder.build();
    }

    @Override
    public DetailBean parseNetworkResponse(Response response, int id) throws IOException {
        // The body is trimmed of surrounding whitespace before Gson maps it onto DetailBean.
        String body = response.body().string().trim();
        DetailBean detailBean = new Gson().fromJson(body, DetailBean.class);
        return detailBean;
    }
}
