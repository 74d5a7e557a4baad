package com.rentetix.master.entity.pay;

/**
 * Result of a finished payment: the order id.
 */
public class CYMasterGotPayInfo {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
