/* Stand-in for Play's in-app review ReviewManagerFactory (a store app that cannot be had here). */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return ReviewManager.instance;
    }
}
