/*
 * Retrofit declaration of the token refresh call; it returns a plain Call, which the caller can
 * execute synchronously.
 */
package com.soltebex.txutils.network.api;

import com.soltebex.txutils.network.model.TokenResult;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * token接口，TokenInterceptor在token过期时同步调用
 */
public interface ApiService {

    @POST("token/refresh")
    Call<TokenResult> refreshToken(@Query("token") String token);
}
