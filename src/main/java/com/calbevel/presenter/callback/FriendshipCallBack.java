/*
 * Sends a friendship action as a GET whose route the caller chooses, then parses the reply into a
 * BaseBean. getHttp adds the stored token when present and the target user's id as fuid. The call
 * carries no tag.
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

import okhttp3.Response;

public abstract class FriendshipCallBack extends Callback<BaseBean> {

    public static final String TAG = "FriendshipCallBack";

    public static RequestCall getHttp(String requestParam, String uid) {

        // requestParam becomes the r value verbatim, without encoding.
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", requestParam, SPUtil.getInstance().getVersion());
        GetBuilder getBuilder = OkHttpUtils.get().url(url);

        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
            getBuilder.addParams("token", SPUtil.getInstance().getToken());
        }
        if (StringUtil.isNotEmpty(uid)) {
            // The uid argument is sent under the name fuid.
            getBuilder.addParams("fuid", uid);
        }

        return getBuilder.build();
    }

    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        BaseBean baseBean = new Gson().fromJson(body, BaseBean.class);
        return baseBean;
    }
}
