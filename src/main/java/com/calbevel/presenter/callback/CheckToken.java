/*
 * Sends a given token to the CHECKTOKEN route as a tagged GET request and decodes the reply into a
 * BaseBean.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.constance.Constance;
import com.calbevel.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Response;

public abstract class CheckToken extends Callback<BaseBean> {
    public static final String TAG = CheckToken.class.getName();
    public static RequestCall getHttp(String token){
        // The format has two placeholders, so String.format ignores the third argument, the saved
        // token; the token that travels is the one passed in, added as a query parameter below.
        String url = String.format(Constance.SERVER_INDEX+"?r=%s&v=%s",Constance.CHECKTOKEN, SPUtil.getInstance().getVersion(),SPUtil.getInstance().getToken());
        GetBuilder builder = OkHttpUtils.get().url(url);
            // Added unconditionally, unlike the optional fields in the other callbacks.
            builder.addParams("token",token);
            return builder.tag(TAG).build();
    }
    /**
     * Declares Exception rather than IOException, so any failure while reading or decoding the
     * body propagates from here.
     */
    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws Exception {
        final String responseString = response.body().string();
        Gson gson = new Gson();
        BaseBean result = gson.fromJson(responseString, BaseBean.class);
        return result;
    }
}
