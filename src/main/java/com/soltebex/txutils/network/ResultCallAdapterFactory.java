package com.soltebex.txutils.network;

import a.c_2;
import a.m;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 为MainThreadCall返回类型创建ResultCallAdapter
 */
public class ResultCallAdapterFactory extends c_2.a_2 {

    public static ResultCallAdapterFactory create() {
        return new ResultCallAdapterFactory();
    }

    /**
     * An adapter is returned only for a parameterized MainThreadCall return type, and it uses the
     * first type argument. A raw MainThreadCall or any other type gives null.
     */
    @Override
    public c_2<?> a(Type returnType, Annotation[] annotations, m retrofit) {
        Class<?> rawType = a(returnType);
        if (rawType == MainThreadCall.class && returnType instanceof ParameterizedType) {
            Type callReturnType = a(0, (ParameterizedType) returnType);
            return new ResultCallAdapter(callReturnType);
        }
        return null;
    }

}
