// Stand-in for the okhttputils library's LoggerInterceptor: logs each request and its response
// (method, url, code, time, and text bodies) with android.util.Log under the given tag.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class LoggerInterceptor implements Interceptor {

    private static final long MAX_LOGGED_BODY = 64 * 1024;

    private final String tag;

    /**
     * The library's one-argument constructor swaps an empty tag for "OkHttpUtils" and logs no
     * response bodies, while this stub keeps the tag as given and logs the text bodies of both
     * requests and responses.
     */
    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url());
        RequestBody body = request.body();
        if (body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            sb.append("\n").append(buffer.readUtf8());
        }
        Log.d(tag, sb.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(tag, "<-- HTTP FAILED " + request.url() + ": " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000L;
        sb.setLength(0);
        sb.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
        ResponseBody responseBody = response.body();
        if (responseBody != null && isText(responseBody.contentType())) {
            sb.append("\n").append(response.peekBody(MAX_LOGGED_BODY).string());
        }
        Log.d(tag, sb.toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String sub = type.subtype() == null ? "" : type.subtype().toLowerCase();
        return "text".equals(type.type()) || sub.contains("json") || sub.contains("xml")
                || sub.contains("html") || sub.contains("x-www-form-urlencoded");
    }
}
