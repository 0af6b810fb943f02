/*
 * Builds Retrofit service proxies with Gson conversion and ResultCallAdapterFactory. Services on
 * the framework's shared OkHttpClient are cached per interface name and base URL. Services on a
 * caller-supplied client are rebuilt on every call, with a HeaderInterceptor added to a copy of
 * that client. An empty base URL always falls back to the configured one.
 */
package com.soltebex.txutils;

import android.text.TextUtils;

import com.soltebex.txutils.network.ResultCallAdapterFactory;
import com.soltebex.txutils.network.interceptor.HeaderInterceptor;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {
    private static HashMap<String, Object> serviceCache = new HashMap<>();

    public static <T> T createService(Class<T> serviceClass) {
        // The empty string makes buildRetrofit use the configured base URL, and the cache key is
        // then the bare class name.
        return createServiceWithBaseUrl(serviceClass, "");
    }

    public static synchronized <T> T createServiceWithBaseUrl(Class<T> serviceClass, String baseUrl) {
        // The key is plain concatenation, so an empty base URL and the configured URL passed
        // explicitly produce two separate cached instances. The method is synchronized so two
        // threads cannot both miss and create.
        T service = (T) serviceCache.get(serviceClass.getName() + baseUrl);
        if (service == null) {
            OkHttpClient client = TxFramework.getInstance().getOkHttpClient();
            Retrofit retrofit = buildRetrofit(client, baseUrl);
            service = retrofit.create(serviceClass);
            serviceCache.put(serviceClass.getName() + baseUrl, service);
        }
        return service;
    }

    /**
     * 使用自定义client创建，此方法没有缓存
     */
    public static <T> T createServiceWithClient(Class<T> serviceClass, OkHttpClient client) {
        return createServiceWithClientAndUrl(serviceClass, client, "");
    }


    /**
     * 自定义网络请求封装，添加header参数，此方法没有缓存。
     */
    public static <T> T createServiceWithClientAndUrl(Class<T> serviceClass, OkHttpClient client, String baseUrl) {
        if (client == null) {
            throw new NullPointerException("client cannot be null");
        }

        OkHttpClient headerClient;
        //增加公用Header参数【app-name】
        TxConfiguration config = TxFramework.getInstance().getConfig();
        // newBuilder works on a copy, so the caller's client stays without the interceptor. The
        // interceptor receives the app-name string resource and the debug flag.
        headerClient = client.newBuilder()
                .addInterceptor(new HeaderInterceptor(config.getContext().getString(R.string.tx_app_name),
                        config.getDebug()))
                .build();

        Retrofit retrofit = buildRetrofit(headerClient,
                baseUrl);

        return retrofit.create(serviceClass);
    }

    private static Retrofit buildRetrofit(OkHttpClient client, String baseUrl) {
        // Retrofit rejects a base URL whose path does not end in "/", so both a passed URL and the
        // configured one must end that way.
        baseUrl = TextUtils.isEmpty(baseUrl) ? TxFramework.getInstance().getConfig().getBaseUrl() : baseUrl;
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(ResultCallAdapterFactory.create())
                .client(client)
                .build();
    }

}
