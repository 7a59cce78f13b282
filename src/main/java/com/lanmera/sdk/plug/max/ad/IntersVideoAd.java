package com.lanmera.sdk.plug.max.ad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.lanmera.sdk.sdk.XASdk;

/**
 * MAX interstitial; a new ad object is made for each load, since each load may use another id.
 * The SDK closing the ad hides the slot.
 */
public class IntersVideoAd extends MaxAdInst {
    private MaxInterstitialAd interstitialAd;

    /**
     * Kept as a field so every new ad object gets the same listener instance.
     */
    protected final MaxAdRevenueListener revenueListener = this::onAdRevenue;

    /**
     * Shared with the rewarded kind, which alone hears onUserRewarded.
     */
    protected final MaxRewardedAdListener adListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            onLoad(true, genMaxEvent(ad));
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // A failed load has no MaxAd, so the event carries only the message.
            onLoad(false, genErrorEvent(error.getMessage()));
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            onShow(true, genMaxEvent(ad));
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            onShow(false, genMaxErrorEvent(ad, error.getMessage()));
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Closing reports through hideBySdk, not through doHide.
            hideBySdk();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            onAdClick(genMaxEvent(ad));
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            // Interstitials never call this, so onAdResult comes only from the rewarded kind.
            onAdResult(genMaxEvent(ad));
        }
    };

    @Override
    protected void doLoad(String id) {
        // Each load replaces the previous object, so doShow shows the last one loaded.
        interstitialAd = new MaxInterstitialAd(id, XASdk.Inst().getActivity());
        interstitialAd.setListener(adListener);
        interstitialAd.setRevenueListener(revenueListener);
        interstitialAd.loadAd();
    }

    @Override
    protected void doShow() {
        interstitialAd.showAd();
    }

    /**
     * A full-screen ad closes itself; the slot only reports the hide.
     */
    @Override
    protected void doHide() {
        onHide();
    }
}
