/*
 * Holds one paid order that still has to be reported: order id, product name and number, payment
 * method and amount. Every field is a String kept exactly as received, with plain getters and
 * setters and no checks or conversion.
 */
package com.cs.csgamesdk.http.response;

/**
 * A paid order waiting to be reported to the media SDK.
 */
public class ReportOrder {

    private String order_id;
    private String product_name;
    private String product_number;
    private String pay_way;
    /**
     * The amount is text, not a number, so any sum or comparison must parse it first.
     */
    private String pay_money;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_number() {
        return product_number;
    }

    public void setProduct_number(String product_number) {
        this.product_number = product_number;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }
}
