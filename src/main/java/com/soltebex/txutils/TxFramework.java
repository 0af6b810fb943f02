/*
 * Applies a TxConfiguration at startup. It builds the OkHttpClient returned by getOkHttpClient,
 * sets the logger level, image loader and database debug mode from the configuration, and
 * initialises OkHttpUtils with a separate long-timeout client. getContext and getOkHttpClient
 * return null until init has run, and AccountManager reads its context from here. Response caching
 * is added only when caching is enabled and the configuration supplies no builder of its own.
 */
package com.soltebex.txutils;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.soltebex.txutils.log.LogLevel;
import com.soltebex.txutils.log.Logger;
import com.soltebex.txutils.imageloader.impl.ImageLoaderInitializer;
import com.soltebex.txutils.db.manager.DbManager;
import com.soltebex.txutils.network.manager.HttpClientManager;
import com.soltebex.txutils.network.interceptor.LoggingInterceptor;
import com.soltebex.txutils.util.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TxFramework {
    public static final String TAG = TxFramework.class.getSimpleName();
    private static volatile TxFramework instance;

    private OkHttpClient okHttpClient;
    private Context context;
    private TxConfiguration config;
    /**
     * Obtained when the singleton is constructed, independent of init.
     */
    private HttpClientManager httpClientManager = HttpClientManager.getInstance();

    public static TxFramework getInstance() {
        if (instance == null) {
            synchronized (TxFramework.class) {
                if (instance == null) {
                    instance = new TxFramework();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so concurrent calls cannot interleave. A later call replaces config and builds
     * a new client.
     */
    public synchronized void init(TxConfiguration config) {
        this.config = config;
        // A caller-supplied builder is used as is: cache, token and logging interceptors and the
        // 20-second timeouts are added only to a builder created here. Because the builder is
        // stored back into config, a second init with the same config reuses it without adding the
        // interceptors again.
        if (config.httpClientBuilder == null) {
            config.httpClientBuilder = new OkHttpClient.Builder();
            if (config.getCacheEnabled())
                configureCache(config.httpClientBuilder);
            config.httpClientBuilder.addInterceptor(new TokenInterceptor(config))
                    .addInterceptor(new LoggingInterceptor(config.context.getString(R.string.tx_app_name), config.debug))
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS);
        }
        okHttpClient = config.httpClientBuilder.build();

        this.context = config.context;
        if (config.debug) Logger.getInstance().setLevel(LogLevel.FULL);
        else Logger.getInstance().setLevel(LogLevel.NONE);
        if (config.imageLoader == null) {
            ImageLoaderInitializer.init(config.context);
        } else {
            ImageLoaderManager.getInstance().setImageLoader(config.imageLoader);
        }
        // The cast requires config.context to be the Application object itself; any other Context
        // throws ClassCastException here.
        DbManager.init((Application) config.context);
        DbManager.setDebug(config.debug);

        // OkHttpUtils gets its own client with 300-second timeouts and only its logger
        // interceptor. It has none of the token, cache or logging interceptors of okHttpClient.
        OkHttpClient okHttpUtilsClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)    //设置读取超时时间
                .addInterceptor(new LoggerInterceptor(config.context.getString(R.string.tx_app_name)))
                .build();
        OkHttpUtils.initClient(okHttpUtilsClient);
    }

    private void configureCache(OkHttpClient.Builder builder) {
        String path;
        // Uses "<external storage>/TxCache" when the external directory is non-null, and the app's
        // cache directory otherwise.
        if (Environment.getExternalStorageDirectory() != null) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TxCache";
        } else {
            path = config.context.getApplicationContext().getCacheDir().getAbsolutePath();
        }
        File httpCacheDirectory = new File(path, "");
        // mkdir creates only the final path segment, not missing parents.
        if (!httpCacheDirectory.exists())
            httpCacheDirectory.mkdir();
        Logger.debug(httpCacheDirectory.getAbsolutePath());
        // The cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
        Cache cache = new Cache(httpCacheDirectory, 50 * 1024 * 1024);
        // Forces cached responses while offline and rewrites cache headers on responses
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // While offline, the request is rewritten to FORCE_CACHE, so OkHttp answers only
                // from the cache.
                if (!NetworkUtils.isNetworkConnected(config.context)) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                Response originalResponse = chain.proceed(request);
                // Connectivity is checked again once the response is back, through getContext(),
                // which is the same object as config.context after init.
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    Response.Builder responseBuilder = originalResponse.newBuilder();
                    if (config.useRequestCacheControl)
                        responseBuilder.header("Cache-Control", request.cacheControl().toString());
                    else
                        responseBuilder.header("Cache-Control", "public, max-age=" + config.cacheMaxAge);
                    return responseBuilder
                            .removeHeader("Pragma")
                            .build();

                } else {
                    // 60 * 60 * 24 * 28 = 2,419,200 seconds, so offline responses may be up to 28
                    // days stale.
                    int maxTimeOut = 60 * 60 * 24 * 28;
                    return originalResponse.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxTimeOut)
                            .removeHeader("Pragma")
                            .build();
                }
            }
        };

        // Registered as both kinds: as a network interceptor it rewrites headers before OkHttp
        // stores the response, and as an application interceptor it applies FORCE_CACHE before the
        // cache lookup.
        builder.addNetworkInterceptor(cacheInterceptor);
        builder.addInterceptor(cacheInterceptor);
        builder.cache(cache);
        builder.retryOnConnectionFailure(true);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Context getContext() {
        return context;
    }

    public TxConfiguration getConfig() {
        return config;
    }

    public HttpClientManager getHttpClientManager() {
        return httpClientManager;
    }
}
