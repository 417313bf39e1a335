/*
 * Sends a form POST that either creates an account or resets a password, and hands back the
 * trimmed reply text without parsing it. postHttp picks the route from type and fills account, pwd
 * and code from a RegistHttpBean when each is non-empty. It tags the call so it can be cancelled
 * by TAG, and no token is sent on either route.
 */
package com.calbevel.presenter.callback;

import com.calbevel.bean.requestbean.RegistHttpBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class RegistCallBack extends Callback<String>{

    public static final String TAG = "RegistCallBack";

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string().trim();
        return body;
    }

    /**
     * type 0 selects "user/create", and any other value, for example 1, selects "user/forgetpwd".
     * The bean must not be null.
     */
    public static RequestCall postHttp(RegistHttpBean registHttpBean,int type){
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", type==0?"user/create":"user/forgetpwd" , SPUtil.getInstance().getVersion());
        // Both branches assign call, so the method never returns null.
        RequestCall call = null;
        if(type==0){
            PostFormBuilder postFormBuilder = OkHttpUtils.post()
                    .url(url);
            if(StringUtil.isNotEmpty(registHttpBean.getAccount())){
                postFormBuilder.addParams("account",registHttpBean.getAccount());
            }
            if(StringUtil.isNotEmpty(registHttpBean.getPwd())){
                postFormBuilder.addParams("pwd",registHttpBean.getPwd());
            }
            if(StringUtil.isNotEmpty(registHttpBean.getCode())){
                postFormBuilder.addParams("code",registHttpBean.getCode());
            }
            call = postFormBuilder.tag(TAG).build();
        }else{
            PostFormBuilder builder = OkHttpUtils.post()
                    .url(url);
            if(StringUtil.isNotEmpty(registHttpBean.getAccount())){
                builder.addParams("account",registHttpBean.getAccount());
            }
            if(StringUtil.isNotEmpty(registHttpBean.getPwd())){
                builder.addParams("pwd",registHttpBean.getPwd());
            }
            if(StringUtil.isNotEmpty(registHttpBean.getCode())){
                builder.addParams("code",registHttpBean.getCode());
            }
            call = builder.tag(TAG).build();
        }
        return call;
    }

}
