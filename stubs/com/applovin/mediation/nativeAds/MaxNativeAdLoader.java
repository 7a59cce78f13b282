/*
 * Stand-in for AppLovin MAX's native ad loader: loads as the stand-in's other ads do and fills the
 * given view, or its own template view when none is given.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(final MaxNativeAdView given) {
        AppLovinSdk.loadAd(adUnitId, MaxAdFormat.NATIVE, ad -> {
            MaxNativeAdView view = given != null ? given : new MaxNativeAdView(context);
            view.render("Native ad " + adUnitId).setOnClickListener(v -> listener.onNativeAdClicked(ad));
            // Once shown, this needs a revenue listener, while the real loader treats it as
            // optional.
            view.onShown = () -> revenueListener.onAdRevenuePaid(ad);
            listener.onNativeAdLoaded(view, ad);
        }, error -> listener.onNativeAdLoadFailed(adUnitId, error));
    }
}
