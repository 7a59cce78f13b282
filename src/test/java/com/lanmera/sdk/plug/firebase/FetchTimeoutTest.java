/*
 * With the fetch taking 20 seconds, a queued request is answered after exactly eight seconds with
 * no values yet. When the late fetch finally lands, it fills the value without sending a second
 * answer.
 */
package com.lanmera.sdk.plug.firebase;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.example.ExampleStart;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FetchTimeoutTest {
    @Test
    public void afterEightSecondsQueuedRequestsAreAnsweredOnce() {
        FirebaseRemoteConfig.putServerValue("some_key", "abc");
        FirebaseRemoteConfig.setFetchLatencyMillis(20000);
        ExampleStart.start();
        HelperInterface.reqRemoteConfig();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        // Seven seconds are not enough for the answer; the eighth second sends it.
        assertEquals(0, ExampleStart.js.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ExampleStart.js.size());
        assertEquals("", HelperInterface.getRemoteConfig("some_key"));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(1, ExampleStart.js.size());
        // By 23 seconds the fetch has landed, so the value reads "abc" while the answer count
        // stays at one.
        assertEquals("abc", HelperInterface.getRemoteConfig("some_key"));
    }
}
