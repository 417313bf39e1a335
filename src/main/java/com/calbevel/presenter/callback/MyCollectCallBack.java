/*
 * Requests one page of the favor/getlist list for the stored token and parses the reply into
 * MyCollectListBean. getHttp tags the GET with the class name, fixes the page size at ten and adds
 * the caller's page number.
 */
package com.calbevel.presenter.callback;

import com.google.gson.Gson;
import com.calbevel.bean.returnbean.MyCollectListBean;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.constance.Constance;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;

public abstract class MyCollectCallBack extends Callback<MyCollectListBean> {
	public static final String TAG = MyCollectCallBack.class.getName();

	public static RequestCall getHttp(String pn) {
		String base = String.format(Constance.SERVER_INDEX + "?r=%s&v=%s", "favor/getlist", SPUtil.getInstance().getVersion());
		GetBuilder builder = OkHttpUtils.get()
				.url(base)
				.tag(TAG);
		// The token is sent only when SPUtil holds a non-empty one.
		if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken()))
			builder.addParams("token", SPUtil.getInstance().getToken());
		// Page size is fixed at 10, so callers choose only the page.
		builder.addParams("rn", "10");
		if (StringUtil.isNotEmpty(String.valueOf(pn)))
			builder.addParams("pn", String.valueOf(pn));
		return builder.build();
	}

	@Override
	public MyCollectListBean parseNetworkResponse(Response response, int id) throws IOException {
		// Gson maps the body directly into MyCollectListBean, and fields missing from the JSON
		// keep their default values.
		String body = response.body().string();
		return new Gson().fromJson(body, MyCollectListBean.class);
	}
}
