package com.soltebex.ly_hospital.api;

import a.c.o;
import a.c.t;

import com.soltebex.ly_hospital.model.Group;
import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

public interface GroupApi {
    @o(a = "group/query")
    MainThreadCall<HttpResult<Group>> queryGroup(@t(a = "application") String groupId);
}
