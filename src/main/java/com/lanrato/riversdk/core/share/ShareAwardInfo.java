/*
 * Four string fields with get/set pairs and no checks. The no-arg constructor leaves every field
 * null for setters to fill later. The four-argument constructor takes the values in the order
 * award id, server id, role id, role name, so callers must keep that order, since swapped strings
 * still compile.
 */
package com.lanrato.riversdk.core.share;

/**
 * What a share with award asks the award server for: the award (achievement) and the role that
 * receives it.
 */
public class ShareAwardInfo {

    private String awardId;
    private String serverId;
    private String roleId;
    private String roleName;

    public ShareAwardInfo() {
    }

    public ShareAwardInfo(String awardId, String serverId, String roleId, String roleName) {
        this.awardId = awardId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public String getAwardId() {
        return awardId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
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
}
