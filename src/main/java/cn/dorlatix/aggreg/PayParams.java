/*
 * Plain holder for one payment's fields; setters store values without checks, so unset ints read 0
 * and unset strings null.
 */
package cn.dorlatix.aggreg;

/**
 * 支付参数
 */
public class PayParams {
    /**
     * A whole number with no currency stored beside it, so the unit is an agreement between caller
     * and plugin.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The getter and setter share this spelling, so renaming the field means renaming both
     * accessors and their callers.
     */
    private String cpOderId;
    private String extension;
    /**
     * A String here, while UserExtraData keeps its server id as an int, so copying between the two
     * needs a conversion.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * An int here, while UserExtraData keeps role level as a String; parsing is needed when moving
     * a level from one to the other.
     */
    private int roleLevel;
    private String notifyUrl;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCpOderId() {
        return cpOderId;
    }

    public void setCpOderId(String cpOderId) {
        this.cpOderId = cpOderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
