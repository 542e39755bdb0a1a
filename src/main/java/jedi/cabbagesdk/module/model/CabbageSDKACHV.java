/*
 * Role data the game fills in for a role report. CabbageSDK.submitACHV reads the role id and name,
 * level, server id and name, vip, data type and creation time, and turns each int into a string
 * for the channel adapter. When roleCTime is null it puts the current time in seconds for data
 * type 1 and "0" for any other type. openUID, user_id and yuanbao only have setters in this class.
 */
package jedi.cabbagesdk.module.model;

/**
 * 角色数据上报
 */
public class CabbageSDKACHV {
    private String openUID;
    private String roleCTime;
    private int user_id;
    private String roleId;
    private String roleName;
    /**
     * Sent as String.valueOf(level), so level 12 becomes "12".
     */
    private int level;
    private String serverID;
    private String serverName;
    private int vip;
    private int yuanbao;
    /** 1 创建角色 2 进入游戏 3 角色升级 */
    private int dataType;

    public void setOpenUID(String openUID) {
        this.openUID = openUID;
    }

    /** Creation time in seconds as a decimal string; null when the game gave none. */
    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setYuanbao(int yuanbao) {
        this.yuanbao = yuanbao;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
