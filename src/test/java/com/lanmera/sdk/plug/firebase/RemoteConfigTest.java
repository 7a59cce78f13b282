/*
 * With a remote-config plug, a request is answered only after the fetch, not during the call. The
 * fetched values then serve the game's lookups and are parsed into XASdkAD's ad control, and keys
 * missing on the server fall back to defaults.
 */
package com.lanmera.sdk.plug.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.example.ExampleStart;
import com.lanmera.sdk.sdk.ad.AdInst.InstType;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADControl;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Test
    public void fetchedValuesAnswerTheGameAndSetTheAdControl() throws Exception {
        FirebaseRemoteConfig.putServerValue("some_key", "abc");
        FirebaseRemoteConfig.putServerValue("ad_control_inst_enables", "1;0;1");
        FirebaseRemoteConfig.putServerValue("ad_control_inst_show_space", "3=20;5=40");
        FirebaseRemoteConfig.putServerValue("dynamic_switch", "{\"dynamic_nativeInters_switch\":true,\"max_number\":2}");
        FirebaseRemoteConfig.putServerValue("admob_splash_revenue", "2500000");
        ExampleStart.start();
        HelperInterface.reqRemoteConfig();
        assertTrue(ExampleStart.js.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[if(window.XAAndroidReqRemoteConfigCallback){ window.XAAndroidReqRemoteConfigCallback()}]", ExampleStart.js.toString());

        assertEquals("abc", HelperInterface.getRemoteConfig("some_key"));
        // This key is not set on the server, so "30" comes from the defaults.
        assertEquals("30", HelperInterface.getRemoteConfig("time_intersshow_after_inters"));
        assertEquals("abc", new JSONObject(HelperInterface.getAllRemoteConfig()).getString("some_key"));

        XASdkADControl control = XASdkAD.Inst().getControl();
        // "3=20;5=40" sets the show spacing in seconds for two instance types, read back in
        // milliseconds: 20 becomes 20000 and 40 becomes 40000.
        assertEquals(20000, control.getInstShowSpace(InstType.AdInstNativeBig));
        assertEquals(40000, control.getInstShowSpace(InstType.AdInstIntersVideo));
        // An instance type not in that string keeps the 10000 ms spacing.
        assertEquals(10000, control.getInstShowSpace(InstType.AdInstNativeInters));
        assertTrue(control.checkInstEnable(InstType.AdInstBanner));
        assertTrue(control.checkInstEnable(InstType.AdInstUnknown));
        // "1;0;1" turns native banner off, while banner and unknown stay enabled.
        assertFalse(control.checkInstEnable(InstType.AdInstNativeBanner));
        assertTrue(control.getIntersClickEnable().getBoolean("dynamic_nativeInters_switch"));
        assertEquals(2500000L, (long) control.getAdmobSplashRevenue());
        // in_out_switch is not sent by the server, yet it reads true.
        assertTrue(control.getInOutControlParams().getBoolean("in_out_switch"));
    }
}
