/*
 * Requests "show/gettype" with only the route and the version, and parses the reply into the same
 * ShowGetListBean type that "show/getlist" uses. No token or other parameter is sent, and
 * subclasses receive the parsed object or the error.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.ShowGetListBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class ShowGettypeCallBack extends Callback<ShowGetListBean> {

    public static final String TAG = "ShowGettypeCallBack";

    @Override
    public ShowGetListBean parseNetworkResponse(Response response, int id) throws IOException {
        // Because this route shares ShowGetListBean, Gson leaves at their defaults any fields of
        // that class that the reply does not contain, instead of failing.
        String body = response.body().string();
        return new Gson().fromJson(body, ShowGetListBean.class);
    }

    public static RequestCall getHttp() {
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "show/gettype" , SPUtil.getInstance().getVersion());
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url)
                .tag(TAG);
        return getBuilder.build();
    }
}
