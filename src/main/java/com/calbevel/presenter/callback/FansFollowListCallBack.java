/*
 * Serves several list endpoints. The caller picks the route r, and getHttp adds an optional token,
 * the user id and the page number. parseNetworkResponse maps every such reply onto the single
 * FansFollowListBean shape, so each route used with this class must return JSON that fits that
 * bean.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.FansFollowListBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class FansFollowListCallBack extends Callback<FansFollowListBean> {

    /**
     * TAG is the fully qualified class name, not a short literal as in the sibling callbacks.
     */
    public static final String TAG = FansFollowListCallBack.class.getName();

    /**
     *
     * @param r     接口路由
     * @param uid   用户id
     * @param pn     页分
     */

    public static RequestCall getHttp(String r,String uid,String pn) {

        // r goes into the query string without encoding, so it must be a plain route value.
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", r, SPUtil.getInstance().getVersion());
        GetBuilder getBuilder = OkHttpUtils.get().url(url).tag(TAG);

        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
            getBuilder.addParams("token", SPUtil.getInstance().getToken());
        }
        if(StringUtil.isNotEmpty(String.valueOf(uid))){
            getBuilder.addParams("uid", String.valueOf(uid));
        }
        // pn is already a String here and is passed on unchanged as the page parameter.
        if(StringUtil.isNotEmpty(String.valueOf(pn))){
            getBuilder.addParams("pn", String.valueOf(pn));
        }

        return getBuilder.build();
    }

    @Override
    public FansFollowListBean parseNetworkResponse(Response response, int id) throws IOException {
        // The body is read once as a string, and Gson then fills FansFollowListBean from it.
        String body = response.body().string();
        FansFollowListBean fansFollowListBean =  new Gson().fromJson(body, FansFollowListBean.class);
        return fansFollowListBean;
    }
}
