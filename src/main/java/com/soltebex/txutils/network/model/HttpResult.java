/*
 * Envelope of a server reply: an error code, its message and a typed payload. isSuccess accepts
 * only code 0, and isTokenExpired matches only the expired-token code, so every other nonzero code
 * is a plain failure.
 */
package com.soltebex.txutils.network.model;

/**
 * 服务器返回的统一结果：{"errcode":0,"errmsg":"...","data":...}
 */
public class HttpResult<T> {
    /**
     * 服务器用此错误码表示token已过期
     */
    private static final int CODE_TOKEN_EXPIRED = 20004;

    private int errcode;
    private String errmsg;
    private T data;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return errcode == 0;
    }

    public boolean isTokenExpired() {
        return errcode == CODE_TOKEN_EXPIRED;
    }
}
