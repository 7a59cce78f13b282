/*
 * Checks rewarded video results as both the game and Java callers see them. A show before anything
 * has loaded answers the game with false, and a shown video with its scene answers true. A direct
 * call through XASdkAD.Inst().showVideo reports show, result and hide in that order. Time is
 * advanced so videos can load, play and close between steps.
 */
package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.example.ExampleStart;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADCode;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    @Test
    public void videoRewardsTheGameOnlyWhenShown() throws Exception {
        ExampleStart.start();
        List<XASdkADEvent> shows = ExampleStart.adEvents(XASdkADCode.CODE_AD_SHOW);
        HelperInterface.showVideo();
        ShadowLooper.idleMainLooper();
        // No video has loaded yet, so the false answer comes right after the call.
        assertEquals("if(window.XAAndroidRewardVideoCallback){ window.XAAndroidRewardVideoCallback(false)}", ExampleStart.last());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(HelperInterface.getVideoFlag());
        HelperInterface.showVideoSceneName("revive");
        // Three seconds cover the show and the close, and the true reward answer comes after that.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("revive", shows.get(0).eventParams.getString("scene"));
        assertEquals("if(window.XAAndroidRewardVideoCallback){ window.XAAndroidRewardVideoCallback(true)}", ExampleStart.last());
        // There are exactly two scripts: the earlier false and this true.
        assertEquals(2, ExampleStart.js.size());

        // Six seconds let the next video load before the direct call.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        final List<String> calls = new ArrayList<>();
        // The listener records the order of its callbacks. An onError would appear in the list and
        // fail the check, while onClick is not recorded.
        XASdkAD.Inst().showVideo(new XASdkAD.ShowResult() {
            @Override
            public void onError() {
                calls.add("error");
            }

            @Override
            public void onShow(XASdkADEvent event) {
                calls.add("show");
            }

            @Override
            public void onHide() {
                calls.add("hide");
            }

            @Override
            public void onResult(XASdkADEvent event) {
                calls.add("result");
            }

            @Override
            public void onClick(XASdkADEvent event) {
            }
        });
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("show", "result", "hide"), calls);
    }
}
