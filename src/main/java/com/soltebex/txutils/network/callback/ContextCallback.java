/*
 * Base for callbacks that keep the Context given at construction and must handle either a success
 * value of type T or a TxException error.
 */
package com.soltebex.txutils.network.callback;

import android.content.Context;

import com.soltebex.txutils.network.exception.TxException;

/**
 * 上下文回调。
 */
public abstract class ContextCallback<T> {

    private Context context;

    public ContextCallback(Context context) {
        this.context = context;
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 成功回调
     */
    public abstract void onSuccess(T data);

    /**
     * 失败回调
     */
    public abstract void onError(TxException exception);


}
