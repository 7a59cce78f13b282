package com.lanmera.sdk.plug.max.ad.admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

/**
 * AdMob app-open ad shown when the app comes back to the front. Its revenue is the configured
 * admob_splash_revenue, so that it competes with the interstitials.
 */
public class AdMobSplashAd extends AdMobIntersVideoAd {
    private AppOpenAd appOpenAd;

    @Override
    protected XASdkADEvent genAdMobEvent() {
        // Load and show events of this kind use genAdMobAdEvent instead of the plain AdMob event.
        return genAdMobAdEvent();
    }

    @Override
    protected void doLoad(String id) {
        AppOpenAd.load(XASdk.Inst().getContext(), id, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                onLoad(true, genAdMobEvent());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                onLoad(false, genErrorEvent(error.getMessage()));
            }
        });
    }

    @Override
    protected void doShow() {
        // The inherited callback makes a dismissed app-open ad hide like an interstitial.
        appOpenAd.setFullScreenContentCallback(contentCallback);
        appOpenAd.show(XASdk.Inst().getActivity());
    }
}
