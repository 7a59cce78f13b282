package com.lanmera.sdk.plug.max.ad;

import android.view.ViewGroup;
import android.widget.Button;

/**
 * MAX native ad shown full screen as an interstitial, with a button that closes it.
 */
public class NativeTempInterAd extends NativeBannerAd {
    public NativeTempInterAd() {
        // The root is MATCH_PARENT and covers the whole content area.
        height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void doShow() {
        super.doShow();
        // A clickable root takes the taps, so they do not reach the game behind it.
        root.setClickable(true);
        Button close = new Button(root.getContext());
        close.setText(R.string.xa_inters_close);
        close.setOnClickListener(v -> hideBySdk());
        // At index 0 in the vertical root, the button sits above the ad.
        root.addView(close, 0);
    }
}
