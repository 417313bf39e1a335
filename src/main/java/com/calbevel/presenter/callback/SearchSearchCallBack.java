/*
 * Runs a paged keyword search on "search/search" and parses the reply into a FeedListBean. The
 * version and token are formatted into the URL. keyword, type and pn are added from a SearchBean
 * only when non-empty, while rn is always sent and defaults to "10".
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.SearchBean;
import com.calbevel.bean.returnbean.FeedListBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class SearchSearchCallBack extends Callback<FeedListBean> {

    public static final String TAG = "SearchSearchCallBack";

    /**
     * These are codes for SearchBean.type. SHOW adds "4" to the three codes that search/list also
     * uses.
     */
    public static final String USER = "3";
    public static final String CIRCLE = "2";
    public static final String ACTIVE = "1";
    public static final String SHOW = "4";

    @Override
    public FeedListBean parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        return new Gson().fromJson(body, FeedListBean.class);
    }

    /**
     * The bean must not be null. A bean with keyword "cat", type USER and nothing else sends
     * keyword=cat, type=3 and rn=10.
     */
    public static RequestCall getHttp(SearchBean searchBean) {
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s", "search/search", SPUtil.getInstance().getVersion(), SPUtil.getInstance().getToken());
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url)
                .tag(TAG);
        if (StringUtil.isNotEmpty(searchBean.keyword)) {
            getBuilder.addParams("keyword", searchBean.keyword);
        }
        if (StringUtil.isNotEmpty(searchBean.type)) {
            getBuilder.addParams("type", searchBean.type);
        }
        // rn is the one parameter always present, so a caller that sets no page size still sends
        // rn=10.
        if (StringUtil.isNotEmpty(searchBean.rn)) {
            getBuilder.addParams("rn",searchBean.rn);
        } else {
            getBuilder.addParams("rn","10");
        }
        if (StringUtil.isNotEmpty(searchBean.pn)) {
            getBuilder.addParams("pn",searchBean.pn);
        }
        return getBuilder.build();
    }
}
