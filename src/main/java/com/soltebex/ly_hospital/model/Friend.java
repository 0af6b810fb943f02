/*
 * Changeable user record with id, name, avatar and department. Every field has a setter, so
 * entries can be built in code, as PersonalActivity does with only the id and the avatar.
 */
package com.soltebex.ly_hospital.model;

/**
 * A user the app can chat with (user/search), also kept in the database table of friends so the
 * chat screens can name and picture a sender offline. id is the chat user name.
 */
public class Friend {
    /**
     * An int here, while Contact keeps its uid as a string.
     */
    private int id;
    private String name;
    private String avatar;
    private String dept_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }
}
