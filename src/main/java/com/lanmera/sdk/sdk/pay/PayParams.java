package com.lanmera.sdk.sdk.pay;

/**
 * What the game asks to buy.
 */
public class PayParams {
    public String productId;
    public String productName;
    /**
     * pay sends only productId to the store; the store's own details set the charge.
     */
    public long price;
}
