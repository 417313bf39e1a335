/*
 * Builds a GET request for the "upload/ststoken" route and parses the JSON reply into an
 * UploadStstokenBean. getHttp puts the version and token in the query string and adds filetype and
 * type only when they are set. Callers execute the RequestCall with a subclass that supplies
 * onResponse and onError.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.UploadStstokenBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class UploadStstokenCallBack extends Callback<UploadStstokenBean>{

    public final static String TAG = "UploadStstokenCallBack";

    public static RequestCall getHttp(String filetype,int type){

        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s","upload/ststoken",SPUtil.getInstance().getVersion(),SPUtil.getInstance().getToken());

        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        if (StringUtil.isNotEmpty(filetype)){
            getBuilder.addParams("filetype",filetype);
        }
        // A type of 0 means no type parameter is sent; for example, type 2 adds type=2.
        if (type!=0){
            getBuilder.addParams("type",String.valueOf(type));
        }
        // The tag is applied after the optional parameters, which has the same effect as tagging
        // the builder first.
        return getBuilder.tag(TAG).build();
    }

    @Override
    public UploadStstokenBean parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        Gson gson = new Gson();
        UploadStstokenBean ststokenBean =gson.fromJson(body,UploadStstokenBean.class);
        return ststokenBean;
    }
}
