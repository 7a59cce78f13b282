/*
 * Loads a MAX native ad through MaxNativeAdLoader and keeps the rendered view and ad from the
 * latest successful load. doShow lays a vertical LinearLayout over the activity content and puts
 * that view in it; doHide detaches the layout. The container is created once in doInit and reused
 * for every show. Its height comes from the field that subclass constructors overwrite. Load,
 * click and revenue callbacks feed the inherited reporting methods.
 */
package com.lanmera.sdk.plug.max.ad;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.lanmera.sdk.sdk.XASdk;

/**
 * MAX native ad from the network's template, shown in the banner place: at the bottom, or at the
 * top when showPos is 0. The bigger kinds extend it with another height.
 */
public class NativeBannerAd extends MaxAdInst {
    /**
     * Created once in doInit and reused on every show; subclasses add their own views to it after
     * super.doShow.
     */
    protected LinearLayout root;
    /**
     * The value is in pixels for the layout params; for example, 150 gives a 150 px strip.
     * MATCH_PARENT is also accepted and fills the screen.
     */
    protected int height = 150;
    /**
     * Replaced only on a successful load, so a failed load leaves the earlier view in place.
     */
    private MaxNativeAdView nativeAdView;
    private MaxAd nativeAd;

    @Override
    protected void doInit() {
        // Takes its context from XASdk, so doInit has to run after the SDK has received a context.
        root = new LinearLayout(XASdk.Inst().getContext());
        root.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void doLoad(String id) {
        MaxNativeAdLoader loader = new MaxNativeAdLoader(id, XASdk.Inst().getActivity());
        // A new loader, with its own listeners, is created for each load.
        loader.setRevenueListener(this::onAdRevenue);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                nativeAdView = view;
                nativeAd = ad;
                onLoad(true, genMaxEvent(ad));
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                onLoad(false, genErrorEvent(error.getMessage()));
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                onAdClick(genMaxEvent(ad));
            }
        });
        loader.loadAd();
    }

    @Override
    protected void doShow() {
        // The show is reported before the view is attached.
        onShow(true, genMaxEvent(nativeAd));
        // showPos 0 places the ad at the top; any other value places it at the bottom. Both are
        // centred horizontally; showPos 1, for example, gives BOTTOM | CENTER_HORIZONTAL.
        int gravity = (showPos == 0 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        // addContentView adds the container to the activity's content FrameLayout, so FrameLayout
        // params carry the gravity.
        XASdk.Inst().getActivity().addContentView(root,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        // Cleared first because the container is reused, and would otherwise still hold the view
        // from an earlier show.
        root.removeAllViews();
        root.addView(nativeAdView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    protected void doHide() {
        // Removes the container only when it is attached, so hiding before any show, or hiding
        // twice, still reaches onHide.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        onHide();
    }
}
