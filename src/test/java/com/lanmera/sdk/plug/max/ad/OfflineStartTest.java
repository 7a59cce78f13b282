/*
 * Starts with both the remote config fetch and the MAX network failing. It expects an interstitial
 * to be shown by the AdMob plug anyway and answered with the game's callback, so the fallback does
 * not need fetched remote values.
 */
package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;

import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.example.ExampleStart;
import com.lanmera.sdk.sdk.ad.XASdkADCode;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {
    @Test
    public void withNoRemoteConfigTheFallbackTakesTheManifestAdMobIds() {
        // Both failures are set before start so that initialization already sees them.
        FirebaseRemoteConfig.setFetchFails(true);
        AppLovinSdk.setNetworkUnreachable(true);
        ExampleStart.start();
        List<XASdkADEvent> shows = ExampleStart.adEvents(XASdkADCode.CODE_AD_SHOW);
        // Eight seconds let the failed starts and the fallback loads settle, and the three seconds
        // after the show cover its close.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        HelperInterface.showInters();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("admob_ad", shows.get(0).plugName);
        assertEquals("if(window.XAAndroidIntersCallback){ window.XAAndroidIntersCallback() }", ExampleStart.last());
    }
}
