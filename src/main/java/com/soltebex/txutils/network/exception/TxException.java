/*
 * Carries an error code and its message for network failures. The code comes from a server
 * HttpResult, from the caller, or is -1 for local errors given only as text. The int-only
 * constructor looks the code up as a string resource through the TxFramework context.
 */
package com.soltebex.txutils.network.exception;

import android.content.Context;
import android.content.res.Resources;

import com.soltebex.txutils.TxFramework;
import com.soltebex.txutils.network.model.HttpResult;

/**
 * 网络请求的错误，resultCode为服务器错误码或HTTP状态码，本地错误为-1
 */
public class TxException extends Exception {
    private static final int CODE_LOCAL = -1;

    private final int resultCode;
    private final String detailMessage;

    /**
     * @param resultCode 错误码；若为字符串资源id，详细信息取该资源的文字
     */
    public TxException(int resultCode) {
        this(resultCode, messageOf(resultCode));
    }

    public TxException(String message) {
        this(CODE_LOCAL, message);
    }

    public TxException(HttpResult result) {
        this(result.getErrcode(), result.getErrmsg());
    }

    public TxException(int resultCode, String message) {
        super(message);
        this.resultCode = resultCode;
        this.detailMessage = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    private static String messageOf(int code) {
        Context context = TxFramework.getInstance().getContext();
        if (context != null) {
            try {
                // getString throws Resources.NotFoundException when the code is not a string id.
                // That exception is swallowed, so the generic text below is used.
                return context.getString(code);
            } catch (Resources.NotFoundException ignore) {
            }
        }
        // Also used when no context is set. Example: code 404 that names no string gives "errcode
        // 404".
        return "errcode " + code;
    }
}
