/*
 * Posts a form with contact, content and fileurl to "mainpanel/create" and parses the reply into a
 * BaseBean. The version and token are in the URL. Each form field is sent only when non-empty, so
 * a bean with all three empty posts an empty form.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.ReportQuestionHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class ReportQuestionCallBack extends Callback<BaseBean> {

    /**
     * Unlike the other callbacks, the tag is the fully qualified class name, so cancelling these
     * requests needs that exact string.
     */
    public static final String TAG = ReportQuestionCallBack.class.getName();

    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        return new Gson().fromJson(body, BaseBean.class);
    }

    /**
     * The bean must not be null. With contact empty and content "hi", only content=hi is posted.
     */
    public static RequestCall postHttp(ReportQuestionHttpBean httpBean){
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s", "mainpanel/create" , SPUtil.getInstance().getVersion(), SPUtil.getInstance().getToken());
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url(url);
        if (StringUtil.isNotEmpty(httpBean.contact)) {
            postFormBuilder.addParams("contact",httpBean.contact);
        }
        if (StringUtil.isNotEmpty(httpBean.content)) {
            postFormBuilder.addParams("content",httpBean.content);
        }
        // The form key here is "fileurl" in lower case, while the report route sends "fileUrl".
        if (StringUtil.isNotEmpty(httpBean.fileurl)) {
            postFormBuilder.addParams("fileurl", httpBean.fileurl);
        }
        return postFormBuilder.tag(TAG).build();
    }

}
