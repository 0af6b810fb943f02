/*
 * Bridges Retrofit's Callback to ResultListener, leaving all handlers to subclasses. onResponse
 * sorts each response into onSuccess or onFailure, and transport failures go to onException. A
 * ProgressDialog exists only when a non-null Context is passed in, and showLoading and
 * dismissDialog do nothing without one. MainThreadCall calls showLoading before the request and
 * dismissDialog after the result has been handled.
 */
package com.soltebex.txutils.network.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.soltebex.txutils.R;
import com.soltebex.txutils.TxFramework;
import com.soltebex.txutils.network.callback.listener.ResultListener;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;

/**
 * 带ProgressDialog的回调，用于初始化ProgressDialog，显示/隐藏ProgressDialog
 */
public abstract class ProgressCallback<T> implements Callback<T>, ResultListener<T> {

    protected Context context;
    protected ProgressDialog progressDialog;

    protected ProgressCallback() {}

    protected ProgressCallback(Context context) {
        // A null context leaves both fields null, which matches the no-argument constructor.
        if (context != null) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
        }
    }

    /**
     * A null response goes to onFailure with the cache-read message. An HttpResult body that is
     * not isSuccess also goes to onFailure. Any other body goes to onSuccess, a null body
     * included. When isSuccessful() is false, onFailure gets code() and message().
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response == null) {
            onFailure(new TxException(TxFramework.getInstance().getContext().getString(R.string.tx_error_reading_cache)));
        } else if (response.isSuccessful()) {
            T body = response.body();
            if (body instanceof HttpResult) {
                HttpResult result = (HttpResult) body;
                if (result.isSuccess()) {
                    onSuccess(body);
                } else {
                    onFailure(new TxException(result));
                }
            } else {
                onSuccess(body);
            }
        } else {
            // For example, an HTTP 404 gives a TxException built from 404 and the status message.
            onFailure(new TxException(response.code(), response.message()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // I/O errors and cancellation arrive here rather than in onResponse.
        onException(t);
    }

    /**
     * 显示加载提示框
     *
     * @param call Call
     */
    public void showLoading(final Call<T> call) {
        if (progressDialog != null) {
            // The dialog is configured on each show, so the cancel listener always refers to the
            // call currently being loaded.
            setupDialog(call);
            progressDialog.show();
        }
    }

    private void setupDialog(final Call<T> call) {
        progressDialog.setMessage(TxFramework.getInstance().getContext().getString(R.string.tx_loading));
        // Back cancels the dialog but touching outside does not, and cancelling the dialog cancels
        // the call.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                call.cancel();
            }
        });
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
