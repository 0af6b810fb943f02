package com.soltebex.txutils.network.callback;

import a.b_2;
import a.d;
import a.l;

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
public abstract class ProgressCallback<T> implements d<T>, ResultListener<T> {

    protected Context context;
    protected ProgressDialog progressDialog;

    protected ProgressCallback() {}

    /**
     * The dialog exists only when a non-null context is given. Without it, showLoading and
     * dismissDialog do nothing.
     */
    protected ProgressCallback(Context context) {
        if (context != null) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
        }
    }

    /**
     * A null response goes to onFailure with the cache-read message. An HttpResult body that is
     * not isSuccess also goes to onFailure. Any other body goes to onSuccess, a null body
     * included. When c() is false, onFailure gets a() and b().
     */
    @Override
    public void a(b_2<T> call, l<T> response) {
        if (response == null) {
            onFailure(new TxException(TxFramework.getInstance().getContext().getString(R.string.tx_error_reading_cache)));
        } else if (response.c()) {
            T body = response.d();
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
            onFailure(new TxException(response.a(), response.b()));
        }
    }

    @Override
    public void a(b_2<T> call, Throwable t) {
        onException(t);
    }

    /**
     * 显示加载提示框
     *
     * @param call Call
     */
    public void showLoading(final b_2<T> call) {
        if (progressDialog != null) {
            setupDialog(call);
            progressDialog.show();
        }
    }

    /**
     * The back key can close the dialog, but a touch outside cannot. Closing it cancels the call.
     */
    private void setupDialog(final b_2<T> call) {
        progressDialog.setMessage(TxFramework.getInstance().getContext().getString(R.string.tx_loading));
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
