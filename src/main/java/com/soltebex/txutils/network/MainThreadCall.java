package com.soltebex.txutils.network;

import a.b_2;
import a.d;
import a.l;

import android.os.Handler;
import android.os.Looper;

import com.soltebex.txutils.TxFramework;
import com.soltebex.txutils.network.callback.ProgressCallback;
import com.soltebex.txutils.network.manager.HttpClientManager;

public class MainThreadCall<T> {

    private final b_2<T> call;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadCall(b_2<T> call) {
        this.call = call;
    }

    /**
     * showLoading is posted before the call starts. Each outcome is also posted, and dismissDialog
     * runs only after the result handler returns, so the dialog stays up while the result is
     * handled. callback must not be null.
     */
    public void enqueue(final ProgressCallback<T> callback) {
        final HttpClientManager httpClientManager = TxFramework.getInstance().getHttpClientManager();
        httpClientManager.post(new Runnable() {
            @Override
            public void run() {
                callback.showLoading(call);
            }
        });
        call.a(new d<T>() {
            @Override
            public void a(final b_2<T> call, final l<T> response) {
                httpClientManager.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(call, response);
                        callback.dismissDialog();
                    }
                });
            }

            @Override
            public void a(final b_2<T> call, final Throwable t) {
                httpClientManager.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(call, t);
                        callback.dismissDialog();
                    }
                });
            }
        });
    }

    /**
     * Forwards to the wrapped call. Results that are already posted still run.
     */
    public void cancel() {
        call.cancel();
    }

}
