/*
 * Plain holder for one product of a channel's product list. price is kept as the text the channel
 * reports, not as an int, so any format passes through unparsed, and toString gives a one-line
 * form for logs.
 */
package com.taldalia.sdk;

/**
 * One product of a channel product query.
 */
public class ProductQueryResult {

    private String productId;
    private String productName;
    private String price;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "ProductQueryResult{productId=" + productId + ", productName=" + productName + ", price=" + price + "}";
    }
}
