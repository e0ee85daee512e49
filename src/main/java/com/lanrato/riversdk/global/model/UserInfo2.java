/*
 * Snapshot of the current user and role, set once through the constructor and only read
 * afterwards.
 */
package com.lanrato.riversdk.global.model;

/**
 * Current user and role, as handed to the user-center page (Gson).
 */
public class UserInfo2 {

    /**
     * Every value is a String, role level included, so each reaches the page exactly as given; the
     * field names are the JSON keys.
     */
    private String roleId;
    private String serverId;
    private String roleLevel;
    private String roleName;
    private String userId;
    private String account;

    /**
     * Order is roleId, serverId, roleLevel, roleName, userId, account; since all are Strings,
     * swapped arguments still compile.
     */
    public UserInfo2(String roleId, String serverId, String roleLevel, String roleName, String userId, String account) {
        this.roleId = roleId;
        this.serverId = serverId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.userId = userId;
        this.account = account;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }
}
