package com.soltebex.ly_hospital.api;

import a.c.o;
import a.c.t;

import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.HttpResult;

public interface UserApi {
    @o(a = "user/find")
    MainThreadCall<HttpResult> findUser(@t(a = "phone") String username, @t(a = "name") String name);

    @o(a = "user/reset_password")
    MainThreadCall<HttpResult> resetPassword(@t(a = "phone") String username, @t(a = "name") String name, @t(a = "password") String password);

    @o(a = "user/modify")
    MainThreadCall<HttpResult> modifyCardNumber(@t(a = "card_number") String cardNumber);
}
