package com.lanmera.sdk.sdk.pay;

/**
 * A product's details as the store gives them.
 */
public class ProductInfo {
    public String id;
    public String name;
    public String desc;
    public String type;
    /**
     * The store's formatted price text, such as "$0.99", not a number.
     */
    public String price;
    public String priceCurrencyCode;
}
