/*
 * Ad revenue events are summed until the total reaches one cent. The sum is then logged once to
 * Firebase Analytics as Ad_Impression_Revenue, with the total as value and the ad channel as ad
 * source.
 */
package com.lanmera.sdk.plug.firebase;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanmera.sdk.example.ExampleStart;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADCode;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RevenueTest {
    private static List<Bundle> revenueLogged() {
        List<Bundle> found = new ArrayList<>();
        // Keeps only the revenue events from everything the analytics instance has logged.
        for (Bundle b : FirebaseAnalytics.getInstance(null).logged) {
            if ("Ad_Impression_Revenue".equals(b.getString("event"))) {
                found.add(b);
            }
        }
        return found;
    }

    private static void revenue(double value) {
        XASdkADEvent event = new XASdkADEvent();
        event.revenue = value;
        event.adChannel = "AppLovin";
        event.instType = AdInst.InstType.AdInstBanner;
        event.success = true;
        XASdkAD.Inst().dispatchEvent(XASdkADCode.CODE_AD_REVENUE, event);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void smallRevenueIsCarriedUntilItReachesOneCent() {
        ExampleStart.start();
        revenue(0.004);
        // 0.004 is below 0.01, so nothing is logged yet.
        assertEquals(0, revenueLogged().size());
        revenue(0.007);
        assertEquals(1, revenueLogged().size());
        // 0.004 plus 0.007 makes 0.011, which reaches the threshold and is logged as one value.
        assertEquals(0.011, revenueLogged().get(0).getDouble(FirebaseAnalytics.Param.VALUE), 1e-6);
        assertEquals("AppLovin", revenueLogged().get(0).getString(FirebaseAnalytics.Param.AD_SOURCE));
        revenue(0.004);
        // The carried total restarts after logging, so 0.004 alone stays below the threshold.
        assertEquals(1, revenueLogged().size());
    }
}
