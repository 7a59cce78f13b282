/*
 * Stand-in for AppLovin MAX's banner view: a plain coloured View with the ad's name. It reports
 * displayed, and pays its revenue, each time it is attached to a window; a tap reports a click.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends TextView {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.rgb(33, 150, 243));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Banner ad " + adUnitId);
        setOnClickListener(v -> {
            if (ad != null) {
                listener.onAdClicked(ad);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Loads once and never refreshes, whereas a MAX banner refreshes on its own.
     */
    public void loadAd() {
        AppLovinSdk.loadAd(adUnitId, MaxAdFormat.BANNER, loaded -> {
            ad = loaded;
            listener.onAdLoaded(loaded);
        }, error -> listener.onAdLoadFailed(adUnitId, error));
    }

    public void destroy() {
        ad = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            listener.onAdDisplayed(ad);
            // Called without a null check, so a revenue listener must be set before the view is
            // attached; MAX works without one.
            revenueListener.onAdRevenuePaid(ad);
        }
    }
}
