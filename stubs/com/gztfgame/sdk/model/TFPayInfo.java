/*
 * Stand-in for the TF SDK's order data (com.gztfgame.sdk.model.TFPayInfo): the order fields the
 * game sets before ThirdPlatform.pay reads them.
 */
package com.gztfgame.sdk.model;

public class TFPayInfo {

    private static TFPayInfo instance;

    private String pay_type;
    private String extra;
    private String notify_urla;
    private String total_fee;
    private String server_id;
    private String money_type;
    private String serverName;
    private String role_name;
    private String cp_trade_id;
    private String role_id;
    private String productName;
    private String roleLevel;

    public static TFPayInfo getInstance() {
        if (instance == null) {
            instance = new TFPayInfo();
        }
        return instance;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNotify_urla() {
        return notify_urla;
    }

    public void setNotify_urla(String notify_urla) {
        this.notify_urla = notify_urla;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getMoney_type() {
        return money_type;
    }

    public void setMoney_type(String money_type) {
        this.money_type = money_type;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getCp_trade_id() {
        return cp_trade_id;
    }

    public void setCp_trade_id(String cp_trade_id) {
        this.cp_trade_id = cp_trade_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getroleLevel() {
        return roleLevel;
    }

    public void setroleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
