/*
 * Fetches the list for the topic/topic route with a tagged GET that carries only the route and app
 * version, and parses the JSON reply into MiaoCircleTagListBean.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.MiaoCircleTagListBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class MiaoCircleTagCallBack extends Callback<MiaoCircleTagListBean> {
	/**
	 * The fully qualified class name serves as the request tag, so cancelling by
	 * MiaoCircleTagCallBack.TAG targets calls built here.
	 */
	public static final String TAG = MiaoCircleTagCallBack.class.getName();

	public static RequestCall getHttp() {
		String base = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "topic/topic", SPUtil.getInstance().getVersion());
		GetBuilder builder = OkHttpUtils.get()
				.url(base)
				.tag(TAG);
		return builder.build();
	}

	@Override
	public MiaoCircleTagListBean parseNetworkResponse(Response response, int id) throws IOException {
		// A reply that is not valid JSON makes fromJson throw instead of returning a bean.
		String body = response.body().string();
		return new Gson().fromJson(body, MiaoCircleTagListBean.class);
	}
}
