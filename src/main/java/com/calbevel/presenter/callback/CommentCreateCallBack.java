/*
 * Builds and parses the comment/create request. postHttp assembles a form POST whose URL carries
 * the route, app version and login token, and adds only the comment fields that are non-empty.
 * parseNetworkResponse turns the reply body into a BaseStringBean with Gson. Subclasses supply the
 * result handling that the library's Callback leaves abstract.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.CommentCreateHttpBean;
import com.calbevel.bean.returnbean.BaseStringBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class CommentCreateCallBack extends Callback<BaseStringBean> {

    public static final String TAG = "CommentCreateCallBack";

    public static RequestCall postHttp(CommentCreateHttpBean httpBean) {
        // Version and token are read from the SPUtil singleton on every call. SERVER_INDEX is
        // joined into the format pattern, so a % sign in it would be read as a format specifier.
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s", "comment/create", SPUtil.getInstance().getVersion(),
                SPUtil.getInstance().getToken());
        PostFormBuilder postBuilder = OkHttpUtils.post().url(url);

        if (StringUtil.isNotEmpty(httpBean.feedid)) {
            postBuilder.addParams("feedid", httpBean.feedid);
        }

        if (StringUtil.isNotEmpty(httpBean.content)) {
            postBuilder.addParams("content", httpBean.content);
        }

        // The reply fields are optional. With replyId and replyUid both empty, the form carries
        // only feedid and content.
        if(StringUtil.isNotEmpty(httpBean.replyId)) {
            postBuilder.addParams("replyId", httpBean.replyId);
        }

        if(StringUtil.isNotEmpty(httpBean.replyUid)) {
            postBuilder.addParams("replyUid", httpBean.replyUid);
        }

        return postBuilder.tag(TAG).build();
    }

    @Override
    public BaseStringBean parseNetworkResponse(Response response, int id) throws IOException {
        // The whole body is read into one string, and OkHttp allows this only once per response.
        String body = response.body().string();
        BaseStringBean baseStringBean = new Gson().fromJson(body, BaseStringBean.class);
        return baseStringBean;
    }
}
