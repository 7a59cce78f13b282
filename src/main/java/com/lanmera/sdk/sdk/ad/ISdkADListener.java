package com.lanmera.sdk.sdk.ad;

/**
 * Receives every ad event dispatched by XASdkAD, with an XASdkADCode code and an XASdkADEvent.
 */
public interface ISdkADListener {
    /**
     * The listener tells events apart by code, and obj carries the event.
     */
    void onResult(int code, Object obj);
}
