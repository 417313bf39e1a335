/*
 * Requests data from "prepost/getdata", optionally for one topic, and parses the reply into a
 * PrepostBean. The version and token are formatted into the URL, and getHttp adds topicid only
 * when the caller passes a non-empty value.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.PrepostBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class PrepostCallBack extends Callback<PrepostBean>{

    public static final String TAG = "PrepostCallBack";

    @Override
    public PrepostBean parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        PrepostBean prepostBean = new Gson().fromJson(body, PrepostBean.class);
        return prepostBean;
    }

    public static RequestCall getHttp(String topicid){
        // The token is always in the query, even when empty, and a null would be formatted as the
        // text "null".
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s", "prepost/getdata" , SPUtil.getInstance().getVersion(), SPUtil.getInstance().getToken());
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url)
                .tag(TAG);
        // A null or empty topicid leaves the parameter out instead of sending it empty.
        if(StringUtil.isNotEmpty(topicid)){
            getBuilder.addParams("topicid",topicid);
        }
        return getBuilder.build();
    }

}
