package com.lanmera.sdk.sdk.ad;

import org.json.JSONObject;

/**
 * One ad event as the ad slots fill it and the listeners read it.
 */
public class XASdkADEvent {
    public AdInst.AdType type;
    public AdInst.InstType instType;
    public JSONObject eventParams;
    public String plugName;
    public boolean success;
    public boolean isReward;
    public String message;
    public long loadAdTime;
    /**
     * A single impression can be under one cent; RevenueTest shows such amounts carried until
     * their sum reaches a cent.
     */
    public double revenue;
    public String revenueCurrency;
    public String adChannel;
    public String adIdea;
    public String adChannelIdeaPos;
    public String displayName;
}
