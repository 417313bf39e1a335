/*
 * Requests the note tag list from "note/taglist" and parses the reply into a NoteTagBean. getHttp
 * takes no arguments and reads the version and token itself. A subclass supplies the handlers that
 * receive the parsed result or the error.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.NoteTagBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class NoteTagListCallBack extends Callback<NoteTagBean>{

    public static final String TAG = "NoteTagListCallBack";

    @Override
    public NoteTagBean parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        NoteTagBean noteList = new Gson().fromJson(body, NoteTagBean.class);
        return noteList;
    }

    public static RequestCall getHttp(){
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "note/taglist" , SPUtil.getInstance().getVersion());
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url)
                .tag(TAG);
        // The token is sent only when non-empty. It is read from SPUtil once for the check and
        // again for the value.
        if(StringUtil.isNotEmpty(SPUtil.getInstance().getToken())){
            getBuilder.addParams("token",SPUtil.getInstance().getToken());
        }
        return getBuilder.build();
    }

}
