/*
 * Stand-in for Play's in-app review ReviewManager (a store app that cannot be had here): a review
 * flow is always granted; launching it records the activity and logs, and completes at once.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    static final ReviewManager instance = new ReviewManager();
    public Activity launchedOn;

    public Task<ReviewInfo> requestReviewFlow() {
        Task<ReviewInfo> task = new Task<>();
        task.setResult(new ReviewInfo());
        return task;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        launchedOn = activity;
        Log.d("ReviewManager", "review flow launched on " + activity);
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
