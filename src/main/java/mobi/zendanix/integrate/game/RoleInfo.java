/*
 * Role data the game passes to GameMethod.saveRoleInfo for the server event and for statistics.
 * Level and vip are kept as strings and turned into ints with CommonUtil.toInt for the server
 * event, while statistics gets the level string as is. roleType picks the event tag: "createRole"
 * 1, "enterServer" 2, "levelUp" 3, and 0 for any other value or null. sociaty only has a setter in
 * this class.
 */
package mobi.zendanix.integrate.game;

/**
 * 上报的角色信息
 */
public class RoleInfo {
    private String vip;
    private String level;
    private String roleName;
    private String roleId;
    private String areaId;
    private String area;
    /** createRole / enterServer / levelUp */
    private String roleType;
    /**
     * Left unset, it stays 0 and is reported as "0".
     */
    private long roleCreateTime;
    private String openId;
    private String sociaty;

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }
}
