/*
 * Read-only record of one chat group: its id, name, owner, member list and the membersonly flag.
 */
package com.soltebex.ly_hospital.model;

import java.util.List;

/**
 * One chat group of group/query, also a database entity: id is the chat group id, members the
 * members' user names. membersonly marks the groups only members may join, the ones the app keeps.
 */
public class GroupData {
    private String id;
    private String name;
    private String owner;
    /**
     * Member user names are strings, the same form as a Contact uid.
     */
    private List<String> members;
    private boolean membersonly;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return members;
    }

    public boolean isMembersonly() {
        return membersonly;
    }
}
