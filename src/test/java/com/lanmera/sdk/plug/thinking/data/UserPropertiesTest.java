/*
 * Checks the user properties set on ThinkingData. These are game-set values together with the
 * Channel value, the remote ad settings under rc_ad after one second, and an advertising id that
 * arrives off the main looper.
 */
package com.lanmera.sdk.plug.thinking.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.example.ExampleStart;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserPropertiesTest {
    @Test
    public void userPropertiesReachThinkingData() throws Exception {
        ExampleStart.start();
        ThinkingAnalyticsSDK ta = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(null, "example-ta-app-id", ""));
        HelperInterface.setUserProperty("{\"vip\":1}");
        assertEquals(1, ta.user.getInt("vip"));
        assertEquals("example", ta.user.getString("Channel"));

        // rc_ad is absent right after start and present after one simulated second, carrying an
        // interstitial gap of 30.
        assertTrue(!ta.user.has("rc_ad"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(30, ta.user.getJSONObject("rc_ad").getLong("time_intersshow_after_inters"));

        // The gaid is not set by the looper, so the test waits in real time for up to 50 sleeps of
        // 20 ms, one second in all. The value's length of 36 matches a UUID string.
        for (int i = 0; i < 50 && !ta.user.has("gaid"); i++) {
            Thread.sleep(20);
        }
        assertEquals(36, ta.user.getString("gaid").length());
    }
}
