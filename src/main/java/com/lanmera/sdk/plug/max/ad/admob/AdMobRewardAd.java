/*
 * Loads a RewardedAd in place of an interstitial. When shown, it reports the earned reward through
 * onAdResult and keeps the parent's full-screen callback for show, click and dismissal.
 */
package com.lanmera.sdk.plug.max.ad.admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lanmera.sdk.sdk.XASdk;

/**
 * AdMob rewarded video, the fallback when the MAX rewarded video fails.
 */
public class AdMobRewardAd extends AdMobIntersVideoAd {
    /**
     * Set only in onAdLoaded, so doShow relies on an earlier successful load.
     */
    private RewardedAd rewardedAd;

    @Override
    protected void doLoad(String id) {
        RewardedAd.load(XASdk.Inst().getContext(), id, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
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
        rewardedAd.setFullScreenContentCallback(contentCallback);
        // The reward arrives through this listener, separately from the dismiss callback. A user
        // who closes the ad early therefore produces a hide with no result.
        rewardedAd.show(XASdk.Inst().getActivity(), reward -> onAdResult(genAdMobEvent()));
    }
}
