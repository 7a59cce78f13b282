/*
 * With the IS_AD_EVENT meta-data set to false, a dispatched ad event must leave ThinkingData's
 * event list unchanged. The App subclass writes the value before the application attaches its
 * context. The test then compares the event count before and after dispatching a load success for
 * an interstitial.
 */
package com.lanmera.sdk.plug.thinking.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.lanmera.sdk.example.ExampleApplication;
import com.lanmera.sdk.example.ExampleStart;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADCode;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdEventSwitchTest.App.class)
public class AdEventSwitchTest {
    public static class App extends ExampleApplication {
        @Override
        protected void attachBaseContext(Context base) {
            ExampleStart.setMetaData(base, "IS_AD_EVENT", "false");
            super.attachBaseContext(base);
        }
    }

    @Test
    public void adEventsAreNotTrackedWhenSwitchedOff() {
        ExampleStart.start();
        ThinkingAnalyticsSDK ta = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(null, "example-ta-app-id", ""));
        // The count is taken after start, so events tracked during initialization do not affect
        // the comparison.
        int tracked = ta.events.size();
        XASdkADEvent event = new XASdkADEvent();
        event.type = AdInst.AdType.AdTypeInters;
        event.instType = AdInst.InstType.AdInstInters;
        XASdkAD.Inst().dispatchEvent(XASdkADCode.CODE_AD_LOAD_SUCCESS, event);
        // The looper is drained so any posted tracking would have run before the counts are
        // compared.
        ShadowLooper.idleMainLooper();
        assertEquals(tracked, ta.events.size());
    }
}
