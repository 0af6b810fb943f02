/*
 * Pairs one liker's avatar and name; both are set only by the constructor, and no setter changes
 * them later.
 */
package com.soltebex.ly_hospital.model;

/**
 * One user who liked a question.
 */
public class Praise {
    private String avatar;
    private String name;

    public Praise(String avatar, String name) {
        this.avatar = avatar;
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }
}
