/*
 * A mutable holder for the role data the game reports: an int dataType that selects the kind of
 * report, plus server name, role name and role level. The level is kept as a String, and unset
 * fields stay null with dataType 0.
 */
package com.obmenia;

/**
 * 游戏上报的角色数据。渠道插件上报 dataType 2（角色信息）和 4（角色升级）。
 */
public class UserExtraData {
    private int dataType;
    private String serverName;
    private String roleName;
    private String roleLevel;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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
}
