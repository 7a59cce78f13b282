/*
 * Small replacement for Firebase Analytics (a Google server that cannot be had here): it keeps
 * each logged event in `logged` and writes it to android.util.Log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    public static final class Param {
        public static final String VALUE = "value";
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String CURRENCY = "currency";
    }

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    public final List<Bundle> logged = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * The event name is kept in the bundle under "event".
     */
    public void logEvent(String name, Bundle params) {
        // Null params throw here, which Firebase allows.
        Bundle event = new Bundle(params);
        event.putString("event", name);
        logged.add(event);
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
