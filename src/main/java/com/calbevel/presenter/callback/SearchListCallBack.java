/*
 * Requests "search/list" with optional type and isrmd filters and parses the reply into a
 * SearchListBean. No token is sent. The constants give the string codes that callers pass as type
 * and isrmd.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.SearchListBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class SearchListCallBack extends Callback<SearchListBean> {

    public static final String TAG = "SearchListCallBack";

    /**
     * USER, CIRCLE and ACTIVE are type codes, and YES and NO are isrmd codes. YES and ACTIVE share
     * the value "1", so the parameter they fill decides what they mean.
     */
    public static final String USER = "3";
    public static final String YES = "1";
    public static final String NO = "0";
    public static final String CIRCLE = "2";
    public static final String ACTIVE = "1";

    @Override
    public SearchListBean parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        return new Gson().fromJson(body, SearchListBean.class);
    }

    /**
     * getHttp(USER, YES) sends type=3 and isrmd=1. Null or empty arguments are left out, so
     * getHttp(null, null) sends only the route and the version.
     */
    public static RequestCall getHttp(String type, String isrmd){
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "search/list" , SPUtil.getInstance().getVersion());
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url)
                .tag(TAG);
        if (StringUtil.isNotEmpty(type)){
            getBuilder.addParams("type",type);
        }
        if (StringUtil.isNotEmpty(isrmd)){
            getBuilder.addParams("isrmd",isrmd);
        }
        return getBuilder.build();
    }
}
