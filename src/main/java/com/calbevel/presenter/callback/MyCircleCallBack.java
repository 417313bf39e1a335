/*
 * Requests one page of topics from the topic/mytopic route for the stored token and parses the
 * reply into the same MiaoCircleListBean used for the general topic list. getHttp takes the page
 * number as a string, fixes the page size at ten and tags the call with the class name.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.MiaoCircleListBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class MyCircleCallBack extends Callback<MiaoCircleListBean> {
	public static final String TAG = MyCircleCallBack.class.getName();

	public static RequestCall getHttp(String pn) {
		String base = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "topic/mytopic", SPUtil.getInstance().getVersion());
		GetBuilder builder = OkHttpUtils.get()
				.url(base);
		if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken()))
			builder.addParams("token", SPUtil.getInstance().getToken());
		// A null or empty pn leaves the page choice to the server, while "2" sends pn=2.
		if (StringUtil.isNotEmpty(pn))
			builder.addParams("pn", pn);

		// Unlike the general topic request, the page size here cannot be set by the caller.
		builder.addParams("rn", "10");
		return builder
				.tag(TAG)
				.build();
	}

	@Override
	public MiaoCircleListBean parseNetworkResponse(Response response, int id) throws IOException {
		String body = response.body().string();
		return new Gson().fromJson(body, MiaoCircleListBean.class);
	}
}
