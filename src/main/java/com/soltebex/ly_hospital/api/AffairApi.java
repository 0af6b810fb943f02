package com.soltebex.ly_hospital.api;

import a.c.o;
import a.c.t;
import a.c.u_2;

import com.soltebex.ly_hospital.model.AffairStatus;
import com.soltebex.ly_hospital.model.ReceivedAffair;
import com.soltebex.ly_hospital.model.SendedAffair;
import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

import java.util.List;
import java.util.Map;

public interface AffairApi {
    @o(a = "push/push")
    MainThreadCall<HttpResult> pushAffair(@u_2 Map<String, String> params);

    @o(a = "push/confirm")
    MainThreadCall<HttpResult> confirmAffair(@t(a = "nid") int nid);

    @o(a = "push/query")
    MainThreadCall<HttpResult<List<SendedAffair>>> getSendedAffairs(@t(a = "act") String act);

    @o(a = "push/query")
    MainThreadCall<HttpResult<List<ReceivedAffair>>> getReceivedAffairs();

    @o(a = "push/show")
    MainThreadCall<HttpResult<List<AffairStatus>>> getAffairStatus(@t(a = "id") int id);

    @o(a = "push/destroy")
    MainThreadCall<HttpResult> destroyAffair(@t(a = "nid") int nid);
}
