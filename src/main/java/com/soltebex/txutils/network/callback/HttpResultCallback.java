/*
 * Abstract callback that only binds a Context through ContextCallback; subclasses handle results
 * of type T.
 */
package com.soltebex.txutils.network.callback;

import android.content.Context;

/**
 * 请求结果回调，成功时得到结果对象，失败时得到TxException
 */
public abstract class HttpResultCallback<T> extends ContextCallback<T> {

    public HttpResultCallback(Context context) {
        super(context);
    }
}
