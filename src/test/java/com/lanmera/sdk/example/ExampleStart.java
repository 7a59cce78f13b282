package com.lanmera.sdk.example;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example app as the host does and keeps the JavaScript the SDK sends back.
 */
public final class ExampleStart {
    /**
     * Every JavaScript string the SDK sends, in order.
     */
    public static final List<String> js = new ArrayList<>();

    private ExampleStart() {
    }

    /** The example with no plugs listed. */
    public static class NoPlugsApplication extends ExampleApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // An empty XA_PLUGS means no plug is created; it is set before super so XASdk reads
            // it.
            setMetaData(base, "XA_PLUGS", "");
            super.attachBaseContext(base);
        }
    }

    public static ActivityController<ExampleActivity> start() {
        // Puts Robolectric's clock at the real time, so code that depends on the date sees today.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        // Cleared before init, so strings sent during activity setup are dropped.
        js.clear();
        HelperInterface.init(js::add);
        // Lets work that init posted to the main looper finish before the test goes on.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Sets a key of the manifest meta-data, or removes it when value is null, for an Application
     * that does so before XASdk reads it.
     */
    public static void setMetaData(Context base, String key, String value) {
        // Robolectric's package info can be changed, and later meta-data reads see the change.
        Bundle meta = shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName()).applicationInfo.metaData;
        if (value == null) {
            meta.remove(key);
        } else {
            meta.putString(key, value);
        }
    }

    /**
     * The ad events of one code that XASdkAD dispatches from now on.
     */
    public static List<XASdkADEvent> adEvents(final int code) {
        final List<XASdkADEvent> events = new ArrayList<>();
        // The listener stays registered and sees only events dispatched after this call.
        XASdkAD.Inst().addListener((c, event) -> {
            if (c == code) {
                events.add((XASdkADEvent) event);
            }
        });
        return events;
    }

    public static String last() {
        // null when nothing has been sent yet.
        return js.isEmpty() ? null : js.get(js.size() - 1);
    }
}
