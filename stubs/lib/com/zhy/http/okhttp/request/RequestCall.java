// Stand-in for zhy okhttputils' RequestCall (library not served): enqueues the built request on
// OkHttpUtils' client and hands progress, answer and failure to the Callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {
    /** No builder sets a request id, so callbacks get 0. */
    private static final int ID = 0;

    private final Request.Builder requestBuilder;
    private final RequestBody body;

    /** body is null for a GET. */
    public RequestCall(Request.Builder requestBuilder, RequestBody body) {
        this.requestBuilder = requestBuilder;
        this.body = body;
    }

    /**
     * Calls no onBefore or onAfter, which okhttputils also delivers on the main thread. A null
     * callback is not replaced by a default here, as the library does.
     */
    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        if (body != null) {
            requestBuilder.post(new ProgressBody(body, utils, callback));
        }
        Request request = requestBuilder.build();
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(utils, callback, call, e);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(utils, callback, call, new IOException("Canceled"));
                        return;
                    }
                    // Tests isSuccessful itself, where okhttputils asks callback.validateReponse,
                    // whose default makes the same test.
                    if (!response.isSuccessful()) {
                        sendError(utils, callback, call, new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, ID);
                    utils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, ID);
                        }
                    });
                } catch (Exception e) {
                    sendError(utils, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(OkHttpUtils utils, final Callback callback, final Call call, final Exception e) {
        utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }

    /** Reports the bytes sent to callback.inProgress, once per whole percent. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final OkHttpUtils utils;
        private final Callback callback;

        ProgressBody(RequestBody delegate, OkHttpUtils utils, Callback callback) {
            this.delegate = delegate;
            this.utils = utils;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        final float progress = written * 1f / total;
                        int percent = (int) (progress * 100);
                        // okhttputils reports progress on every write to the sink, but this stub
                        // reports only when the whole percent changes.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            utils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.inProgress(progress, total, ID);
                                }
                            });
                        }
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
