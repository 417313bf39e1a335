/*
 * Posts the user's edited profile as a form and decodes the reply with Gson into a BaseBean.
 * postHttp puts the route, app version and saved token in the URL, then adds each non-empty field
 * of the request bean as a form parameter, so only the fields the caller filled in are sent. The
 * BaseBean returned by parseNetworkResponse is what the subclass's response handler receives.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.ChangeUserInfoBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.constance.Constance;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class ChangeUserInfoCallBack extends Callback<BaseBean> {
    public static final String TAG = ChangeUserInfoCallBack.class.getName();
    /**
     * Version and token are read from SPUtil on each call, so a token saved after an earlier call
     * is picked up.
     */
    public static RequestCall postHttp(ChangeUserInfoBean changeUserInfoBean){
        String url = String.format(Constance.SERVER_INDEX+"?r=%s&v=%s&token=%s", Constance.MY_UPINFO, SPUtil.getInstance().getVersion(),SPUtil.getInstance().getToken());
        // Unlike the GET callbacks, these parameters go into a form body rather than the query
        // string.
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        if (StringUtil.isNotEmpty(changeUserInfoBean.birthday)){
            builder.addParams("birthday",changeUserInfoBean.birthday);
        }
        if (StringUtil.isNotEmpty(changeUserInfoBean.city)){
            builder.addParams("city",changeUserInfoBean.city);
        }
        if (StringUtil.isNotEmpty(changeUserInfoBean.content)){
            builder.addParams("content",changeUserInfoBean.content);
        }
        if (StringUtil.isNotEmpty(changeUserInfoBean.fileurl)){
            builder.addParams("fileurl",changeUserInfoBean.fileurl);
        }
        if (StringUtil.isNotEmpty(changeUserInfoBean.headpic)){
            builder.addParams("headpic",changeUserInfoBean.headpic);
        }
        // Keys differ from the bean's field names: height is sent as heigth, weight as weigth and
        // nickName as nickname; keep these keys as written when renaming bean fields.
        if (StringUtil.isNotEmpty(changeUserInfoBean.height)){
            builder.addParams("heigth",changeUserInfoBean.height);
        }
        if (StringUtil.isNotEmpty(changeUserInfoBean.nickName)){
            builder.addParams("nickname",changeUserInfoBean.nickName);
        }
        if (StringUtil.isNotEmpty(changeUserInfoBean.province)){
            builder.addParams("province",changeUserInfoBean.province);
        }
        if (StringUtil.isNotEmpty(changeUserInfoBean.sex)){
            builder.addParams("sex",changeUserInfoBean.sex);
        }
        if (StringUtil.isNotEmpty(changeUserInfoBean.weight)){
            builder.addParams("weigth",changeUserInfoBean.weight);
        }
        if (StringUtil.isNotEmpty(changeUserInfoBean.talent)){
            builder.addParams("talent",changeUserInfoBean.talent);
        }
        return builder.tag(TAG).build();
    }
    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws IOException {
        // The whole body is read into memory once and handed to Gson; a body that is not valid
        // JSON makes fromJson throw out of this method.
        final String responseString = response.body().string();
        Gson gson = new Gson();
        BaseBean baseBean = gson.fromJson(responseString, BaseBean.class);
        return baseBean;
    }
}
