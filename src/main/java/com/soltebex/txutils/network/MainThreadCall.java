/*
 * Wraps a Retrofit Call so that a ProgressCallback gets its loading, result and dismiss steps
 * through HttpClientManager's post method. enqueue first posts showLoading and then starts the
 * asynchronous call. Either outcome is posted back as one task that runs the callback's handler
 * and then dismissDialog. The wrapped Call is shared by enqueue and cancel.
 */
package com.soltebex.txutils.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Handler;
import android.os.Looper;

import com.soltebex.txutils.TxFramework;
import com.soltebex.txutils.network.callback.ProgressCallback;
import com.soltebex.txutils.network.manager.HttpClientManager;

public class MainThreadCall<T> {

    private final Call<T> call;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadCall(Call<T> call) {
        this.call = call;
    }

    public void enqueue(final ProgressCallback<T> callback) {
        final HttpClientManager httpClientManager = TxFramework.getInstance().getHttpClientManager();
        httpClientManager.post(new Runnable() {
            @Override
            public void run() {
                callback.showLoading(call);
            }
        });
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(final Call<T> call, final Response<T> response) {
                httpClientManager.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(call, response);
                        // dismissDialog runs after onResponse in the same task, so the dialog
                        // stays up while the result is handled.
                        callback.dismissDialog();
                    }
                });
            }

            @Override
            public void onFailure(final Call<T> call, final Throwable t) {
                httpClientManager.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, t);
                        callback.dismissDialog();
                    }
                });
            }
        });
    }

    /**
     * Cancels the wrapped Call. Retrofit then reports an enqueued call through onFailure, whose
     * posted task also dismisses the dialog.
     */
    public void cancel() {
        call.cancel();
    }

}
