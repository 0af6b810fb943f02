/*
 * Looks up one group, sending its id under the query name "application".
 */
package com.soltebex.ly_hospital.api;

import retrofit2.http.POST;
import retrofit2.http.Query;

import com.soltebex.ly_hospital.model.Group;
import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

public interface GroupApi {
    @POST("group/query")
    MainThreadCall<HttpResult<Group>> queryGroup(@Query("application") String groupId);
}
