/*
 * Adds an app-name header to every OkHttp request. The value is URL-encoded once at construction
 * and reused for each call. In debug mode the final headers are written to logcat before the
 * request proceeds.
 */
package com.soltebex.txutils.network.interceptor;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为每个请求添加公用Header【app-name】
 */
public class HeaderInterceptor implements Interceptor {
    private static final String TAG = "TxUtils";
    private static final String HEADER_APP_NAME = "app-name";

    private final String appName;
    private final boolean debug;

    /**
     * 应用名按UTF-8编码，因为Header的值只能是ASCII字符
     */
    public HeaderInterceptor(String appName, boolean debug) {
        // null becomes an empty value. URLEncoder turns spaces into + and characters other than
        // letters, digits and .-*_ into %XX bytes, e.g. "My App" becomes "My+App".
        String value = appName == null ? "" : appName;
        try {
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        this.appName = value;
        this.debug = debug;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any app-name value already on the request rather than adding a second
        // one.
        Request request = chain.request().newBuilder()
                .header(HEADER_APP_NAME, appName)
                .build();
        if (debug) {
            Log.d(TAG, "headers : " + request.headers().toString());
        }
        return chain.proceed(request);
    }
}
