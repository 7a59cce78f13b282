/*
 * Loads an AdMob InterstitialAd with a plain AdRequest and shows it on the XASdk activity. AdMob's
 * load and full-screen callbacks are turned into the inherited onLoad, onShow, onAdClick and hide
 * reports. Subclasses reuse contentCallback and genAdMobEvent and replace only how the ad is
 * loaded and shown. doShow depends on an earlier successful load, because interstitialAd is set
 * only in onAdLoaded.
 */
package com.lanmera.sdk.plug.max.ad.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lanmera.sdk.plug.max.ad.MaxAdInst;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

/**
 * AdMob interstitial, the fallback when the MAX interstitial fails. The other AdMob kinds extend
 * it with their own load and show.
 */
public class AdMobIntersVideoAd extends MaxAdInst {
    /**
     * Set only by a successful load and kept until the next successful one.
     */
    private InterstitialAd interstitialAd;

    /**
     * Tags the event with plugName "admob_ad"; the remaining fields come from genAdEvent.
     */
    protected XASdkADEvent genAdMobEvent() {
        XASdkADEvent event = genAdEvent();
        event.plugName = "admob_ad";
        return event;
    }

    /**
     * One callback object serves every show and every subclass; it is attached just before each
     * show.
     */
    protected final FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            onShow(true, genAdMobEvent());
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError error) {
            onShow(false, genErrorEvent(error.getMessage()));
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // A dismissal is reported through hideBySdk, just as the MAX full-screen kinds report
            // onAdHidden.
            hideBySdk();
        }

        @Override
        public void onAdClicked() {
            onAdClick(genAdMobEvent());
        }
    };

    @Override
    protected void doLoad(String id) {
        // Loading is asynchronous, and onLoad is called only from this callback.
        InterstitialAd.load(XASdk.Inst().getContext(), id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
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
        // The callback is attached before show() so that the show event is not missed.
        interstitialAd.setFullScreenContentCallback(contentCallback);
        interstitialAd.show(XASdk.Inst().getActivity());
    }

    /**
     * A full-screen ad closes itself; the slot only reports the hide.
     */
    @Override
    protected void doHide() {
        onHide();
    }
}
