/*
 * Checks the DIY ad slot as the game drives it. The ready flag turns true once loading has had two
 * seconds, and showDIY passes its JSON through as the event parameters and adds one view to the
 * content frame. hideDIY removes that view again.
 */
package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.example.ExampleStart;
import com.lanmera.sdk.sdk.ad.AdInst.AdType;
import com.lanmera.sdk.sdk.ad.XASdkADCode;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DIYJobTest {
    @Test
    public void diyShowsAndHidesOnTheGamesCall() {
        ViewGroup content = ExampleStart.start().get().findViewById(android.R.id.content);
        List<XASdkADEvent> shows = ExampleStart.adEvents(XASdkADCode.CODE_AD_SHOW);
        // Right after start nothing has loaded, so the flag is still false.
        assertFalse(HelperInterface.getDIYFlag());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(HelperInterface.getDIYFlag());

        // The scene key given here comes back unchanged in eventParams of the show event.
        HelperInterface.showDIY("{\"scene\":\"shop\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(AdType.AdTypeDIY, shows.get(0).type);
        assertEquals("shop", shows.get(0).eventParams.optString("scene"));
        assertEquals(1, content.getChildCount());
        HelperInterface.hideDIY();
        ShadowLooper.idleMainLooper();
        assertEquals(0, content.getChildCount());
    }
}
