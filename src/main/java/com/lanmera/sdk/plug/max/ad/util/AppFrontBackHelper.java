/*
 * Counts the application's started activities with one lifecycle callback object. A start from
 * zero fires onFront and a stop back to zero fires onBack. register has to be called before any
 * activity starts; otherwise a later stop drives the count below zero and onBack is never
 * reported.
 */
package com.lanmera.sdk.plug.max.ad.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the front (an activity starts while none was started) and goes to
 * the back (the last started activity stops).
 */
public class AppFrontBackHelper {
    public interface OnAppStatusListener {
        void onFront();
        void onBack();
    }

    /**
     * Holds the number of activities currently between onStart and onStop.
     */
    private int started = 0;

    public void register(Application app, final OnAppStatusListener listener) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment tests the old value, so only a start from 0 to 1 fires
                // onFront. When one activity opens another, Android starts the new one before
                // stopping the old one, so the count goes 1, 2, 1 and neither callback fires.
                if (started++ == 0) {
                    listener.onFront();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement tests the new value, so only a stop from 1 to 0 fires onBack.
                if (--started == 0) {
                    listener.onBack();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
