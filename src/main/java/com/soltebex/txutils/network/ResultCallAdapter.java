package com.soltebex.txutils.network;

import retrofit2.Call;
import retrofit2.CallAdapter;

import java.lang.reflect.Type;

/**
 * responseType() gives back the type passed in. adapt() wraps any call in a MainThreadCall.
 */
public class ResultCallAdapter implements CallAdapter {

    private final Type responseType;

    public ResultCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public Object adapt(Call call) {
        return wrapCall(call);
    }

    public <R> MainThreadCall<?> wrapCall(Call<R> call) {
        return new MainThreadCall<>(call);
    }

}
