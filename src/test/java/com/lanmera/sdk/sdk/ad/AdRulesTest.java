/*
 * Tests the ad rules of AdInst, AdCtrl and XASdkADControl using fake slots whose loads finish only
 * when the test says so. FakeAd records the ids it is asked to load and counts its shows. FakeCtrl
 * gives each slot kind one id and builds FakeAds, and its loaded helper puts a slot into the
 * loaded state with a chosen revenue. The tests cover id rotation and retry limits, the choice
 * between slots by revenue and show space, banner and DIY states, the gaps between interstitials,
 * and when a MAX slot asks for its fallback.
 */
package com.lanmera.sdk.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmera.sdk.example.ExampleStart;
import com.lanmera.sdk.plug.max.ad.MaxAdInst;
import com.lanmera.sdk.sdk.ad.AdInst.AdType;
import com.lanmera.sdk.sdk.ad.AdInst.InstType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rules of AdInst, AdCtrl and XASdkADControl, on ad slots whose loads the test finishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleStart.NoPlugsApplication.class)
public class AdRulesTest {
    /**
     * An AdInst whose doLoad only records the id, so a load stays pending until finishLoad calls
     * onLoad with the result and nextRevenue.
     */
    static class FakeAd extends AdInst {
        final List<String> loads = new ArrayList<>();
        /**
         * The revenue put on the event of the next finished load.
         */
        double nextRevenue;
        int shows;

        @Override
        protected void doLoad(String id) {
            loads.add(id);
        }

        void finishLoad(boolean success) {
            XASdkADEvent event = genAdEvent();
            event.revenue = nextRevenue;
            onLoad(success, event);
        }

        /**
         * Shows succeed at once and count themselves, so a test can see which slot was picked.
         */
        @Override
        protected void doShow() {
            shows++;
            onShow(true, genAdEvent());
        }

        @Override
        protected void doHide() {
            onHide();
        }
    }

    /**
     * Each kind gets a single id, so a slot always loads that one id.
     */
    static class FakeCtrl extends AdCtrl {
        FakeCtrl() {
            bannerIdList = new String[]{"banner"};
            nativeBannerIdList = new String[]{"native-banner"};
            nativeBigIdList = new String[]{"native-big"};
            intersVideoIdList = new String[]{"inters-video"};
            nativeIntersIdList = new String[]{"native-inters"};
            splashIdList = new String[]{"splash"};
            nativeDIYIdList = new String[]{"diy"};
        }

        @Override
        protected AdInst genAd(InstType type) {
            return new FakeAd();
        }

        /** Loads the slot of that kind with that revenue. */
        FakeAd loaded(InstType type, double revenue) {
            // The DIY slot is read from the nativeDIYAd field, and every other type goes through
            // getInst.
            FakeAd ad = (FakeAd) (type == InstType.AdInstNativeDIY ? nativeDIYAd : getInst(type));
            // load runs before the revenue is set and the load is finished, so the slot is loading
            // when onLoad arrives.
            ad.load();
            ad.nextRevenue = revenue;
            ad.finishLoad(true);
            return ad;
        }
    }

    private FakeCtrl ctrl;

    @Before
    public void setUp() {
        ExampleStart.start();
        // Each test gets a new FakeCtrl, started after the example app, with its slots made by
        // initAd.
        ctrl = new FakeCtrl();
        ctrl.initAd();
    }

    @Test
    public void slotRotatesIdsRetriesTwicePerIdAndShowsWhenALoadEnds() {
        FakeAd ad = new FakeAd();
        ad.init(AdType.AdTypeInters, InstType.AdInstInters, new String[]{"a", "b", "c"});
        ad.setListener(ctrl.listener);
        // Eight rounds of tick and failure give only six loads, each id twice in the order a, b,
        // c, a, b, c. The last two ticks load nothing, yet the ninth tick starts again with a, so
        // the slot pauses rather than stops.
        for (int i = 0; i < 8; i++) {
            ad.tick();
            ad.finishLoad(false);
        }
        assertEquals("[a, b, c, a, b, c]", ad.loads.toString());
        assertFalse(ad.getFlag());
        ad.tick();
        assertEquals("a", ad.loads.get(6));

        // A show during a running load does not show yet; the pending show happens when the load
        // succeeds.
        ad.show(null);
        assertEquals(0, ad.shows);
        ad.finishLoad(true);
        assertEquals(1, ad.shows);
    }

    @Test
    public void intersGoToTheBestRevenuePastItsShowSpace() {
        // The native interstitial at 0.05 beats the video at 0.01, so it takes the first show.
        FakeAd video = ctrl.loaded(InstType.AdInstIntersVideo, 0.01);
        FakeAd nativeInters = ctrl.loaded(InstType.AdInstNativeInters, 0.05);
        ctrl.showInters(null);
        assertEquals(1, nativeInters.shows);
        nativeInters.hide();
        // The reloaded native interstitial, at the same revenue, still loses the next show to the
        // video, because it has only just been shown.
        ctrl.loaded(InstType.AdInstNativeInters, 0.05);
        ctrl.showInters(null);
        assertEquals(1, nativeInters.shows);
        assertEquals(1, video.shows);

        // After 10001 ms the native slot is allowed again and wins on revenue, so its show space
        // is no longer than that.
        ShadowLooper.idleMainLooper(10001, TimeUnit.MILLISECONDS);
        video.hide();
        ctrl.showInters(null);
        assertEquals(2, nativeInters.shows);
    }

