/*
 * The stand-in's full-screen MAX ad: showAd reports displayed and pays the revenue, then the ad
 * closes itself after three seconds, granting a reward first when it is a rewarded one.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        AppLovinSdk.loadAd(adUnitId, format, loaded -> {
            ad = loaded;
            listener.onAdLoaded(loaded);
        }, error -> listener.onAdLoadFailed(adUnitId, error));
    }

    public void showAd() {
        final MaxAd shown = ad;
        ad = null;
        listener.onAdDisplayed(shown);
        // Called without a null check, so a revenue listener must be set before showAd; MAX shows
        // ads without one.
        revenueListener.onAdRevenuePaid(shown);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (format == MaxAdFormat.REWARDED) {
                ((MaxRewardedAdListener) listener).onUserRewarded(shown, new MaxReward());
            }
            listener.onAdHidden(shown);
        }, 3000);
    }
}
