/*
 * Builds the GET request for a user's talent list and turns the JSON reply into a TalentListBean.
 * A caller gets the call from getHttp and runs it with a concrete subclass. The library passes the
 * raw response through parseNetworkResponse and hands the parsed object to the subclass's
 * handlers.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.TalentListBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class MyTalentCallBack extends Callback<TalentListBean> {
    public static final String TAG = "MyTalentCallBack";
    /**
     * getHttp compares only against SUB_GETTALENT, so 0 selects "subtopic/getalent" and every
     * other value, 1 or any other, selects "my/mytalent".
     */
    public static final int SUB_GETTALENT = 0;
    public static final int MY_TALENT = 1;

    @Override
    public TalentListBean parseNetworkResponse(Response response, int id) throws IOException {
        // The body can be read only once. Gson returns null for an empty body and throws on
        // malformed JSON.
        String body = response.body().string();
        TalentListBean talentListBean = new Gson().fromJson(body, TalentListBean.class);
        return talentListBean;
    }

    public static RequestCall getHttp(int type){
        // The token is always put in the query, even when empty, and a null version or token would
        // appear as the text "null".
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s&token=%s", (type==SUB_GETTALENT?"subtopic/getalent":"my/mytalent") , SPUtil.getInstance().getVersion(), SPUtil.getInstance().getToken());
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url)
                .tag(TAG);
        return getBuilder.build();
    }
}
