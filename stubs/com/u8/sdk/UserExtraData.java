// Stand-in for the U8SDK framework (not served): a role report of the game (type 2 create,
// 3 enter game, 4 level up).
package com.u8.sdk;

public class UserExtraData {
    private final int dataType;
    private final String roleID, roleName, roleLevel, serverID, serverName;

    public UserExtraData(int dataType, String roleID, String roleName, String roleLevel, String serverID, String serverName) {
        this.dataType = dataType;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverID = serverID;
        this.serverName = serverName;
    }

    public int getDataType() {
        return dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }
}
