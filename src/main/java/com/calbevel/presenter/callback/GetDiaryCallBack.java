/*
 * Builds the GET request for the note list and turns its JSON reply into a DiaryNote. The static
 * getHttp supplies a tagged request, and a subclass of this class receives the parsed object, with
 * parseNetworkResponse reading the body once and mapping it through Gson.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.DiaryNote;
import com.calbevel.utils.SPUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class GetDiaryCallBack extends Callback<DiaryNote> {
    public static final String TAG = "GetDiaryCallBack";

    /**
     * Only the route and the stored app version go into the URL, so the request takes no token,
     * paging or other per-call input.
     */
    public static RequestCall getHttp() {
        String base = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "note/getlist", SPUtil.getInstance().getVersion());
        GetBuilder builder = OkHttpUtils.get()
                .url(base)
                .tag(TAG);
        return builder.build();
    }

    @Override
    public DiaryNote parseNetworkResponse(Response response, int id) throws IOException {
        String body = response.body().string();
        DiaryNote diaryNote = new Gson().fromJson(body, DiaryNote.class);
        return diaryNote;
    }
}
