/*
 * Stand-in for the Tenjin attribution SDK (an attribution service that cannot be had here): it
 * records and logs the calls it gets.
 */
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {
    public enum AppStoreType {
        unspecified, googleplay, amazon
    }

    private static TenjinSDK instance;
    public static int connects = 0;
    public AppStoreType appStore = AppStoreType.unspecified;
    private final String apiKey;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    /**
     * Counts and logs only; real SDK reports to Tenjin.
     */
    public void connect() {
        connects++;
        Log.d("TenjinSDK", "connect " + apiKey);
    }

    public void setAppStore(AppStoreType type) {
        appStore = type;
        Log.d("TenjinSDK", "setAppStore " + type);
    }
}
