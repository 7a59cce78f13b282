/*
 * Simulates a start where the MAX network cannot be reached, and checks that interstitials and
 * rewarded videos are then served by the AdMob plug. Both ad kinds must still answer the game
 * through their JavaScript callbacks. The test reads show events from ExampleStart.adEvents and
 * the last script from ExampleStart.last, and it moves the main looper's clock forward so loads,
 * fallback and closing can happen.
 */
package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;

import com.applovin.sdk.AppLovinSdk;
import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.example.ExampleStart;
import com.lanmera.sdk.sdk.ad.AdInst.InstType;
import com.lanmera.sdk.sdk.ad.XASdkADCode;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdMobFallbackTest {
    @Test
    public void admobTakesOverWhenMaxCannotConnect() {
        // This is set before start so that the first connection attempt already fails.
        AppLovinSdk.setNetworkUnreachable(true);
        ExampleStart.start();
        List<XASdkADEvent> shows = ExampleStart.adEvents(XASdkADCode.CODE_AD_SHOW);
        // Eight simulated seconds give the failed MAX start and the fallback loads time to finish
        // before the first show.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        HelperInterface.showInters();
        ShadowLooper.idleMainLooper();
        assertEquals(InstType.AdInstIntersVideo, shows.get(0).instType);
        assertEquals("admob_ad", shows.get(0).plugName);
        // The interstitial callback is expected only after three more simulated seconds, not at
        // the moment of the show.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("if(window.XAAndroidIntersCallback){ window.XAAndroidIntersCallback() }", ExampleStart.last());

        HelperInterface.showVideo();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("admob_ad", shows.get(1).plugName);
        assertEquals("if(window.XAAndroidRewardVideoCallback){ window.XAAndroidRewardVideoCallback(true)}", ExampleStart.last());
    }
}
