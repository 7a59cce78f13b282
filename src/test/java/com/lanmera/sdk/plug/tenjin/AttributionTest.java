/*
 * Starts the example twice and expects Tenjin to connect only once, with the Google Play store
 * type, so the second start does not connect again.
 */
package com.lanmera.sdk.plug.tenjin;

import static org.junit.Assert.assertEquals;

import com.lanmera.sdk.example.ExampleStart;
import com.tenjin.android.TenjinSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    @Test
    public void tenjinConnectsOnTheFirstLaunchOfTheDayOnly() {
        ExampleStart.start();
        assertEquals(1, TenjinSDK.connects);
        assertEquals(TenjinSDK.AppStoreType.googleplay, TenjinSDK.getInstance(null, "").appStore);
        ExampleStart.start();
        assertEquals(1, TenjinSDK.connects);
    }
}
