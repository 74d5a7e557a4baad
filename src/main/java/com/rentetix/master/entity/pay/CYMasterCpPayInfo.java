/*
 * Mutable bean that the game fills with an order's user, product, amount, zone and extra data
 * before asking for payment. Every field has a plain getter and setter; nothing here checks,
 * converts or derives a value, so the caller is responsible for consistent data.
 */
package com.rentetix.master.entity.pay;

import com.rentetix.master.entity.user.CYMasterCpUserInfo;

/**
 * Order the game asks the SDK to pay. amount is in yuan.
 */
public class CYMasterCpPayInfo {
    /**
     * Not part of toString, so the user data does not show when the order is logged.
     */
    private CYMasterCpUserInfo cpUserInfo;
    private String developerUrl;
    /**
     * Kept as text rather than a number, so a value such as "6.00" passes unchanged; nothing here
     * parses or validates it.
     */
    private String amount;
    /**
     * An int that stays 0 when never set, as does count.
     */
    private int ratio;
    private String productName;
    private String productId;
    private String appName;
    private String zoneId;
    private String zoneName;
    private String terminalId;
    private String extraData;
    /**
     * Stored separately from productName; nothing here builds one from the other or from count.
     */
    private String productNameNoCount;
    private int count;

    public CYMasterCpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(CYMasterCpUserInfo cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getDeveloperUrl() {
        return developerUrl;
    }

    public void setDeveloperUrl(String developerUrl) {
        this.developerUrl = developerUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getProductNameNoCount() {
        return productNameNoCount;
    }

    public void setProductNameNoCount(String productNameNoCount) {
        this.productNameNoCount = productNameNoCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // Leaves out cpUserInfo, developerUrl and productNameNoCount; unset String fields print as
        // null and unset ints as 0.
        return "CYMasterCpPayInfo{amount='" + amount + "', ratio=" + ratio + ", productName='" + productName
                + "', productId='" + productId + "', appName='" + appName + "', zoneId='" + zoneId
                + "', zoneName='" + zoneName + "', terminalId='" + terminalId + "', extraData='" + extraData
                + "', count=" + count + "}";
    }
}
