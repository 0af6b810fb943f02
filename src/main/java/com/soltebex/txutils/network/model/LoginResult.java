/*
 * Holds AuthBean, whose only member is a token string with a getter.
 */
package com.soltebex.txutils.network.model;

/**
 * 登录结果，auth部分保存登录得到的token
 */
public class LoginResult {

    public static class AuthBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
