/*
 * Stand-in for AppLovin MAX's AppLovinSdk (an ad service that cannot be had here). It initializes
 * at once, on the main looper. setNetworkUnreachable(true), called only by a test or the example,
 * makes every MAX load fail with "Failed to connect to ms.applvn.com".
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

import java.util.function.Consumer;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final AppLovinSdk instance = new AppLovinSdk();
    private static boolean networkUnreachable = false;
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();

    public static void setNetworkUnreachable(boolean unreachable) {
        networkUnreachable = unreachable;
    }

    /**
     * How the stand-in's ads load: after a second on the main looper, an ad of plain values, or
     * the connection error while the network is unreachable.
     */
    public static void loadAd(final String adUnitId, final MaxAdFormat format, final Consumer<MaxAd> loaded, final Consumer<MaxError> failed) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (networkUnreachable) {
                failed.accept(new MaxError("Failed to connect to ms.applvn.com"));
            } else {
                loaded.accept(new MaxAd(adUnitId, format));
            }
        }, 1000);
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    /**
     * Only logs here; AppLovin's SDK records the provider for its mediation.
     */
    public void setMediationProvider(String provider) {
        Log.d("AppLovinSdk", "mediation provider " + provider);
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(instance.configuration));
    }
}
