/*
 * Starts the example app with no plugs listed and records the JavaScript it sends back, then
 * checks that HelperInterface answers device, remote config, ad and meta-data calls from the
 * device and from fallbacks. It also checks that GUtils reports one first start per calendar day.
 */
package com.lanmera.sdk.cocos.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;

import com.lanmera.sdk.example.ExampleStart;
import com.lanmera.sdk.sdk.XAParams;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.utils.GUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleStart.NoPlugsApplication.class)
public class CoreJobsTest {
    @Before
    public void setUp() {
        // Rebuilds the activity and clears the recorded JavaScript, so each test sees only its own
        // calls.
        ExampleStart.start();
    }

    @Test
    public void deviceHelpersAnswerFromTheDevice() {
        assertEquals("1.0.0", HelperInterface.getVersion());
        assertEquals("en", HelperInterface.getLanguage());
        assertTrue(HelperInterface.isNetworkConnected());

        Context context = XASdk.Inst().getContext();
        ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        HelperInterface.phoneVibrate("short");
        // The vibrator shadow records the last duration: "short" gives 50 ms and "long" gives 500
        // ms.
        assertEquals(50, vibrator.getMilliseconds());
        HelperInterface.phoneVibrate("long");
        assertEquals(500, vibrator.getMilliseconds());

        // With no active network, connectivity turns false and the type name becomes "".
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(HelperInterface.isNetworkConnected());
        assertEquals("", HelperInterface.getNetworkType());
    }

    @Test
    public void remoteConfigWithNoPlugAnswersAtOnceWithNothing() {
        HelperInterface.reqRemoteConfig();
        // Asserted without idling the looper: with no remote-config plug, the callback is sent
        // during the call itself.
        assertEquals("if(window.XAAndroidReqRemoteConfigCallback){ window.XAAndroidReqRemoteConfigCallback()}", ExampleStart.last());
        assertEquals("", HelperInterface.getRemoteConfig("some_key"));
        assertNull(HelperInterface.getAllRemoteConfig());
    }

    /**
     * On channel 0 with no ad plug, both ad kinds report as available, and each show is answered
     * after two seconds.
     */
    @Test
    public void adsWithNoAdPlugOnChannelZeroAnswerAfterTwoSeconds() {
        assertEquals(0, XASdk.Inst().getChannelId());
        assertTrue(HelperInterface.getIntersFlag());
        assertTrue(HelperInterface.getVideoFlag());
        assertFalse(HelperInterface.getDIYFlag());
        HelperInterface.showInters();
        HelperInterface.showVideo();
        // After one second nothing has been sent; after the second, the interstitial callback
        // comes first and the video callback follows with reward true.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ExampleStart.js.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("if(window.XAAndroidIntersCallback){ window.XAAndroidIntersCallback() }", ExampleStart.js.get(0));
        assertEquals("if(window.XAAndroidRewardVideoCallback){ window.XAAndroidRewardVideoCallback(true)}", ExampleStart.js.get(1));
    }

    @Test
    public void metaParamsGiveTheTextOfTypedValues() {
        assertEquals("0", XASdk.Inst().getMetaParams().getString("XA_CHANNEL_ID"));
        Bundle typed = new Bundle();
        typed.putInt("id", 12345);
        typed.putBoolean("flag", true);
        typed.putString("text", "TRUE");
        XAParams params = new XAParams(typed);
        // A typed int comes back as its text, "12345".
        assertEquals("12345", params.getString("id"));
        assertTrue(params.getBoolean("flag"));
        // The string "TRUE" reads as true, while the int under "id" reads as false.
        assertTrue(params.getBoolean("text"));
        assertFalse(params.getBoolean("id"));
        assertFalse(params.contains("missing"));
        assertNull(params.getString("missing"));
    }

    @Test
    public void firstStartIsTrueOncePerDay() {
        Context context = XASdk.Inst().getContext();
        // True at first because the stored day starts empty in each test; the second call on the
        // same day is false.
        assertTrue(GUtils.isTodayFirstStartApp(context));
        assertFalse(GUtils.isTodayFirstStartApp(context));
        // Moving the clock a day ahead makes the day text differ, so exactly one more call answers
        // true.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        assertTrue(GUtils.isTodayFirstStartApp(context));
        assertFalse(GUtils.isTodayFirstStartApp(context));
    }
}
