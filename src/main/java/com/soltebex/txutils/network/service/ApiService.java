/*
 * Retrofit declarations for account endpoints. Each one is a POST whose arguments go in the URL
 * query string, not the body. login returns the raw JSON tree for the caller to read, and the
 * others return the HttpResult envelope with no payload type.
 */
package com.soltebex.txutils.network.service;

import com.google.gson.JsonElement;
import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 账户相关接口
 */
public interface ApiService {

    /**
     * A null argument leaves that parameter out of the URL.
     */
    @POST("user/login")
    MainThreadCall<JsonElement> login(@Query("username") String username, @Query("password") String password);

    @POST("user/logout")
    MainThreadCall<HttpResult> logout();

    /**
     * Each map entry becomes one query parameter; Retrofit rejects a null key or value.
     */
    @POST("user/register")
    MainThreadCall<HttpResult> register(@QueryMap Map<String, String> data);

    @POST("user/modify_password")
    MainThreadCall<HttpResult> modifyPassword(@Query("old_password") String oldPassword, @Query("new_password") String newPassword, @Query("confirm_password") String confirmPassword);

    @POST("user/update_avatar")
    MainThreadCall<HttpResult> updateAvatar(@Query("avatar") String avatar);

    @POST("chat/register")
    MainThreadCall<HttpResult> registerUser(@Query("username") String username, @Query("password") String password, @Query("type") String type, @Query("application") String application);
}
