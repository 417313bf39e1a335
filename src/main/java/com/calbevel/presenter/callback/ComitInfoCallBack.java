/*
 * Sends profile fields from a UserBean to the USERGUDIE route and decodes the reply into a
 * BaseBean. postHttp builds a GET request: the token comes from the bean rather than from SPUtil,
 * and each non-empty profile field becomes a query parameter.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.constance.Constance;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class ComitInfoCallBack extends Callback<BaseBean> {

    public static final String TAG = "ComitInfoCallBack";

    public static RequestCall postHttp(UserBean userInfoHttpBean) {
        // The token is taken from the bean, so a token not yet saved to SPUtil can be used.
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s", Constance.USERGUDIE, SPUtil.getInstance().getVersion(), userInfoHttpBean.token);
        // Parameters go into the query string, since this is a GET builder.
        GetBuilder builder = OkHttpUtils.get().url(url);
        if ( StringUtil.isNotEmpty(userInfoHttpBean.headPic)){
            builder.addParams("headpic",userInfoHttpBean.headPic);
        }
        if (StringUtil.isNotEmpty(userInfoHttpBean.nickName)){
            builder.addParams("nickname",userInfoHttpBean.nickName);
        }
        if (StringUtil.isNotEmpty(userInfoHttpBean.birthday)){
            builder.addParams("birthday",userInfoHttpBean.birthday);
        }
        // Province and city are sent under the keys provinceid and cityid, while the bean calls
        // them province and city.
        if (StringUtil.isNotEmpty(userInfoHttpBean.province)){
            builder.addParams("provinceid",userInfoHttpBean.province);
        }
        if (StringUtil.isNotEmpty(userInfoHttpBean.city)){
            builder.addParams("cityid",userInfoHttpBean.city);
        }
        if (StringUtil.isNotEmpty(userInfoHttpBean.sex)){
            builder.addParams("sex",userInfoHttpBean.sex);
        }
        // Tagged with the short name "ComitInfoCallBack", which is the value to pass when
        // cancelling by tag.
        return builder.tag(TAG).build();
    }

    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws IOException {
        // The body is read once as text and decoded by Gson into a BaseBean; malformed JSON makes
        // fromJson throw out of this method.
        final String responseString = response.body().string();
        Gson gson = new Gson();
        BaseBean result = gson.fromJson(responseString, BaseBean.class);
        return result;
    }
}
