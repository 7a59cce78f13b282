/*
 * Runs under Robolectric against the store returned by a_2.a(). setUp fills the shared
 * configuration singletons with fixed windows. store tags campaigns with their unit and request id
 * before passing them in. Each test then reads back through the a, b and c overloads and compares
 * the returned ids in order. Ages are given in seconds and turned into timestamps, so every
 * expected list follows from comparing those ages with a campaign's own plct or plctb, or with the
 * configured defaults.
 */
package com.mbridge.msdk.videocommon.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mbridge.msdk.b.b_2;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.a.d;
import com.mbridge.msdk.videocommon.d.b;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CampaignCacheTest {
    private static final int TYPE = 94;
    private a_2 cache;

    @Before
    public void setUp() {
        // The configuration objects are process-wide singletons, so each test resets them to known
        // values: a setting defaultValidTime of 30000, a global validTime of 60, and an empty
        // per-app map, so the override put by the plctb test cannot reach tests that run after it.
        com.mbridge.msdk.foundation.controller.a_2.e().context = RuntimeEnvironment.getApplication();
        com.mbridge.msdk.foundation.controller.a_2.e().appId = "app";
        b.a().setting = new com.mbridge.msdk.videocommon.d.a_2();
        b.a().setting.defaultValidTime = 30000;
        b_2.a().global = new com.mbridge.msdk.b.a_2();
        b_2.a().global.validTime = 60;
        b_2.a().perApp.clear();
        cache = a_2.a();
    }

    private static CampaignEx campaign(String id, long plct, long plctb, long ageSeconds) {
        CampaignEx c = new CampaignEx();
        c.id = id;
        c.plct = plct;
        c.plctb = plctb;
        // Back-dates the timestamp in milliseconds, so an ageSeconds of 40 gives now minus 40000.
        c.timestamp = System.currentTimeMillis() - ageSeconds * 1000;
        return c;
    }

    private static List<String> ids(List<CampaignEx> list) {
        List<String> ids = new ArrayList<>();
        for (CampaignEx c : list) {
            ids.add(c.getId());
        }
        return ids;
    }

    private void store(String unit, String requestId, CampaignEx... campaigns) {
        for (CampaignEx c : campaigns) {
            // Each campaign carries the same unit and request id as the call; the expiry test
            // relies on these ids to see whole requests dropped.
            c.requestId = requestId;
            c.campaignUnitId = unit;
        }
        cache.a(unit, Arrays.asList(campaigns), requestId, TYPE);
    }

    @Test
    public void storedCampaignsComeBackForTheirUnit() {
        store("job", "r1", campaign("c1", 30, 0, 0), campaign("c2", 30, 0, 0));
        assertEquals("[c1, c2]", ids(cache.a("job", TYPE)).toString());
        assertEquals("[c1, c2]", ids(cache.a("job", TYPE, false)).toString());
        assertEquals(2, cache.b("job", TYPE, false, ""));
    }

    @Test
    public void plctDecidesTheWindowElseTheConfiguredDefault() {
        // Ages 20 and 40 fall on either side of 30 seconds, and the test expects the same split
        // for the campaigns with plct 30 and for those with plct 0, which then take the setting's
        // defaultValidTime of 30000.
        store("plct", "r1", campaign("own-in", 30, 0, 20), campaign("own-out", 30, 0, 40),
                campaign("default-in", 0, 0, 20), campaign("default-out", 0, 0, 40));
        assertEquals("[own-in, default-in]", ids(cache.a("plct", TYPE, false)).toString());
        assertEquals("[own-in, default-in]", ids(cache.a(cache.a("plct", TYPE))).toString());
        // With the setting removed, the plct 0 campaign is expected to be dropped even at age 20,
        // so no default window is left to keep it.
        b.a().setting = null;
        assertEquals("[own-in]", ids(cache.a("plct", TYPE, false)).toString());
    }

    @Test
    public void readyOrLoadTimedOutCampaignsAreValidButOnlyReadyOnesCount() {
        CampaignEx loading = campaign("loading", 30, 0, 0);
        // readyState 2 alone is expected to exclude a campaign; with loadTimeoutState 1 as well,
        // it is listed but not counted, so the list holds two and the count is 1.
        loading.readyState = 2;
        CampaignEx timedOut = campaign("timed-out", 30, 0, 0);
        timedOut.readyState = 2;
        timedOut.loadTimeoutState = 1;
        store("ready", "r1", campaign("ready", 30, 0, 0), loading, timedOut);
        assertEquals("[ready, timed-out]", ids(cache.a("ready", TYPE, false)).toString());
        assertEquals(1, cache.b("ready", TYPE, false, ""));
    }

    @Test
    public void plctbDecidesTheBidWindowElseTheAppDefault() {
        // plctb 60 keeps age 30 and drops age 90; with no plctb, the global validTime of 60 keeps
        // age 50 and drops age 70. Once the per-app entry for "app", the appId set in setUp, gives
        // 80, age 70 is kept too.
        store("plctb", "r1", campaign("own-in", 0, 60, 30), campaign("own-out", 0, 60, 90),
                campaign("default-in", 0, 0, 50), campaign("default-out", 0, 0, 70));
        assertEquals("[own-in, default-in]", ids(cache.c("plctb", TYPE, false, "")).toString());
        com.mbridge.msdk.b.a_2 app = new com.mbridge.msdk.b.a_2();
        app.validTime = 80;
        b_2.a().perApp.put("app", app);
        assertEquals("[own-in, default-in, default-out]", ids(cache.c("plctb", TYPE, false, "")).toString());
    }

    @Test
    public void expiryAndTrimmingDropWholeRequests() {
        // plctb 5 against age 10 expires; the default of 60 keeps age 50 and expires age 70. So
        // b("expiry") is expected to leave only the requests default-kept and newest.
        store("expiry", "own-expired", campaign("a", 0, 5, 10));
        store("expiry", "default-kept", campaign("b", 0, 0, 50));
        store("expiry", "default-expired", campaign("c", 0, 0, 70));
        store("expiry", "newest", campaign("d", 0, 0, 0));
        cache.b("expiry");
        assertEquals("[b, d]", ids(cache.a("expiry", TYPE)).toString());

        // Trimming to 1 is expected to keep only the newest request and to record the dropped one
        // as unit and request id joined by an underscore; a second trim to 1 leaves that single
        // request in place.
        cache.b("expiry", 1);
        assertEquals("[d]", ids(cache.a("expiry", TYPE)).toString());
        assertEquals(1, cache.a("expiry").size());
        assertEquals("expiry_default-kept", d.dropped.get(d.dropped.size() - 1));
        cache.b("expiry", 1);
        assertEquals(1, cache.a("expiry").size());
    }

    @Test
    public void cleanupFollowsTheConfiguredMode() {
        // The test expects cleanupMode left unset to keep both campaigns, mode 1 to keep only the
        // flagged bid campaign with its template URL, and mode 2 to remove everything, so the read
        // answers null.
        CampaignEx bid = campaign("bid", 30, 0, 0);
        bid.bidCampaign = true;
        bid.mofTemplateUrl = "tpl";
        store("cleanup", "r1", campaign("plain", 30, 0, 0), bid);
        cache.c("cleanup", TYPE);
        assertEquals(2, cache.a("cleanup", TYPE).size());

        b_2.a().global.cleanupMode = 1;
        cache.c("cleanup", TYPE);
        assertEquals("[bid]", ids(cache.a("cleanup", TYPE)).toString());
        b_2.a().global.cleanupMode = 2;
        cache.c("cleanup", TYPE);
        assertNull(cache.a("cleanup", TYPE));
        assertEquals("cleanup_bid_null_tpl", com.mbridge.msdk.videocommon.a_2.released.get(1));
    }

    @Test
    public void emptyInputAnswersNullOrZero() {
        // Empty unit names, units with nothing stored, and null or empty lists are expected to
        // give null from the list reads and 0 from the count, rather than an exception.
        assertNull(cache.a("", TYPE));
        assertNull(cache.a("", TYPE, false));
        assertNull(cache.a("nothing-stored", TYPE, false));
        assertNull(cache.c("", TYPE, false, ""));
        assertNull(cache.a((List<CampaignEx>) null));
        assertNull(cache.a(Collections.<CampaignEx>emptyList()));
        assertNull(cache.a(""));
        assertEquals(0, cache.b("", TYPE, false, ""));
        assertEquals(0, cache.b("nothing-stored", TYPE, true, "r1"));
    }
}
