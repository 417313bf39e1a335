/*
 * Builds a paged, filtered query against "note/noteuser" from a NoteUserHttpBean and parses the
 * reply into a NoteUserBean. Each filter field of the bean becomes a query parameter only when
 * non-empty, and the token is added the same way. The page size rn is the one value that always
 * goes out, falling back to "10".
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.requestbean.NoteUserHttpBean;
import com.calbevel.bean.returnbean.NoteUserBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class NoteUserCallBack extends Callback<NoteUserBean>{

    public static final String TAG = "NoteUserCallBack";

    @Override
    public NoteUserBean parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        NoteUserBean noteList = new Gson().fromJson(body, NoteUserBean.class);
        return noteList;
    }

    /**
     * The bean must not be null, since each of its fields is read directly. For a bean with rn
     * unset, pn "2" and sex "1", the query carries rn=10, pn=2 and sex=1, besides the route, the
     * version and any token.
     */
    public static RequestCall getHttp(NoteUserHttpBean noteUserHttpBean){
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "note/noteuser" , SPUtil.getInstance().getVersion());
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url)
                .tag(TAG);
        if(StringUtil.isNotEmpty(SPUtil.getInstance().getToken())){
            getBuilder.addParams("token",SPUtil.getInstance().getToken());
        }
        // rn always appears in the request. A caller that leaves it empty gets rn=10, and any
        // non-empty value is passed on as given, with no check that it is a number.
        if (StringUtil.isNotEmpty(noteUserHttpBean.rn)) {
            getBuilder.addParams("rn",noteUserHttpBean.rn);
        } else {
            getBuilder.addParams("rn","10");
        }
        // When pn is empty, no page number is sent at all.
        if (StringUtil.isNotEmpty(noteUserHttpBean.pn)) {
            getBuilder.addParams("pn",noteUserHttpBean.pn);
        }
        if (StringUtil.isNotEmpty(noteUserHttpBean.type)) {
            getBuilder.addParams("type",noteUserHttpBean.type);
        }
        if (StringUtil.isNotEmpty(noteUserHttpBean.maxAge)) {
            getBuilder.addParams("maxAge",noteUserHttpBean.maxAge);
        }
        if (StringUtil.isNotEmpty(noteUserHttpBean.minAge)) {
            getBuilder.addParams("minAge",noteUserHttpBean.minAge);
        }
        if (StringUtil.isNotEmpty(noteUserHttpBean.studytime)) {
            getBuilder.addParams("studytime",noteUserHttpBean.studytime);
        }
        if (StringUtil.isNotEmpty(noteUserHttpBean.talentid)) {
            getBuilder.addParams("talentid",noteUserHttpBean.talentid);
        }
        if (StringUtil.isNotEmpty(noteUserHttpBean.sex)) {
            getBuilder.addParams("sex",noteUserHttpBean.sex);
        }
        return getBuilder.build();
    }

}
