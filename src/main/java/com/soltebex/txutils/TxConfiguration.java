/*
 * Carries framework settings collected by a fluent Builder: debug flag, context, base URL, app
 * type, hospital, theme colour, login screen class, image loader and cache options. build fills in
 * a default base URL and token refresh path, then copies everything into package-visible fields
 * that TokenInterceptor and ServiceFactory read. colorPrimary is the one setting that must be
 * supplied.
 */
package com.soltebex.txutils;

import android.content.Context;
import android.text.TextUtils;

import com.soltebex.txutils.imageloader.ImageLoader;

import okhttp3.OkHttpClient;

public class TxConfiguration {
    final boolean debug;
    final Context context;
    final String baseUrl;
    final String appType;
    final String hospital;
    final String appName;
    /**
     * Unboxed from the builder's Integer. build throws first when it was never set; calling the
     * constructor directly with an unset colour throws NullPointerException during unboxing.
     */
    final int colorPrimary;
    final ImageLoader imageLoader;
    final String tokenRefreshPath;
    /**
     * The only non-final field, so code in this package can replace the client builder after
     * construction.
     */
    OkHttpClient.Builder httpClientBuilder;
    final boolean cacheEnabled;
    final boolean useRequestCacheControl;
    final int cacheMaxAge;
    final Class loginActivityClass;

    /**
     * Copies the builder as it stands; defaults and the colour check run only when the instance is
     * made through build.
     */
    public TxConfiguration(Builder builder) {
        this.debug = builder.debug;
        this.context = builder.context;
        this.baseUrl = builder.baseUrl;
        this.appType = builder.appType;
        this.hospital = builder.hospital;
        this.appName = builder.appName;
        this.colorPrimary = builder.colorPrimary;
        this.httpClientBuilder = builder.httpClientBuilder;
        this.tokenRefreshPath = builder.tokenRefreshPath;
        this.loginActivityClass = builder.loginActivityClass;
        this.imageLoader = builder.imageLoader;
        this.cacheEnabled = builder.cacheEnabled;
        this.cacheMaxAge = builder.cacheMaxAge;
        this.useRequestCacheControl = builder.useRequestCacheControl;
    }

    public boolean getDebug() {
        return debug;
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    public Class getLoginActivityClass() {
        return loginActivityClass;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public static class Builder {

        /**
         * Defaults when a setter is not called: debug off, caching off, request cache control on,
         * and a maximum cache age of 0.
         */
        private boolean debug = false;
        private Context context;
        private String baseUrl;
        private String appType;
        private String hospital;
        private String appName;
        /**
         * Boxed so "never set" is detectable as null, since an int would default to 0, which is
         * itself a valid colour value.
         */
        private Integer colorPrimary;
        private OkHttpClient.Builder httpClientBuilder;
        private String tokenRefreshPath;
        private ImageLoader imageLoader;
        private boolean cacheEnabled = false;
        private boolean useRequestCacheControl = true;
        private int cacheMaxAge = 0;
        private Class loginActivityClass;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置 debug
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * 设置URl
         */
        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * 设置 app_type
         */
        public Builder setAppType(String appType) {
            this.appType = appType;
            return this;
        }

        /**
         * 设置 hospital
         */
        public Builder setHospital(String hospital) {
            this.hospital = hospital;
            return this;
        }

        /**
         * 设置主题色
         */
        public Builder setColorPrimary(int colorPrimary) {
            this.colorPrimary = colorPrimary;
            return this;
        }

        /**
         * 自定义图片加载
         */
        public Builder setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setLoginActivityClass(Class loginActivityClass) {
            this.loginActivityClass = loginActivityClass;
            return this;
        }

        public TxConfiguration build() {
            // Defaults are applied before the constructor copies the fields, so a configuration
            // from build always has a base URL and a token refresh path.
            applyDefaults();
            return new TxConfiguration(this);
        }

        private void applyDefaults() {
            if (TextUtils.isEmpty(baseUrl)) {
                // Applied for both null and empty; like any Retrofit base URL it ends in "/".
                baseUrl = "http://demoapi.hospital-app.example:18088/v2/";
            }

            if (TextUtils.isEmpty(tokenRefreshPath)) {
                // A relative path, resolved against the base URL.
                tokenRefreshPath = "token/refresh";
            }

            // Checked after the defaults, so a missing colour fails the whole build with a message
            // pointing at the setter.
            if(colorPrimary == null) {
                throw new NullPointerException("colorPrimary cannot be null. Did you forget to set colorPrimary in TxConfiguration?");
            }
        }

    }
}
