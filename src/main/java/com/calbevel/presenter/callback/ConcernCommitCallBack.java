/*
 * Sends the friendship/allfollow GET with version and token in the URL and allfid as its only
 * parameter, then parses the reply into a BaseBean. The call is tagged with TAG before its URL is
 * set.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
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

public abstract class ConcernCommitCallBack extends Callback<BaseBean> {

    public static final String TAG = "ConcernCommitCallBack";

    /**
     * @param allfid 关注的uid
     */

    public static RequestCall getHttp(String allfid) {

        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s", "friendship/allfollow", SPUtil.getInstance().getVersion(), SPUtil.getInstance().getToken());
        GetBuilder getBuilder = OkHttpUtils.get().tag(TAG).url(url);

        // allfid is passed through unchanged, and an empty value sends the request with no allfid
        // at all.
        if(StringUtil.isNotEmpty(allfid)){
            getBuilder.addParams("allfid", allfid);
        }

        return getBuilder.build();
    }

    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws IOException {
        // Whitespace around the body is trimmed before Gson parses it.
        String body = response.body().string().trim();
        BaseBean baseBean = new Gson().fromJson(body, BaseBean.class);
        return baseBean;
    }
}
