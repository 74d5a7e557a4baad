/*
 * Mutable carrier of one purchase. The game fills it and passes it to TaldaLiaSDK.pay, which
 * copies the fields into the order request and then hands this same object, with orderID and
 * extData now set from the server answer, to the channel IPay.
 */
package com.taldalia.sdk;

/**
 * One payment request from the game. price is in fen. orderID and extData come from the
 * TaldaLia order server (TaldaLiaSDK.pay) before the request reaches the channel IPay.
 */
public class PayParams {

    /**
     * Sent as buy_num; int fields go out as decimal strings, so one never set is sent as "0"
     * rather than left out.
     */
    private int buyNum;
    private int coinNum;
    private int ratio;
    /**
     * Sent under the key price as a decimal string, e.g. 600 becomes "600"; no conversion or check
     * happens on the way.
     */
    private int price;
    /**
     * String fields are sent under snake_case keys (product_id here); a null one is sent as an
     * empty string, never omitted.
     */
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private int vip;
    /**
     * Sent under the key notify_url in the order request.
     */
    private String payNotifyUrl;
    private String currency;
    private String extension;
    /**
     * Overwritten by TaldaLiaSDK.pay with the server's order_id before the channel sees this
     * object; a value the game sets here is not part of the order request.
     */
    private String orderID;
    /**
     * Set from the server's ext_data: null when the key is absent or JSON null, otherwise its
     * text, so {"k":1} arrives as the string {"k":1}.
     */
    private String extData;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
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

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    @Override
    public String toString() {
        // One-line form for logs; coinNum, ratio, currency and payNotifyUrl are not included.
        return "PayParams{productId=" + productId + ", productName=" + productName + ", price=" + price
                + ", buyNum=" + buyNum + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + ", vip=" + vip
                + ", orderID=" + orderID + ", extData=" + extData + ", extension=" + extension + "}";
    }
}
