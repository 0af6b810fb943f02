// Stand-in for EaseUI, written for this app: a chat user as shown in lists.
package com.hyphenate.easeui.domain;

import android.text.TextUtils;

public class EaseUser {
    private final String username;
    private String nick;
    private String avatar;
    private String initialLetter;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /** The user name while no nick is set. */
    public String getNick() {
        return TextUtils.isEmpty(nick) ? username : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** As set, else the upper-case first letter of the nick, or "#" when that is no Latin letter. */
    public String getInitialLetter() {
        if (initialLetter != null) {
            return initialLetter;
        }
        String name = getNick();
        char first = TextUtils.isEmpty(name) ? '#' : Character.toUpperCase(name.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
}
