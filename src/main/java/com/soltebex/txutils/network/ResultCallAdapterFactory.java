/*
 * Lets Retrofit service methods return MainThreadCall<T>. For that return type it builds a
 * ResultCallAdapter whose response type is T.
 */
package com.soltebex.txutils.network;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 为MainThreadCall返回类型创建ResultCallAdapter
 */
public class ResultCallAdapterFactory extends CallAdapter.Factory {

    public static ResultCallAdapterFactory create() {
        return new ResultCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        // A raw MainThreadCall or any other return type gets null, which makes Retrofit try its
        // other factories. MainThreadCall<? extends User> yields User as the upper bound.
        if (rawType == MainThreadCall.class && returnType instanceof ParameterizedType) {
            Type callReturnType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new ResultCallAdapter(callReturnType);
        }
        return null;
    }

}
