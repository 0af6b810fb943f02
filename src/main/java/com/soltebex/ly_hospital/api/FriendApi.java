package com.soltebex.ly_hospital.api;

import a.c.o;

import com.soltebex.ly_hospital.model.Friend;
import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

import java.util.List;

public interface FriendApi {
    @o(a = "user/search")
    MainThreadCall<HttpResult<List<Friend>>> searchUsers();
}
