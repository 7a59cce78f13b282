/*
 * With the remote-config fetch set to fail, two queued requests are each answered once within a
 * second. No further answer follows later, and the value set on the server never becomes readable,
 * so lookups give "" and "{}".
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
public class FetchFailTest {
    @Test
    public void aFailedFetchAnswersQueuedRequestsOnceWithNoValues() {
        FirebaseRemoteConfig.putServerValue("some_key", "abc");
        FirebaseRemoteConfig.setFetchFails(true);
        ExampleStart.start();
        HelperInterface.reqRemoteConfig();
        HelperInterface.reqRemoteConfig();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, ExampleStart.js.size());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Ten more seconds add nothing, so a failed fetch leaves no retry or timeout answer
        // pending.
        assertEquals(2, ExampleStart.js.size());
        assertEquals("", HelperInterface.getRemoteConfig("some_key"));
        assertEquals("{}", HelperInterface.getAllRemoteConfig());
    }
}
