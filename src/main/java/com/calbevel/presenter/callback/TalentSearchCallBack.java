/*
 * Builds a GET request for the "subtopic/search" route and parses its JSON reply into a
 * TalentSearchBean. getHttp returns the RequestCall, which callers execute with a subclass of this
 * abstract callback. The library runs parseNetworkResponse to build the bean before handing it to
 * onResponse.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.TalentSearchBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class TalentSearchCallBack extends Callback<TalentSearchBean>{

    public final static String TAG = "TalentSearchCallBack";


    public static RequestCall getHttp(String title){

        // Unlike the create request, no token is sent; only the route and the stored version go
        // into the query string.
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s","subtopic/search",SPUtil.getInstance().getVersion());

        GetBuilder getBuilder = OkHttpUtils.get().url(url).tag(TAG);
        if (StringUtil.isNotEmpty(title)){
            getBuilder.addParams("title",title);
        }
        return getBuilder.build();
    }

    @Override
    public TalentSearchBean parseNetworkResponse(Response response, int id) throws IOException {

        String body = response.body().string();
        Gson gson = new Gson();
        TalentSearchBean talentSearchBean =gson.fromJson(body,TalentSearchBean.class);
        return talentSearchBean;
    }
}
