/*
 * Drives a banner through a show, an automatic refresh, a hide and a second show with a changed
 * state. It checks both the views added to the activity's content frame and the recorded show
 * events. gravityOfLastView reads the placement of the newest child, so it assumes that child was
 * added with FrameLayout parameters. The clock is advanced between steps so loads and refreshes
 * can complete.
 */
package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
public class BannerJobTest {
    private static int gravityOfLastView(ViewGroup content) {
        // This throws if content has no children, because the index is then -1, or if the child's
        // params are not FrameLayout.LayoutParams.
        return ((FrameLayout.LayoutParams) content.getChildAt(content.getChildCount() - 1).getLayoutParams()).gravity;
    }

    @Test
    public void bannerShowsAtTheBottomRefreshesAndHides() {
        ViewGroup content = ExampleStart.start().get().findViewById(android.R.id.content);
        List<XASdkADEvent> shows = ExampleStart.adEvents(XASdkADCode.CODE_AD_SHOW);
        // Two seconds let the first banner load before showBanner is called.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        HelperInterface.showBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(InstType.AdInstBanner, shows.get(0).instType);
        assertEquals(1, content.getChildCount());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravityOfLastView(content));

        // After 36 seconds a second show event is expected while the child count stays at one, so
        // the refresh replaces the view instead of stacking another.
        ShadowLooper.idleMainLooper(36, TimeUnit.SECONDS);
        assertEquals(2, shows.size());
        assertEquals(1, content.getChildCount());

        HelperInterface.hideBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(0, content.getChildCount());

        // With state 5, the asserts below expect the next show to be a big native ad placed at the
        // top center.
        HelperInterface.setBannerState(5);
        HelperInterface.showBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(InstType.AdInstNativeBig, shows.get(2).instType);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravityOfLastView(content));
    }
}
