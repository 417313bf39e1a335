/*
 * Builds a GET request for the server's "subtopic/create" route and turns its JSON reply into a
 * TalentCreateBean. Callers take the RequestCall from getHttp and execute it with a subclass of
 * this abstract callback that supplies onResponse and onError. The library first runs
 * parseNetworkResponse to produce the bean it passes to onResponse. The stored app version and
 * token are written into the query string.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.TalentCreateBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class TalentCreateCallBack extends Callback<TalentCreateBean>{

    public static final String TAG = "TalentCreateCallBack";

    public static RequestCall getHttp(String title){

        // The route, version and token are formatted straight into the URL, and the optional title
        // is added afterwards as a builder parameter.
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s","subtopic/create",SPUtil.getInstance().getVersion(),SPUtil.getInstance().getToken());
        GetBuilder getBuilder = OkHttpUtils.get().url(url).tag(TAG);
        if (StringUtil.isNotEmpty(title)){
            getBuilder.addParams("title",title);
        }
        return getBuilder.build();
    }

    @Override
    public TalentCreateBean parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        Gson gson = new Gson();
        TalentCreateBean result = gson.fromJson(body,TalentCreateBean.class);
        return result;
    }
}
