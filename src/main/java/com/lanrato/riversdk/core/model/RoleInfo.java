/*
 * A mutable holder of a game role's id, name, level and server id, all kept as strings.
 */
package com.lanrato.riversdk.core.model;

/**
 * 游戏角色信息
 */
public class RoleInfo {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;

    /**
     * Leaves every field null until the setters run.
     */
    public RoleInfo() {
    }

    /**
     * The arguments go in the order id, name, level, server id; all four are strings, so the level
     * is passed as text.
     */
    public RoleInfo(String roleId, String roleName, String roleLevel, String serverId) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
