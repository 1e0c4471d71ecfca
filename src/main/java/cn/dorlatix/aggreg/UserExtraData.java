/*
 * Plain holder for the role data that YFUser passes to the user plugin and to
 * SdkHelper.reportUserData. No field is validated, and unset fields keep Java defaults: 0 for
 * numbers, null for strings.
 */
package cn.dorlatix.aggreg;

/**
 * 角色信息
 */
public class UserExtraData {
    private int dataType;
    /**
     * An int, unlike PayParams' String serverId, so a non-numeric server id cannot be stored here.
     */
    private int serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * A String here, while PayParams holds role level as an int.
     */
    private String roleLevel;
    private int moneyNum;
    /**
     * A long, so values beyond the int range fit; its unit is whatever the caller passes.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    private String vip;
    /**
     * Stored as a bare int code; this class defines no meaning for its values.
     */
    private int roleGender;
    private String professionID;
    private String professionName;
    private String power;
    private String partyID;
    private String partyName;
    private String partyMasterID;
    private String partyMasterName;

    public int getDataType() {
        return dataType;
    }

    /**
     * Accepts any int; what each type means is left to whoever receives the data.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getVip() {
        return vip;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public String getProfessionID() {
        return professionID;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getPower() {
        return power;
    }

    public String getPartyID() {
        return partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyMasterID() {
        return partyMasterID;
    }

    public String getPartyMasterName() {
        return partyMasterName;
    }
}
