package com.lanmera.sdk.sdk.pay;

/**
 * The outcome for one product; for a subscription, whether it is in force.
 */
public class PayResult {
    public String productId;
    /**
     * True only for a subscription that the store reports as PURCHASED.
     */
    public boolean expireValid;
    public long expireTime;
}
