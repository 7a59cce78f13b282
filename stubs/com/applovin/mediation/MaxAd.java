/*
 * Stand-in for AppLovin MAX's MaxAd: an ad of plain values. Its revenue is 0.001 unless a test or
 * the example sets one for the ad unit with setRevenue.
 */
package com.applovin.mediation;

import java.util.HashMap;
import java.util.Map;

public class MaxAd {
    private static final Map<String, Double> revenues = new HashMap<>();

    public static void setRevenue(String adUnitId, double revenue) {
        revenues.put(adUnitId, revenue);
    }

    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    /**
     * Fixed here, while the real one names whichever network served the ad.
     */
    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        Double revenue = revenues.get(adUnitId);
        return revenue == null ? 0.001 : revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkPlacement() {
        return "placement-" + adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }
}
