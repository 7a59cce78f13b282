/*
 * Stand-in for AppLovin MAX's native ad view: the game's layout through a binder, or the
 * stand-in's plain template. The loader fills it; it pays the revenue when attached to a window.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;
    Runnable onShown;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        addView(binder.mainView);
    }

    MaxNativeAdView(Context context) {
        super(context);
        this.binder = null;
        TextView template = new TextView(context);
        template.setBackgroundColor(Color.rgb(0, 150, 136));
        template.setTextColor(Color.WHITE);
        template.setGravity(Gravity.CENTER);
        addView(template, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the ad's text and media; returns the view that reports a click.
     */
    View render(String title) {
        if (binder == null) {
            ((TextView) getChildAt(0)).setText(title);
            return this;
        }
        ((TextView) findViewById(binder.titleId)).setText(title);
        ((TextView) findViewById(binder.bodyId)).setText("An ad from the stand-in network");
        View media = new View(getContext());
        media.setBackgroundColor(Color.rgb(255, 193, 7));
        ((ViewGroup) findViewById(binder.mediaId)).addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return findViewById(binder.callToActionId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onShown != null) {
            onShown.run();
        }
    }
}
