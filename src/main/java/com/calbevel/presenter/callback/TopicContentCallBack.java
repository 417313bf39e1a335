/*
 * Builds a GET request for the "topic/content" route and parses its JSON reply into a
 * TopicContentBean. getHttp adds the token and the topic id only when they are non-empty. Callers
 * execute the returned RequestCall with a subclass that handles the parsed bean.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.TopicContentBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Response;

public abstract class TopicContentCallBack extends Callback<TopicContentBean>{

    /**
     * The tag is the fully qualified class name, not a literal like the tags in the other
     * callbacks.
     */
    public static final String TAG = TopicContentCallBack.class.getName();

    public static RequestCall getHttp(String topicid){
        String url = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s","topic/content",SPUtil.getInstance().getVersion());

        GetBuilder getBuilder = OkHttpUtils.get().url(url).tag(TAG);
        // The token is read from storage and sent only if it is non-empty, so a request with no
        // stored token omits that parameter entirely.
        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken())){
            getBuilder.addParams("token",SPUtil.getInstance().getToken());
        }
        if (StringUtil.isNotEmpty(topicid)){
            getBuilder.addParams("topicid",topicid);
        }
        return getBuilder.build();
    }

    @Override
    public TopicContentBean parseNetworkResponse(Response response, int id) throws Exception {

        String body = response.body().string();
        Gson gson = new Gson();
        return gson.fromJson(body,TopicContentBean.class);
    }
}
