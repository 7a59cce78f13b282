package com.lanmera.sdk.plug.max.ad;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.lanmera.sdk.sdk.XASdk;

/**
 * MAX rewarded video; it reports like the interstitial, and the reward through onAdResult.
 */
public class RewardAd extends IntersVideoAd {
    private MaxRewardedAd rewardedAd;

    @Override
    protected void doLoad(String id) {
        // The listeners are set again on every load, so the instance returned for this id reports
        // to this slot.
        rewardedAd = MaxRewardedAd.getInstance(id, XASdk.Inst().getActivity());
        rewardedAd.setListener(adListener);
        rewardedAd.setRevenueListener(revenueListener);
        rewardedAd.loadAd();
    }

    @Override
    protected void doShow() {
        rewardedAd.showAd();
    }
}
