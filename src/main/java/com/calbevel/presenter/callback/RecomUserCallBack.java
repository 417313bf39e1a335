/*
 * Asks "user/agerecommend" for recommended users, optionally for a birth value, and parses the
 * reply into a RecomUserBean. getHttp puts the version and token into the URL and adds birth only
 * when non-empty. The handlers are left to subclasses.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.RecomUserBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class RecomUserCallBack extends Callback<RecomUserBean>{

    public static final String TAG = "RecomUserCallBack";

    @Override
    public RecomUserBean parseNetworkResponse(Response response, int id) throws IOException {
        // Trimming turns a body of only whitespace into an empty string, which Gson turns into
        // null instead of an object.
        String body = response.body().string().trim();
        RecomUserBean userBean = new Gson().fromJson(body, RecomUserBean.class);
        return userBean;
    }

    public static RequestCall getHttp(String birth){
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s", "user/agerecommend" , SPUtil.getInstance().getVersion(), SPUtil.getInstance().getToken());
        GetBuilder getBuilder = OkHttpUtils.get()
                .tag(TAG)
                .url(url);
        // birth is passed on as the caller's string, with no format check here.
        if( StringUtil.isNotEmpty(birth)){
            getBuilder.addParams("birth", birth);
        }
        return getBuilder.build();
    }

}
