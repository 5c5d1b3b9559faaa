/*
 * A plain mutable holder for one purchase, covering price, product, order, role, server and notify
 * URL. The game fills it through the setters and readers use the getters; no field is checked
 * here.
 */
package com.obmenia;

/**
 * 游戏传入的支付参数，价格单位为元。
 */
public class PayParams {
    /**
     * A double cannot hold most decimal amounts exactly (0.1 yuan is slightly off), so converting
     * this to whole fen needs rounding rather than truncation.
     */
    private double price;
    /**
     * Fields that are never set stay null, and price stays 0.0.
     */
    private String productId;
    private String productName;
    private String orderID;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String payNotifyUrl;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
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

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }
}
