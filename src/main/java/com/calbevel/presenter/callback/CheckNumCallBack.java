/*
 * Sends the CHECKNUM route with an account and a type as a tagged GET request and decodes the
 * trimmed reply into a BaseBean. getHttp puts the route and app version in the URL and adds
 * account and type only when they are non-empty.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.CheckNumHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.constance.Constance;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class CheckNumCallBack extends Callback<BaseBean> {
    /**
     * TAG is the short class name rather than the fully qualified name some other callbacks use,
     * so cancelling by tag must pass this exact value.
     */
    public static final String TAG = "CheckNumCallBack";

    public static RequestCall getHttp(CheckNumHttpBean checkNumHttpBean){
        // No token is sent; the request carries only the route, the version and the parameters
        // added below.
        String url = String.format(Constance.SERVER_INDEX+"?r=%s&v=%s",Constance.CHECKNUM, SPUtil.getInstance().getVersion());
        GetBuilder builder = OkHttpUtils.get().tag(TAG).url(url);
        if (StringUtil.isNotEmpty(checkNumHttpBean.account)){
            builder.addParams("account",checkNumHttpBean.account);
        }
        if (StringUtil.isNotEmpty(checkNumHttpBean.type)){
            builder.addParams("type",checkNumHttpBean.type);
        }
        return builder.build();
    }
    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws IOException {
        // Whitespace around the body is trimmed before decoding; malformed JSON makes fromJson
        // throw.
        final String responseString = response.body().string().trim();
        Gson gson = new Gson();
        BaseBean result = gson.fromJson(responseString, BaseBean.class);
        return result;
    }
}
