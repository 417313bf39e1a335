/*
 * Fetches a user's profile data from "my/userinfo" and parses it into a UserDiaryBean. getHttp
 * adds uid, token and share to the query only when each is non-empty, so a call with no uid and no
 * saved token sends just the route and the version.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.UserDiaryBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class MyUserInfoCallBack extends Callback<UserDiaryBean>{

    public static final String MAINPERSON = "mainperson";
    public static final String NOTE = "note";
    public static final String MYNOTE = "mynote";

    public static final String TAG = "MyUserInfoCallBack";

    @Override
    public UserDiaryBean parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        UserDiaryBean userDiaryBean = new Gson().fromJson(body, UserDiaryBean.class);
        return userDiaryBean;
    }

    /**
     * Passing uid "42", an empty share and a saved token yields r=my/userinfo, v, uid=42 and
     * token, with no share parameter.
     */
    public static RequestCall getHttp(String uid,String share){
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "my/userinfo" , SPUtil.getInstance().getVersion());
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url)
                .tag(TAG);
        if(StringUtil.isNotEmpty(uid)){
            getBuilder.addParams("uid",uid);
        }
        // Unlike the routes that format the token into the URL, here the token is optional, so the
        // request is still built when none is saved.
        if(StringUtil.isNotEmpty(SPUtil.getInstance().getToken())){
            getBuilder.addParams("token",SPUtil.getInstance().getToken());
        }
        if(StringUtil.isNotEmpty(share)){
            getBuilder.addParams("share",share);
        }
        return getBuilder.build();
    }

}
