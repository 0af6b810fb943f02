package com.soltebex.txutils.network.callback.listener;

import com.soltebex.txutils.network.exception.TxException;

/**
 * 请求结果监听
 */
public interface ResultListener<T> {

    /**
     * 请求成功回调
     *
     * @param data 数据
     */
    void onSuccess(T data);

    /**
     * 请求错误回调
     *
     * @param error 错误对象
     */
    void onError(TxException error);

    /**
     * 请求异常回调
     *
     * @param t 异常对象
     */
    void onException(Throwable t);

    /**
     * 请求失败回调
     *
     * @param error 错误对象
     */
    void onFailure(TxException error);
}
