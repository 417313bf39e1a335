/*
 * Builds a tagged GET request that binds a phone to the current account, and hands back the raw
 * response body as text. getHttp reads the app version and saved token from SPUtil, then adds only
 * the non-empty fields of the bean as query parameters; subclasses supply the result handlers.
 */
package com.calbevel.presenter.callback;

import com.calbevel.bean.requestbean.BindPhoneHttpBean;
import com.calbevel.constance.Constance;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class BindPhoneCallBack extends Callback<String> {
    public static final String TAG = BindPhoneCallBack.class.getName();
    public static RequestCall getHttp(BindPhoneHttpBean bindPhoneHttpBean){
        // Route, version and token are formatted into the URL itself, so a null token is written
        // as the text "null".
        String url = String.format(Constance.SERVER_INDEX+"?r=%s&v=%s&token=%s", Constance.BIND_PHONE, SPUtil.getInstance().getVersion(),SPUtil.getInstance().getToken());
        // Tagging with TAG lets every pending request from this class be cancelled together
        // through OkHttpUtils by that tag.
        GetBuilder builder = OkHttpUtils.get().tag(TAG).url(url);
        // Empty fields are left out rather than sent blank, so the server receives only the fields
        // that were set.
        if (StringUtil.isNotEmpty(bindPhoneHttpBean.account)){
            builder.addParams("account",bindPhoneHttpBean.account);
        }
        if (StringUtil.isNotEmpty(bindPhoneHttpBean.code)){
            builder.addParams("code",bindPhoneHttpBean.code);
        }
        if (StringUtil.isNotEmpty(bindPhoneHttpBean.oatype)){
            builder.addParams("oatype",bindPhoneHttpBean.oatype);
        }
        if (StringUtil.isNotEmpty(bindPhoneHttpBean.oareturn)){
            builder.addParams("oareturn",bindPhoneHttpBean.oareturn);
        }
        return builder.build();
    }
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // Returns the body unparsed; an OkHttp response body can be read only once, so nothing
        // else may consume it first.
        return response.body().string();
    }
}
