/*
 * Token refresh reply, exposing only the token string.
 */
package com.soltebex.txutils.network.model;

/**
 * 刷新token的结果
 */
public class TokenResult {
    private String token;

    public String getToken() {
        return token;
    }
}
