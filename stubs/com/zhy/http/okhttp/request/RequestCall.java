// Stand-in for the okhttputils library's RequestCall: builds the okhttp3 request (GET with query
// parameters or form POST) and runs it asynchronously on the client handed to OkHttpUtils.initClient.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final boolean post;
    /**
     * Every callback here gets the id 0, while the library's RequestCall passes on the id that was
     * set on its request builder.
     */
    private final int id = 0;

    public RequestCall(String url, Object tag, Map<String, String> params, boolean post) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.post = post;
    }

    private Request buildRequest() {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        Request.Builder builder = new Request.Builder().tag(tag);
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            builder.url(httpUrl).post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(urlBuilder.build()).get();
        }
        return builder.build();
    }

    /**
     * Sends the request. A 2xx response is parsed by callback.parseNetworkResponse on the
     * background thread and handed to onResponse; a failure, a non-2xx status or a parse exception
     * goes to onError. Both are delivered on the main thread. A call cancelled through
     * OkHttpUtils.cancelTag delivers nothing.
     */
    public void execute(final Callback callback) {
        final Request request;
        try {
            request = buildRequest();
        } catch (final Exception e) {
            deliverError(null, e, callback);
            return;
        }
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliverError(call, e, callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The library reports a call that is found cancelled at this point to onError
                    // with an IOException, while this stub just returns.
                    if (call.isCanceled()) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliverError(call, new IOException("request failed, response code is " + response.code()), callback);
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    // The library also calls Callback.onBefore before sending and onAfter after
                    // each result or error, and this stub never calls either of them.
                    final Object result = callback.parseNetworkResponse(response, id);
                    if (call.isCanceled()) {
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    if (!call.isCanceled()) {
                        deliverError(call, e, callback);
                    }
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void deliverError(final Call call, final Exception e, final Callback callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
