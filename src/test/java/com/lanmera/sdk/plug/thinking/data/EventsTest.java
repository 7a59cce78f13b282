/*
 * Checks what reaches ThinkingData and Firebase Analytics. This covers the init events of each SDK
 * in order, events the game reports through HelperInterface, the summary event sent when the
 * activity stops, and the event built from an ad load. The last helper returns the newest tracked
 * event. The test depends on the exact number of events tracked so far, so any call that tracks
 * something changes the expected numbers.
 */
package com.lanmera.sdk.plug.thinking.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.example.ExampleActivity;
import com.lanmera.sdk.example.ExampleStart;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADCode;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * This fails with an index error when no events have been tracked.
     */
    private static JSONObject last(ThinkingAnalyticsSDK ta) {
        return ta.events.get(ta.events.size() - 1);
    }

    @Test
    public void eventsReachBothAnalyticsAndTheHideEventCarriesTheLastOne() throws Exception {
        ActivityController<ExampleActivity> controller = ExampleStart.start();
        ExampleActivity activity = controller.get();
        ThinkingAnalyticsSDK ta = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(activity, "example-ta-app-id", ""));
        List<String> inits = new ArrayList<>();
        for (JSONObject e : ta.events) {
            JSONObject p = e.getJSONObject("properties");
            inits.add(e.getString("#event_name") + ":" + p.getString("sdk_name") + ":" + p.getString("init_type"));
        }
        // Init events are tracked in exactly this order, so any change in the order in which the
        // SDKs start or report breaks this check.
        assertEquals("[xa_init:ta:success, xa_init:firebase:start, xa_init:firebase:success, xa_init:firebase:end,"
                + " xa_init:ta:start, xa_init:ta:end, xa_init:MAX:start, xa_init:MAX:end, xa_init:MAX:success]", inits.toString());
        // Nothing is left waiting in the queue once initialization is done.
        assertTrue(ThinkingDataPlug.pendingEvents.isEmpty());

        HelperInterface.reportEvent("level_up", "{\"level\":3,\"name\":\"a\"}");
        // An empty name and a parameter string that is not JSON are both expected to be dropped.
        // That is why level_up stays the last event and the total is ten: nine init events plus
        // one.
        HelperInterface.reportEvent("", "{}");
        HelperInterface.reportEvent("x", "not-json");
        assertEquals("level_up", last(ta).getString("#event_name"));
        assertEquals(3, last(ta).getJSONObject("properties").getInt("level"));
        assertEquals(10, ta.events.size());
        List<Bundle> logged = FirebaseAnalytics.getInstance(activity).logged;
        Bundle logEvent = logged.get(logged.size() - 1);
        assertEquals("level_up", logEvent.getString("event"));
        assertEquals(3, logEvent.getInt("level"));
        assertEquals("a", logEvent.getString("name"));

        // Stopping the activity sends xa_eventHide, whose h_event holds the last reported level_up
        // parameters under that event's name.
        controller.pause().stop();
        assertEquals("xa_eventHide", last(ta).getString("#event_name"));
        assertEquals(3, last(ta).getJSONObject("properties").getJSONObject("h_event").getJSONObject("level_up").getInt("level"));

        XASdkADEvent event = new XASdkADEvent();
        event.type = AdInst.AdType.AdTypeInters;
        event.instType = AdInst.InstType.AdInstInters;
        event.adChannel = "net";
        // A load success on an interstitial becomes an xa_intersAd event with ad_action set to
        // loadSuccess.
        XASdkAD.Inst().dispatchEvent(XASdkADCode.CODE_AD_LOAD_SUCCESS, event);
        ShadowLooper.idleMainLooper();
        assertEquals("xa_intersAd", last(ta).getString("#event_name"));
        assertEquals("loadSuccess", last(ta).getJSONObject("properties").getString("ad_action"));
    }
}
