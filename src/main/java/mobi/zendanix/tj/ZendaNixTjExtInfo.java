/*
 * Holds the extra fields of one event, grouped for user actions, crashes, account and role, and
 * payment. Each event type fills only its own group. When Gson encodes it inside the event, unset
 * strings are left out, while userActionEventID, userActionEventNumber and money appear as 0.
 */
package mobi.zendanix.tj;

/**
 * 事件扩展信息：随事件类型不同填写不同字段
 */
public class ZendaNixTjExtInfo {
    private String tjReceiveTime;
    private String tjReceiveEventNumber;
    // 用户行为
    private int userActionEventID;
    private int userActionEventNumber;
    private String userActionPage;
    private String userActionTime;
    private String userActionResult;
    private String userActionAttach;
    // 崩溃
    private String crashType;
    private String crashContent;
    /**
     * Gson uses field names as JSON keys, so accout and networkType must keep their exact
     * spelling. Renaming either would change the keys that are sent.
     */
    private String accout;
    private String networkType;
    // 账号与角色
    private String registerTime;
    private String lastLoginTime;
    /**
     * All role values are kept as text; level arrives as a String from ZendaNixTjSdk.reportRole
     * and is stored unchanged.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String level;
    private String castleRank;
    // 支付
    private int money;
    private String csdkOrder;
    private String key;

    public void setTjReceiveTime(String tjReceiveTime) { this.tjReceiveTime = tjReceiveTime; }
    public void setTjReceiveEventNumber(String tjReceiveEventNumber) { this.tjReceiveEventNumber = tjReceiveEventNumber; }
    public int getUserActionEventID() { return userActionEventID; }
    public void setUserActionEventID(int userActionEventID) { this.userActionEventID = userActionEventID; }
    public int getUserActionEventNumber() { return userActionEventNumber; }
    public void setUserActionEventNumber(int userActionEventNumber) { this.userActionEventNumber = userActionEventNumber; }
    public void setUserActionPage(String userActionPage) { this.userActionPage = userActionPage; }
    public void setUserActionTime(String userActionTime) { this.userActionTime = userActionTime; }
    public void setUserActionResult(String userActionResult) { this.userActionResult = userActionResult; }
    public void setUserActionAttach(String userActionAttach) { this.userActionAttach = userActionAttach; }
    public void setCrashType(String crashType) { this.crashType = crashType; }
    public void setCrashContent(String crashContent) { this.crashContent = crashContent; }
    public void setAccout(String accout) { this.accout = accout; }
    public void setNetworkType(String networkType) { this.networkType = networkType; }
    public void setRegisterTime(String registerTime) { this.registerTime = registerTime; }
    public void setLastLoginTime(String lastLoginTime) { this.lastLoginTime = lastLoginTime; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setLevel(String level) { this.level = level; }
    public String getCastleRank() { return castleRank; }
    public int getMoney() { return money; }
    public void setMoney(int money) { this.money = money; }
    public String getCsdkOrder() { return csdkOrder; }
    public void setCsdkOrder(String csdkOrder) { this.csdkOrder = csdkOrder; }
    public String getKey() { return key; }
}
