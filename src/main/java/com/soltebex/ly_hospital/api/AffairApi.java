/*
 * Retrofit declarations for affairs: pushing one with arbitrary query parameters, confirming or
 * destroying one by nid, listing sent or received affairs and showing an affair's status list.
 * Every call returns a MainThreadCall wrapping an HttpResult.
 */
package com.soltebex.ly_hospital.api;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import com.soltebex.ly_hospital.model.AffairStatus;
import com.soltebex.ly_hospital.model.ReceivedAffair;
import com.soltebex.ly_hospital.model.SendedAffair;
import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

import java.util.List;
import java.util.Map;

public interface AffairApi {
    @POST("push/push")
    MainThreadCall<HttpResult> pushAffair(@QueryMap Map<String, String> params);

    @POST("push/confirm")
    MainThreadCall<HttpResult> confirmAffair(@Query("nid") int nid);

    /**
     * Both list calls post to push/query, but the sent list adds the act parameter and the
     * received list sends none.
     */
    @POST("push/query")
    MainThreadCall<HttpResult<List<SendedAffair>>> getSendedAffairs(@Query("act") String act);

    @POST("push/query")
    MainThreadCall<HttpResult<List<ReceivedAffair>>> getReceivedAffairs();

    @POST("push/show")
    MainThreadCall<HttpResult<List<AffairStatus>>> getAffairStatus(@Query("id") int id);

    @POST("push/destroy")
    MainThreadCall<HttpResult> destroyAffair(@Query("nid") int nid);
}
