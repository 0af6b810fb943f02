/*
 * Logs each OkHttp request and response at error level under a tag when enabled, and otherwise
 * passes them through unchanged. Requests are logged before proceeding: method, URL, the "json"
 * query parameter after CipherUtil.decrypt, tag, headers and text bodies. Responses are logged
 * afterwards: URL, code, protocol, message and text bodies. Reading a text body consumes it, so a
 * new response with a rebuilt body is returned in its place. Non-text bodies are noted but not
 * read.
 */
package com.soltebex.txutils.network.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.soltebex.txutils.util.CipherUtil;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求的拦截器，用于打印log
 */
public class LoggingInterceptor implements Interceptor {
    private static final String LOG_NAME = "TxUtils";
    private boolean logEnabled;
    private String tag;

    public LoggingInterceptor(String tag, boolean logEnabled) {
        // A null or empty tag falls back to "TxUtils".
        if (TextUtils.isEmpty(tag)) {
            tag = LOG_NAME;
        }
        this.logEnabled = logEnabled;
        this.tag = tag;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (logEnabled) {
            logRequest(request);
        }
        Response response = chain.proceed(request);
        if (logEnabled) {
            // The returned response must replace the original, since logResponse may have consumed
            // the original body.
            response = logResponse(response);
        }
        return response;
    }

    private Response logResponse(Response response) throws IOException {
        Log.e(tag, "========response'log=======");
        // newBuilder().build() shares the same body object, so reading the clone's body also
        // consumes the original's body.
        Response clone = response.newBuilder().build();
        Log.e(tag, "mUrl : " + clone.request().url());
        Log.e(tag, "code : " + clone.code());
        Log.e(tag, "protocol : " +clone.protocol());
        if (!TextUtils.isEmpty(clone.message())) {
            Log.e(tag, "message : " + clone.message());
        }
        if (logEnabled) {
            ResponseBody body = clone.body();
            if (body != null) {
                MediaType mediaType = body.contentType();
                if (mediaType != null) {
                    Log.e(tag, "responseBody's contentType : " + mediaType.toString());
                    if (isTextType(mediaType)) {
                        // string() reads the whole body into memory and closes it, so a large text
                        // body is held in full.
                        String resp = body.string();
                        // The text is passed through CipherUtil.decrypt only when isSuccessful() is true and
                        // the text lacks "errcode". Otherwise it is logged as read.
                        if (!clone.isSuccessful()) {
                            Log.e(tag, "responseBody's content : " + resp);
                        } else if (resp.contains("errcode")) {
                            Log.e(tag, "responseBody's content : " + resp);
                        } else {
                            Log.e(tag, "responseBody's content : " + CipherUtil.decrypt(resp));
                        }
                        // Rebuilds the body from the text already read, keeping the media type, so
                        // the caller can still read it.
                        body = ResponseBody.create(mediaType, resp);
                        Log.e(tag, "========response'log=======end");
                        return response.newBuilder().body(body).build();
                    } else {
                        // The body is left unread here, so returning the original response
                        // afterwards is enough.
                        Log.e(tag, "responseBody's content :  maybe [file part] , too large too print , ignored!");
                    }
                }
            }
        }
        Log.e(tag, "========response'log=======end");
        return response;
    }

    private void logRequest(Request request) {
        // Every failure during request logging is swallowed, so a logging problem never stops the
        // request.
        try {
            RequestBody body;
            MediaType mediaType;
            Headers headers = request.headers();
            Log.e(tag, "========request'log=======");
            Log.e(tag, "method : " + request.method());
            // Only the first json query parameter is decrypted. Any exception from this step ends
            // request logging through the catch below.
            String json = CipherUtil.decrypt(request.url().queryParameter("json"));
            Log.e(tag, "mUrl : " + request.url().toString());
            Log.e(tag, "json : json=" + json);
            Log.e(tag, "tag : " + request.tag());
            if (headers != null && headers.size() > 0) {
                Log.e(tag, "headers : " + headers.toString());
            }
            body = request.body();
            if (body != null) {
                mediaType = body.contentType();
                if (mediaType != null) {
                    Log.e(tag, "requestBody's contentType : " + mediaType.toString());
                    if (isTextType(mediaType)) {
                        // The body is read by writing it into a separate buffer, and the request
                        // itself is then sent unchanged.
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
     * True when type() is "text", or when subtype() is json, xml, html or webviewhtml. Either part may be
     * null.
     */
    private boolean isTextType(MediaType mediaType) {
        // For example, text/plain and application/json count as text, while image/png does not.
        return (mediaType.type() != null && mediaType.type().equals("text"))
                || (mediaType.subtype() != null &&
                (mediaType.subtype().equals("json")
                        || mediaType.subtype().equals("xml")
                        || mediaType.subtype().equals("html")
                        || mediaType.subtype().equals("webviewhtml")
                ));
    }

    private String readRequestBody(Request request) {
        String result = "something error when show requestBody.";
        try {
            // The copy shares the original body, and writeTo serialises it into an in-memory
            // buffer that is then decoded as UTF-8.
            final Request copy = request.newBuilder().build();
            final okio.Buffer buffer = new okio.Buffer();
            copy.body().writeTo(buffer);
            result = buffer.readUtf8();
        } catch (IOException ignore) {
        }
        return result;
    }
}
