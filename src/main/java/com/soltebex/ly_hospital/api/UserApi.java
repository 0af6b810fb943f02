/*
 * Account recovery and profile calls, in which the username argument is sent as the phone
 * parameter. findUser and resetPassword both take phone and name, and modifyCardNumber sends only
 * card_number.
 */
package com.soltebex.ly_hospital.api;

import retrofit2.http.POST;
import retrofit2.http.Query;

import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

public interface UserApi {
    @POST("user/find")
    MainThreadCall<HttpResult> findUser(@Query("phone") String username, @Query("name") String name);

    @POST("user/reset_password")
    MainThreadCall<HttpResult> resetPassword(@Query("phone") String username, @Query("name") String name, @Query("password") String password);

    @POST("user/modify")
    MainThreadCall<HttpResult> modifyCardNumber(@Query("card_number") String cardNumber);
}
