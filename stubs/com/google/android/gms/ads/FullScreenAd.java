/*
 * The stand-in's full-screen AdMob ad: a load answers after a second on the main looper; a show
 * reports showed, then the ad closes itself after three seconds.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    protected static <T> void load(final T ad, final AdLoadCallback<T> loadCallback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> loadCallback.onAdLoaded(ad), 1000);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * beforeClose, when given, runs as the ad closes, before the callback hears of it.
     */
    protected void showThenClose(final Runnable beforeClose) {
        // Throws NullPointerException if no callback was set; Google's ads show without one.
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (beforeClose != null) {
                beforeClose.run();
            }
            callback.onAdDismissedFullScreenContent();
        }, 3000);
    }
}
