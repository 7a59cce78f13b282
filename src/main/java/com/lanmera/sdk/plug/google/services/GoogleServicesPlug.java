/*
 * A plug registered under the name "google_services" that XASdk.callPlug reaches by that name.
 * plugCall dispatches on the function name, ignores its arguments and returns null in every case.
 * Both actions take the current activity from XASdk, so they need onActivityCreate to have run
 * already. None of the lifecycle hooks does anything.
 */
package com.lanmera.sdk.plug.google.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.plugs.IPlug;

/**
 * Google Play services the game calls by name: the in-app review prompt and the game's store page.
 */
public class GoogleServicesPlug implements IPlug {
    private static final String TAG = "XASdk-GoogleServices";

    @Override
    public String getName() {
        return "google_services";
    }

    @Override
    public Object plugCall(String funName, Object... args) {
        switch (funName) {
            case "showReviewAlert":
                showReviewAlert();
                break;
            case "startAppStore":
                startAppStore();
                break;
            // An unknown function name is silently ignored.
            default:
                break;
        }
        return null;
    }

    private void showReviewAlert() {
        final Activity activity = XASdk.Inst().getActivity();
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        // The review request completes asynchronously. On success the ReviewInfo from the task is
        // passed to launchReviewFlow, whose own completion is not observed; on failure the result
        // is only logged.
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                manager.launchReviewFlow(activity, task.getResult());
            } else {
                Log.e(TAG, "review flow not granted: " + task.getException());
            }
        });
    }

    private void startAppStore() {
        Activity activity = XASdk.Inst().getActivity();
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Log.d(TAG, "startAppStore: " + uri);
        // Starts whichever app handles the market: scheme, through the game's activity.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onAppCreate(Application app) {
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityRestart() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestory() {
    }
}
