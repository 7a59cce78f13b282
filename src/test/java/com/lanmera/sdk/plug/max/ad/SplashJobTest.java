/*
 * Returning the app to the front is expected to show one full-screen ad chosen by revenue, and to
 * show none once a subscription purchase has gone through. The activity is taken through pause,
 * stop, restart and resume with the Robolectric controller, and show events are counted.
 */
package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.example.ExampleActivity;
import com.lanmera.sdk.example.ExampleStart;
import com.lanmera.sdk.sdk.ad.AdInst.InstType;
import com.lanmera.sdk.sdk.ad.XASdkADCode;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {
    @Test
    public void backInFrontShowsTheBestOfSplashAndIntersButNotToASubscriber() {
        // The remote value 1500000 comes back as revenue 1.5 on the splash show event below, so it
        // is divided by one million.
        FirebaseRemoteConfig.putServerValue("admob_splash_revenue", "1500000");
        ActivityController<ExampleActivity> controller = ExampleStart.start();
        List<XASdkADEvent> shows = ExampleStart.adEvents(XASdkADCode.CODE_AD_SHOW);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Going to the background and back is what triggers the show; the two seconds before it
        // let the ads load.
        controller.pause().stop();
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shows.size());
        assertEquals(InstType.AdInstSplash, shows.get(0).instType);
        assertEquals(1.5, shows.get(0).revenue, 0);

        // Purchases are set to be approved before the pay call buys vip_month, and ten seconds let
        // the purchase finish.
        BillingClient.setPurchasesApproved(true);
        HelperInterface.pay("{\"productId\":\"vip_month\",\"productName\":\"VIP\"}");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        controller.pause().stop();
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        // There is still only one show, so after the subscription the return to the front shows
        // nothing.
        assertEquals(1, shows.size());
    }
}
