/*
 * Fetches one page of comments for a feed from comment/getlist and parses the reply into a
 * CommentListBean. Unlike the create and destroy calls, the token is not part of the formatted
 * URL. It is added as a parameter only when one is stored, so the request is still built without a
 * token.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.CommentListHttpBean;
import com.calbevel.bean.returnbean.CommentListBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class CommentListCallBack extends Callback<CommentListBean> {

    public static final String TAG = "CommentListCallBack";

    public static RequestCall getHttp(CommentListHttpBean listBean) {
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "comment/getlist", SPUtil.getInstance().getVersion());
        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        // rn is always sent as "10" and does not come from listBean.
        getBuilder.addParams("rn", "10");

        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
            getBuilder.addParams("token", SPUtil.getInstance().getToken());
        }
        if (StringUtil.isNotEmpty(listBean.feedid)) {
            getBuilder.addParams("feedid", listBean.feedid);
        }
        // A pn of 0 is omitted, while pn 2 is sent as pn=2.
        if(listBean.pn!=0){
            getBuilder.addParams("pn", String.valueOf(listBean.pn));
        }
        return getBuilder.build();

    }

    @Override
    public CommentListBean parseNetworkResponse(Response response, int id) throws IOException {
        // The body is consumed here and cannot be read again from the same response.
        String body = response.body().string();
        CommentListBean commentList = new Gson().fromJson(body, CommentListBean.class);
        return commentList;
    }
}
