/*
 * Sends a GET check for either an account or a nickname, with the route given by the caller, and
 * decodes the trimmed reply into a BaseBean.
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

import java.io.IOException;

import okhttp3.Response;

public abstract class CheckNicknameAccountCallBack extends Callback<BaseBean> {
    public static final String TAG = CheckNicknameAccountCallBack.class.getName();
    public static RequestCall getHttp(String action, String accountOrNickname){
        // The action string is used as the route itself, and no token is added.
        String url = String.format(Constance.SERVER_INDEX+"?r=%s&v=%s", action, SPUtil.getInstance().getVersion());
        GetBuilder builder = OkHttpUtils.get().tag(TAG).url(url);
        // Only CHECK_ACCOUNT sends the value as account; any other action sends it as nickname. A
        // null action throws here, since equals is called on it.
        if (action.equals(Constance.CHECK_ACCOUNT)){
            builder.addParams("account",accountOrNickname);
        }else {
            builder.addParams("nickname",accountOrNickname);
        }
        return builder.build();
    }

    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws IOException {
        // Whitespace around the body is trimmed before Gson parses it.
        final String responseString = response.body().string().trim();
        Gson gson = new Gson();
        BaseBean result = gson.fromJson(responseString, BaseBean.class);
        return result;
    }
}
