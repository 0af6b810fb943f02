package com.soltebex.txutils.network;

import a.b_2;
import a.c_2;

import java.lang.reflect.Type;

/**
 * a() gives back the type passed in. b() wraps any call in a MainThreadCall.
 */
public class ResultCallAdapter implements c_2 {

    private final Type responseType;

    public ResultCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type a() {
        return responseType;
    }

    @Override
    public Object b(b_2 call) {
        return wrapCall(call);
    }

    public <R> MainThreadCall<?> wrapCall(b_2<R> call) {
        return new MainThreadCall<>(call);
    }

}
