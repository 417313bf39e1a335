// Stand-in for the okhttputils library's Callback: the response is parsed on the background thread,
// the result or the error is delivered on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Download/upload progress (0..1) of total bytes; delivered on the main thread. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Runs on the background thread for a 2xx response. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
