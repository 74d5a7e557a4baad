package com.rentetix.master.entity.pay;

/**
 * Ad order returned by the server: the order id, the ad placement id and the ad scene id.
 */
public class CYMasterGotAdPayInfo {
    private String order_id;
    private String ad_id;
    private String scene_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    @Override
    public String toString() {
        return "CYMasterGotAdPayInfo{order_id='" + order_id + "', ad_id='" + ad_id + "', scene_id='" + scene_id + "'}";
    }
}
