package com.soltebex.txutils.network.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.soltebex.txutils.util.CipherUtil;

import java.io.IOException;

import okhttp3.q;
import okhttp3.r;
import okhttp3.s;
import okhttp3.w;
import okhttp3.x;
import okhttp3.y;
import okhttp3.z;

/**
 * 网络请求的拦截器，用于打印log
 */
public class LoggingInterceptor implements r {
    private static final String LOG_NAME = "TxUtils";
    private boolean logEnabled;
    private String tag;

    /**
     * A null or empty tag falls back to "TxUtils".
     */
    public LoggingInterceptor(String tag, boolean logEnabled) {
        if (TextUtils.isEmpty(tag)) {
            tag = LOG_NAME;
        }
        this.logEnabled = logEnabled;
        this.tag = tag;
    }

    @Override
    public y a(r.a_2 chain) throws IOException {
        w request = chain.a();
        if (logEnabled) {
            logRequest(request);
        }
        y response = chain.a(request);
        if (logEnabled) {
            response = logResponse(response);
        }
        return response;
    }

    /**
     * All output goes through Log.e. Only text types are read in full. Other types get a one-line
     * note, and the original response is returned.
     */
    private y logResponse(y response) {
        Log.e(tag, "========response'log=======");
        y clone = response.i().a();
        Log.e(tag, "mUrl : " + clone.a().a());
        Log.e(tag, "code : " + clone.c());
        Log.e(tag, "protocol : " +clone.b());
        if (!TextUtils.isEmpty(clone.e())) {
            Log.e(tag, "message : " + clone.e());
        }
        if (logEnabled) {
            z body = clone.h();
            if (body != null) {
                s mediaType = body.a();
                if (mediaType != null) {
                    Log.e(tag, "responseBody's contentType : " + mediaType.toString());
                    if (isTextType(mediaType)) {
                        // The body text is read here. A new body built from the same text and
                        // media type goes into the returned object in place of the one that was
                        // read.
                        String resp = body.g();
                        // The text is passed through CipherUtil.decrypt only when d() is true and
                        // the text lacks "errcode". Otherwise it is logged as read.
                        if (!clone.d()) {
                            Log.e(tag, "responseBody's content : " + resp);
                        } else if (resp.contains("errcode")) {
                            Log.e(tag, "responseBody's content : " + resp);
                        } else {
                            Log.e(tag, "responseBody's content : " + CipherUtil.decrypt(resp));
                        }
                        body = z.a(mediaType, resp);
                        Log.e(tag, "========response'log=======end");
                        return response.i().a(body).a();
                    } else {
                        Log.e(tag, "responseBody's content :  maybe [file part] , too large too print , ignored!");
                    }
                }
            }
        }
        Log.e(tag, "========response'log=======end");
        return response;
    }

    /**
     * Any exception while logging is swallowed, so a failure here never stops the request.
     */
    private void logRequest(w request) {
        try {
            x body;
            s mediaType;
            q headers = request.c();
            Log.e(tag, "========request'log=======");
            Log.e(tag, "method : " + request.b());
            // Logs the decrypted "json" query value of the URL.
            String json = CipherUtil.decrypt(request.a().c("json"));
            Log.e(tag, "mUrl : " + request.a().toString());
            Log.e(tag, "json : json=" + json);
            Log.e(tag, "tag : " + request.e());
            if (headers != null && headers.a() > 0) {
                Log.e(tag, "headers : " + headers.toString());
            }
            body = request.d();
            if (body != null) {
                mediaType = body.a();
                if (mediaType != null) {
                    Log.e(tag, "requestBody's contentType : " + mediaType.toString());
                    if (isTextType(mediaType)) {
                        Log.e(tag, "requestBody's content : " + readRequestBody(request));
                    } else {
                        Log.e(tag, "requestBody's content :  maybe [file part] , too large too print , ignored!");
                    }
                }
            }
            Log.e(tag, "========request'log=======end");
        } catch (Exception ignore) {
        }
    }

    /**
     * True when a() is "text", or when b() is json, xml, html or webviewhtml. Either part may be
     * null.
     */
    private boolean isTextType(s mediaType) {
        return (mediaType.a() != null && mediaType.a().equals("text"))
                || (mediaType.b() != null &&
                (mediaType.b().equals("json")
                        || mediaType.b().equals("xml")
                        || mediaType.b().equals("html")
                        || mediaType.b().equals("webviewhtml")
                ));
    }

    /**
     * Writes a copy of the request body into a buffer. On IOException the placeholder text is
     * returned.
     */
    private String readRequestBody(w request) {
        String result = "something error when show requestBody.";
        try {
            final w copy = request.f().b();
            final okio.c buffer = new okio.c();
            copy.d().a(buffer);
            result = buffer.r();
        } catch (IOException ignore) {
        }
        return result;
    }
}