    @Test
    public void splashCompetesWithIntersOnRevenue() {
        // The splash at 1.0 beats the video at 0.5, but once the splash is reloaded at 0.1,
        // showSplash shows the video in its place.
        FakeAd video = ctrl.loaded(InstType.AdInstIntersVideo, 0.5);
        FakeAd splash = ctrl.loaded(InstType.AdInstSplash, 1.0);
        ctrl.showSplash(null);
        assertEquals(1, splash.shows);
        splash.hide();
        ctrl.loaded(InstType.AdInstSplash, 0.1);
        ctrl.showSplash(null);
        assertEquals(1, video.shows);
    }

    @Test
    public void bigBannersOnlyWithStateBitOneForOneShow() {
        // With state 0, showBanner picks the native banner at 0.002 over the plain banner at 0.001
        // and does not use the big native at 0.05. showPos is 1 here and 0 when the top bit is
        // set.
        FakeAd nativeBanner = ctrl.loaded(InstType.AdInstNativeBanner, 0.002);
        FakeAd big = ctrl.loaded(InstType.AdInstNativeBig, 0.05);
        ctrl.loaded(InstType.AdInstBanner, 0.001);
        ctrl.showBanner(null);
        assertEquals(1, nativeBanner.shows);
        assertEquals(1, nativeBanner.showPos);
        ctrl.hideBanner();

        // With the big bit set the big native is shown, and that show resets the state to 0, so
        // the next showBanner goes back to the native banner.
        ctrl.setState(AdType.AdTypeBanner, XASdkADCode.BANNER_STATE_BIG_ENABLE | XASdkADCode.BANNER_STATE_POSITON_TOP);
        ctrl.showBanner(null);
        assertEquals(1, big.shows);
        assertEquals(0, big.showPos);
        assertEquals(0, ctrl.getState(AdType.AdTypeBanner));
        ctrl.hideBanner();

        ctrl.loaded(InstType.AdInstNativeBanner, 0.002);
        ctrl.showBanner(null);
        assertEquals(2, nativeBanner.shows);
    }

    @Test
    public void statesAreUsedUpByTheNextShowOfTheirType() {
        // An interstitial show with nothing loaded still uses up its state. A DIY show with
        // nothing loaded keeps its state, and the DIY slot that shows later receives it.
        ctrl.setState(AdType.AdTypeInters, 3);
        ctrl.showInters(null);
        assertEquals(0, ctrl.getState(AdType.AdTypeInters));

        ctrl.setState(AdType.AdTypeDIY, 2);
        ctrl.showDIY(null);
        assertEquals(2, ctrl.getState(AdType.AdTypeDIY));
        FakeAd diy = ctrl.loaded(InstType.AdInstNativeDIY, 0.01);
        ctrl.showDIY(null);
        assertEquals(1, diy.shows);
        assertEquals(2, diy.state);
        assertEquals(0, ctrl.getState(AdType.AdTypeDIY));
    }

    @Test
    public void intersWaitForTheirGapsAndTheNewUserCount() {
        XASdkADControl control = XASdkAD.Inst().getControl();
        // The gaps are given in milliseconds on the control shared through XASdkAD.
        control.setTimeIntersShowAfterInters(5000);
        control.setTimeIntersShowAfterReward(10000);
        assertTrue(control.getIntersEnable());

        XASdkADEvent hidden = new XASdkADEvent();
        hidden.type = AdType.AdTypeInters;
        // Hiding an interstitial blocks the next one for 5000 ms. Hiding a video blocks
        // interstitials for 10000 ms, so they are still off at 9000 ms and on again at 10001 ms.
        control.onResult(XASdkADCode.CODE_AD_HIDE, hidden);
        assertFalse(control.getIntersEnable());
        ShadowLooper.idleMainLooper(5001, TimeUnit.MILLISECONDS);
        assertTrue(control.getIntersEnable());

        hidden.type = AdType.AdTypeVideo;
        control.onResult(XASdkADCode.CODE_AD_HIDE, hidden);
        ShadowLooper.idleMainLooper(9000, TimeUnit.MILLISECONDS);
        assertFalse(control.getIntersEnable());
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
        assertTrue(control.getIntersEnable());

        // After the new-user count is raised, the first check returns false and the second true,
        // so repeated calls to getIntersEnable change its answer.
        control.setNumintersshowNewuser(control.numInterFlag + 1);
        assertFalse(control.getIntersEnable());
        assertTrue(control.getIntersEnable());
    }

    static class FakeMaxAd extends MaxAdInst {
        /**
         * Starts a load and fails it at once with the given message, as an error event built by
         * genErrorEvent.
         */
        void fail(String message) {
            load();
            onLoad(false, genErrorEvent(message));
        }
    }

    @Test
    public void maxSlotAsksForTheFallbackOnTheConnectErrorOrFromTheThirdFailure() {
        List<AdInst> fallbacks = new ArrayList<>();
        FakeMaxAd ad = new FakeMaxAd();
        ad.init(AdType.AdTypeVideo, InstType.AdInstVideo, new String[]{"a"});
        // The listener receives an AdInst for each fallback request, and the list only counts
        // them.
        ad.setAdFailListener(fallbacks::add);
        // A connect error asks for the fallback on the first failure. Plain timeouts ask only on
        // the third failure in total, counting the first.
        ad.fail("Failed to connect to ms.applvn.com");
        assertEquals(1, fallbacks.size());
        ad.fail("timeout");
        assertEquals(1, fallbacks.size());
        ad.fail("timeout");
        assertEquals(2, fallbacks.size());
    }
}
