/*
 * Fetches the whole friend list as an HttpResult, with no parameters.
 */
package com.soltebex.ly_hospital.api;

import retrofit2.http.POST;

import com.soltebex.ly_hospital.model.Friend;
import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

import java.util.List;

public interface FriendApi {
    @POST("user/search")
    MainThreadCall<HttpResult<List<Friend>>> searchUsers();
}
