// Stand-in for zhy okhttputils' Callback (library not served). parseNetworkResponse runs on
// OkHttp's thread; the other methods are called on the main thread. progress runs from 0 to 1.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
