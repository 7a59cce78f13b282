/*
 * Robolectric checks of two store hooks the game reaches through HelperInterface: the in-app
 * review request and the store page. Each test starts the example activity, calls the hook, and
 * then drains the main looper, because the effect only shows after the posted work has run.
 */
package com.lanmera.sdk.plug.google.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.example.ExampleActivity;
import com.lanmera.sdk.example.ExampleStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GoogleServicesJobsTest {
    @Test
    public void reviewFlowLaunchesOnTheActivity() {
        ExampleActivity activity = ExampleStart.start().get();
        HelperInterface.showReviewAlert();
        ShadowLooper.idleMainLooper();
        // This assertion holds only if create returns an object whose launchedOn field names the
        // activity the review flow was launched with.
        assertSame(activity, ReviewManagerFactory.create(activity).launchedOn);
    }

    @Test
    public void storePageOpensForThisGame() {
        ExampleActivity activity = ExampleStart.start().get();
        // The argument passed here plays no part in the check, because the expected intent below
        // names the example package, so the app chooses the page.
        HelperInterface.startAppStore("ignored");
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.lanmera.sdk.example", intent.getData().toString());
    }
}
