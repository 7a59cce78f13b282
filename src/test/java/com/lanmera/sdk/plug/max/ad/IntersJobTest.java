/*
 * Follows the interstitial answers sent to the game's JavaScript. A show requested before any ad
 * has loaded is answered at once with the callback. A loaded ad carries its scene name in the show
 * event and answers only when it closes. After that, the ready flag stays false until the gap
 * between interstitials has passed. ExampleStart.js holds every script sent, in order.
 */
package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class IntersJobTest {
    /**
     * This is the exact script the game expects after every interstitial, whether the show failed
     * or the ad closed.
     */
    private static final String CALLBACK = "if(window.XAAndroidIntersCallback){ window.XAAndroidIntersCallback() }";

    @Test
    public void intersAnswerTheGameOnErrorAndOnHideThenWaitForTheGap() throws Exception {
        ExampleStart.start();
        List<XASdkADEvent> shows = ExampleStart.adEvents(XASdkADCode.CODE_AD_SHOW);
        HelperInterface.showInters();
        ShadowLooper.idleMainLooper();
        // Only one script so far: the failed show, answered straight away.
        assertEquals("[" + CALLBACK + "]", ExampleStart.js.toString());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        HelperInterface.showIntersSceneName("level_end");
        ShadowLooper.idleMainLooper();
        assertEquals(InstType.AdInstIntersVideo, shows.get(0).instType);
        assertEquals("level_end", shows.get(0).eventParams.getString("scene"));
        // There is still one script right after the show, because the answer for this ad waits
        // three more seconds.
        assertEquals(1, ExampleStart.js.size());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, ExampleStart.js.size());
        assertEquals(CALLBACK, ExampleStart.last());

        assertFalse(HelperInterface.getIntersFlag());
        // After 31 more seconds the flag is expected to be true again, so the gap between
        // interstitials ends within that time.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(HelperInterface.getIntersFlag());
    }
}
