/*
 * Shows an AppLovin MAX banner as an overlay on the current activity. doLoad builds a fresh
 * MaxAdView for the given unit id inside the vertical LinearLayout held in root, and its listener
 * turns MAX callbacks into the inherited onLoad, onShow and onAdClick events. doShow attaches root
 * to the activity's content area at the top or bottom, sized by screen orientation, and doHide
 * detaches it again. doInit must run before doLoad or doShow, since both use root.
 */
package com.lanmera.sdk.plug.max.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

public class BannerAd extends MaxAdInst {

    private MaxAdView curAdView;
    private LinearLayout root;

    public BannerAd() {
        // Overrides the inherited reloadByShowSpace with 5000 for banners.
        reloadByShowSpace = 5000L;
    }

    @Override
    protected void doInit() {
        super.doInit();

        Context context = XASdk.Inst().getContext();

        // root is built once and reused by every load and show, so the container keeps its place
        // while the MaxAdView inside it is swapped.
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
    }

    private void onMaxLoad(boolean suc, XASdkADEvent event) {
        onLoad(suc, event);
    }

    private void onMaxShow(boolean suc, XASdkADEvent event) {
        // Display callbacks count only for a loaded ad, and once sucShow is set further display
        // callbacks are dropped, so onShow is reported at most once while sucShow stays true.
        if (loadState != AdInst.LoadState.LOADED) {
            return;
        }

        if (sucShow) {
            return;
        }

        onShow(suc, event);
    }

    @Override
    protected void doLoad(String id) {
        super.doLoad(id);

        // Empties root and destroys the previous view before building a new one, so root never
        // holds a stale banner and the old view is released.
        root.removeAllViews();

        if (curAdView != null) {
            curAdView.destroy();
        }

        MaxAdView adView = new MaxAdView(id, XASdk.Inst().getActivity());
        // curAdView is assigned before the listener is attached, so each callback can compare it
        // with its own adView and a view replaced by a later doLoad can no longer report loads,
        // shows or clicks.
        curAdView = adView;

        FrameLayout.LayoutParams params;
        int height = 150;
        // Layout param sizes are in pixels, so the view is full width and 150 pixels tall; doShow
        // later places it inside root.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        adView.setLayoutParams(params);

        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // ignore callbacks from a view that has since been replaced
                if (curAdView != adView) {
                    return;
                }
                onMaxLoad(true, genMaxEvent(ad));
                ad.getNetworkPlacement();
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                if (curAdView != adView) {
                    return;
                }
                onMaxLoad(false, genErrorEvent(error.getMessage()));
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                if (curAdView != adView) {
                    return;
                }
                onMaxShow(true, genMaxEvent(ad));
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                if (curAdView != adView) {
                    return;
                }
                onMaxShow(false, genMaxErrorEvent(ad, error.getMessage()));
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                logD("onAdHidden");
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                if (curAdView != adView) {
                    return;
                }
                onAdClick(genMaxEvent(ad));
            }

            @Override
            public void onAdExpanded(final MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
            }
        });
        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                onAdRevenue(ad);
            }
        });
        adView.loadAd();
    }

    @Override
    protected void doShow() {
        super.doShow();

        int w;
        int h;
        LinearLayout.LayoutParams params;
        // In landscape the banner takes half the screen width, e.g. a 2400-pixel-wide display
        // gives w = 1200; in portrait it spans the full width, and height wraps the content in
        // both cases.
        int orientation = XASdk.Inst().getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            w = XASdk.Inst().getActivity().getResources().getDisplayMetrics().widthPixels / 2;
            h = LinearLayout.LayoutParams.WRAP_CONTENT;
            params = new LinearLayout.LayoutParams(w, h);
        } else {
            w = LinearLayout.LayoutParams.MATCH_PARENT;
            h = LinearLayout.LayoutParams.WRAP_CONTENT;
            params = new LinearLayout.LayoutParams(w, h);
        }
        // root must be attached here before its params are cast to FrameLayout.LayoutParams below,
        // since the gravity set on them positions root within the content parent.
        XASdk.Inst().getActivity().addContentView(root, params);
        // showPos 0 pins the banner to the top; any other value pins it to the bottom, centred
        // horizontally either way.
        if (showPos == 0) {
            FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) root.getLayoutParams();
            rootParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) root.getLayoutParams();
            rootParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        root.addView(curAdView);
        // Requests a layout pass so the gravity changed on the already-added params takes effect.
        root.requestLayout();
    }

    @Override
    protected void doHide() {
        super.doHide();

        // Removing root only when it has a parent lets doHide run on a banner that is not shown;
        // without the removal, the next doShow would add a view that still has a parent, which
        // Android rejects.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        onHide();
    }

    @Override
    protected void doTick() {
        super.doTick();
    }
}
