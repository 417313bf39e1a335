/*
 * Posts a report to "mainpanel/reportadd" as a form and parses the reply into a BaseBean. The
 * version and token travel in the URL, while content, type, fileUrl and fid go in the form body,
 * each only when set.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.ReportAddHttpBean;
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

public abstract class ReportAddCallBack extends Callback<BaseBean>{

    public static final String TAG = "ReportAddCallBack";

    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        BaseBean baseBean = new Gson().fromJson(body, BaseBean.class);
        return baseBean;
    }

    /**
     * The bean must not be null. For content "text", type 2 and no file or fid, the form carries
     * content=text and type=2.
     */
    public static RequestCall postHttp(ReportAddHttpBean reportAddHttpBean){
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s", "mainpanel/reportadd" , SPUtil.getInstance().getVersion(), SPUtil.getInstance().getToken());
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url(url);
        if (StringUtil.isNotEmpty(reportAddHttpBean.getContent())) {
            postFormBuilder.addParams("content",reportAddHttpBean.getContent());
        }
        // type is an int, so 0 stands for unset and is never sent. Any other value, negative ones
        // included, is sent as its decimal text.
        if (reportAddHttpBean.getType()!=0) {
            postFormBuilder.addParams("type", String.valueOf(reportAddHttpBean.getType()));
        }
        if (StringUtil.isNotEmpty(reportAddHttpBean.getFileUrl())) {
            postFormBuilder.addParams("fileUrl", reportAddHttpBean.getFileUrl());
        }
        // fid is read as a field, while the other values come through getters.
        if (StringUtil.isNotEmpty(reportAddHttpBean.fid)) {
            postFormBuilder.addParams("fid", reportAddHttpBean.fid);
        }

        return postFormBuilder.tag(TAG).build();
    }

}
