/*
 * Sends a GET to a route chosen by the caller, carrying the user's token and a topic id, and
 * parses the reply into the generic BaseBean. Because r is passed in, the same builder serves
 * whichever server action the caller names. The token is read from SPUtil each time the request is
 * built.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class JoinQuitTopicCallBack extends Callback<BaseBean> {
	public static final String TAG = JoinQuitTopicCallBack.class.getName();

	public static RequestCall getHttp(String r,String topicId) {
		String base = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", r, SPUtil.getInstance().getVersion());
		GetBuilder builder = OkHttpUtils.get().url(base);
		// The token is added only when SPUtil holds a non-empty one, so a call made without a
		// stored token goes out without it.
		if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken()))
			builder.addParams("token", SPUtil.getInstance().getToken());
		if (StringUtil.isNotEmpty(String.valueOf(topicId)))
			builder.addParams("topicid", topicId);
		return builder.build();
	}

	@Override
	public BaseBean parseNetworkResponse(Response response, int id) throws IOException {
		// The raw body is handed to Gson untrimmed; a body that is not valid JSON makes fromJson
		// throw, ending the parse with an exception.
		String body = response.body().string();
		return new Gson().fromJson(body, BaseBean.class);
	}
}
