/*
 * User profile with getters for id, name and avatar; of these, only avatar can be changed after
 * creation.
 */
package com.soltebex.txutils.network.model;

/**
 * 登录用户的基本信息，应用可继承此类读取更多字段
 */
public class TxUser {
    private int uid;
    private String name;
    private String avatar;

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
