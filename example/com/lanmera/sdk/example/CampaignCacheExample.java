/*
 * Drives the library's campaign cache under Robolectric. The test fills in the library's global
 * settings objects and stores five campaigns under three request ids for one unit. It then prints
 * what a series of query and cleanup calls return. campaign() builds each entry with its timestamp
 * moved back by a given age, and ids() reduces a result list to its ids for printing. main runs
 * the same test through JUnit and reports the outcome through Host.exitWith.
 */
package com.lanmera.sdk.example;

import com.mbridge.msdk.b.b_2;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.videocommon.a.a_2;
import com.mbridge.msdk.videocommon.d.b;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stores reward campaigns for a unit in the campaign cache, then prints the valid ones, the count
 * of ready ones, and what expiry and trimming leave.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignCacheExample {
    private static final String UNIT = "reward-unit";

    /**
     * Runs the Robolectric test outside a test runner; the process exit status is 0 only when the
     * test passed.
     */
    public static void main(String[] args) {
        Host.exitWith(JUnitCore.runClasses(CampaignCacheExample.class));
    }

    private static CampaignEx campaign(String id, String requestId, int readyState, long plct, long plctb, long ageMillis) {
        CampaignEx c = new CampaignEx();
        c.id = id;
        c.campaignUnitId = UNIT;
        c.requestId = requestId;
        c.readyState = readyState;
        c.plct = plct;
        c.plctb = plctb;
        // The timestamp is set back from the current time, so a campaign made with ageMillis 40000
        // is already 40 seconds old when it is stored.
        c.timestamp = System.currentTimeMillis() - ageMillis;
        return c;
    }

    private static List<String> ids(List<CampaignEx> list) {
        List<String> ids = new ArrayList<>();
        // A null result prints as an empty list rather than failing; otherwise the ids keep the
        // order of the list.
        if (list != null) {
            for (CampaignEx c : list) {
                ids.add(c.getId());
            }
        }
        return ids;
    }

    @Test
    public void run() {
        // Fields are assigned directly on the objects these accessors return, before any cache
        // call, with the Robolectric application as the context.
        com.mbridge.msdk.foundation.controller.a_2.e().context = RuntimeEnvironment.getApplication();
        com.mbridge.msdk.foundation.controller.a_2.e().appId = "example-app";
        b.a().setting = new com.mbridge.msdk.videocommon.d.a_2();
        b.a().setting.defaultValidTime = 60000;
        b_2.a().global = new com.mbridge.msdk.b.a_2();
        b_2.a().global.validTime = 60;
        a_2 cache = a_2.a();

        // All three campaigns share request id req-1 and differ only in age and readyState;
        // campaign() gives every one of them the same UNIT.
        cache.a(UNIT, Arrays.asList(campaign("fresh", "req-1", 0, 30, 0, 10000),
                campaign("stale", "req-1", 0, 30, 0, 40000),
                campaign("loading", "req-1", 2, 30, 0, 0)), "req-1", 94);
        cache.a(UNIT, Arrays.asList(campaign("default-window", "req-2", 0, 0, 1, 20000)), "req-2", 94);
        cache.a(UNIT, Arrays.asList(campaign("last", "req-3", 0, 0, 0, 0)), "req-3", 94);

        System.out.println("stored: " + ids(cache.a(UNIT, 94)));
        System.out.println("valid: " + ids(cache.a(UNIT, 94, false)));
        System.out.println("ready: " + cache.b(UNIT, 94, false, ""));
        System.out.println("requests: " + cache.a(UNIT).size());
        cache.b(UNIT);
        System.out.println("after expiry: " + cache.a(UNIT).size() + " requests, campaigns " + ids(cache.a(UNIT, 94)));
        cache.b(UNIT, 1);
        System.out.println("after trimming to 1: " + cache.a(UNIT).size() + " request, campaigns " + ids(cache.a(UNIT, 94)));
    }
}
