/*
 * Caches ad campaigns per unit id in a database store obtained once from the SDK context, and
 * filters what it reads back by ready state and age. The singleton returned by a() owns that
 * store. Read methods call store.a(unitId, 0, 0, i, ...) with the overload chosen by z, which
 * either passes str2 or passes false. They then drop campaigns that are not ready or are older
 * than a validity window, taken from a per-campaign seconds value such as plct or plctb and
 * falling back to a setting default. Most methods catch exceptions and print them instead of
 * throwing, and several store writes are synchronized on the instance.
 */
package com.mbridge.msdk.videocommon.a;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.b.b_2;
import com.mbridge.msdk.foundation.db.e;
import com.mbridge.msdk.foundation.db.g;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.a.d;
import com.mbridge.msdk.foundation.tools.q;
import com.mbridge.msdk.videocommon.d.b;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private static final String TAG = "com.mbridge.msdk.videocommon.a.a";
    /**
     * Created lazily by a() and then reused for the life of the process.
     */
    private static a_2 instance;
    /**
     * Null when construction found no context or failed; every read and write goes through it.
     */
    private e store = null;

    /**
     * When no context is available, or setup throws, store stays null; methods that check it
     * return without acting, while the others throw NullPointerException and fall into their
     * catch blocks.
     */
    private a_2() {
        try {
            Context context = com.mbridge.msdk.foundation.controller.a_2.e().g();
            if (context != null) {
                this.store = e.a(g.a(context));
            } else {
                q.d(TAG, "RewardCampaignCache get Context is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The static synchronized method and the inner block lock the same a_2.class monitor, so the
     * instance is created only once.
     */
    public static synchronized a_2 a() {
        a_2 cache;
        synchronized (a_2.class) {
            if (instance == null) {
                instance = new a_2();
            }
            cache = instance;
        }
        return cache;
    }

    public final List<CampaignEx> a(String unitId, int i) {
        // Returns a new list without null entries, or null for an empty unit id, a null store
        // result, or a null store (the NullPointerException is caught).
        List<CampaignEx> list = null;
        try {
            if (TextUtils.isEmpty(unitId)) {
                return null;
            }
            List<CampaignEx> campaigns = this.store.a(unitId, 0, 0, i);
            if (campaigns != null) {
                list = new ArrayList<>();
                for (CampaignEx campaignEx : campaigns) {
                    if (campaignEx != null) {
                        list.add(campaignEx);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    public final void a(String unitId, List<CampaignEx> list, String str2, int i) {
        // Acts only when the unit id and str2 are non-empty, the list holds at least one element
        // and the store exists.
        if (!TextUtils.isEmpty(unitId) && list != null && list.size() > 0 && !TextUtils.isEmpty(str2) && this.store != null) {
            this.store.a(unitId, list, str2, i);
        }
    }

    public final void a(String unitId, List<CampaignEx> list) {
        if (!TextUtils.isEmpty(unitId) && list != null && list.size() > 0 && this.store != null) {
            this.store.b(unitId, list);
        }
    }

    public final void a(String unitId, String str2) {
        if (this.store != null && !TextUtils.isEmpty(unitId)) {
            this.store.f(unitId, str2);
        }
    }

    public final List<CampaignEx> a(String unitId, int i, boolean z) {
        // Delegates with an empty str2.
        return a(unitId, i, z, "");
    }

    public final List<CampaignEx> a(String unitId, int i, boolean z, String str2) {
        List<CampaignEx> result = null;
        try {
            com.mbridge.msdk.videocommon.d.a_2 setting = b.a().b();
            // setting.d() is compared directly with the age in milliseconds; with no setting it is
            // 0, so campaigns without plct pass only when their age is not positive.
            long defaultValidTime = setting != null ? setting.d() : 0;
            if (TextUtils.isEmpty(unitId)) {
                return null;
            }
            List<CampaignEx> list;
            if (z) {
                list = this.store.a(unitId, 0, 0, i, str2);
            } else {
                list = this.store.a(unitId, 0, 0, i, false);
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (list == null) {
                return null;
            }
            result = new ArrayList<>();
            for (CampaignEx campaignEx : list) {
                // Keeps a campaign only if its ready state is 0 or its load timeout state is 1,
                // and then only if it is young enough.
                if (campaignEx != null && (campaignEx.getReadyState() == 0 || campaignEx.getLoadTimeoutState() == 1)) {
                    // plct is given in seconds; when unset the configured default window applies
                    long plct = campaignEx.getPlct() * 1000L;
                    // Age in milliseconds. Example: plct 3600 gives 3,600,000 ms, so a campaign
                    // stored 1,000,000 ms ago is kept and one stored 4,000,000 ms ago is dropped.
                    long timestamp = currentTimeMillis - campaignEx.getTimestamp();
                    if (plct > 0 && plct >= timestamp) {
                        result.add(campaignEx);
                    } else if (plct <= 0 && defaultValidTime >= timestamp) {
                        result.add(campaignEx);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Same age filter as above but with no ready-state check; a null or empty input gives null,
     * and an exception returns the entries added so far.
     */
    public final List<CampaignEx> a(List<CampaignEx> list) {
        List<CampaignEx> arrayList = null;
        if (list == null) {
            return null;
        }
        try {
            com.mbridge.msdk.videocommon.d.a_2 setting = b.a().b();
            long defaultValidTime = setting != null ? setting.d() : 0;
            long currentTimeMillis = System.currentTimeMillis();
            long plct;
            long timestamp;
            if (list.size() <= 0) {
                return null;
            }
            arrayList = new ArrayList<>();
            for (CampaignEx campaignEx : list) {
                if (campaignEx != null) {
                    plct = campaignEx.getPlct() * 1000L;
                    timestamp = currentTimeMillis - campaignEx.getTimestamp();
                    if (plct > 0 && plct >= timestamp) {
                        arrayList.add(campaignEx);
                    } else if (plct <= 0 && defaultValidTime >= timestamp) {
                        arrayList.add(campaignEx);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public final List<com.mbridge.msdk.foundation.entity.b> a(String unitId) {
        // Returns the store's entries for the unit, or null for an empty unit id or any exception.
        try {
            if (TextUtils.isEmpty(unitId)) {
                return null;
            }
            return this.store.e(unitId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts campaigns with ready state 0 with no age check; 0 covers an empty id, a null result
     * and any error.
     */
    public final int b(String unitId, int i, boolean z, String str2) {
        List<CampaignEx> list;
        try {
            if (TextUtils.isEmpty(unitId)) {
                return 0;
            }
            List<CampaignEx> arrayList = new ArrayList<>();
            if (z) {
                list = this.store.a(unitId, 0, 0, i, str2);
            } else {
                list = this.store.a(unitId, 0, 0, i, false);
            }
            if (list == null) {
                return 0;
            }
            for (CampaignEx campaignEx : list) {
                if (campaignEx != null && campaignEx.getReadyState() == 0) {
                    arrayList.add(campaignEx);
                }
            }
            return arrayList.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the store read unfiltered, with z passed straight through; any exception is logged
     * and gives null.
     */
    public final List<CampaignEx> b(String unitId, int i, boolean z) {
        try {
            if (!TextUtils.isEmpty(unitId)) {
                return this.store.a(unitId, 0, 0, i, z);
            }
        } catch (Exception exception) {
            q.d(TAG, exception.getLocalizedMessage());
        }
        return null;
    }

    public final List<CampaignEx> c(String unitId, int i, boolean z, String str2) {
        List<CampaignEx> result = null;
        try {
            String appId = com.mbridge.msdk.foundation.controller.a_2.e().h();
            com.mbridge.msdk.b.a_2 setting = b_2.a().b(appId);
            // The default here is seconds, taken from the app's setting or else the global one,
            // scaled to milliseconds; a null global setting throws and the catch returns null.
            long defaultValidTime = (setting != null ? setting.v() : b_2.a().b().v()) * 1000L;
            if (TextUtils.isEmpty(unitId)) {
                return null;
            }
            List<CampaignEx> list;
            if (z) {
                list = this.store.a(unitId, 0, 0, i, str2);
            } else {
                list = this.store.a(unitId, 0, 0, i, false);
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (list == null) {
                return null;
            }
            result = new ArrayList<>();
            for (CampaignEx campaignEx : list) {
                if (campaignEx != null && campaignEx.getReadyState() == 0) {
                    long plctb = campaignEx.getPlctb() * 1000L;
                    long timestamp = currentTimeMillis - campaignEx.getTimestamp();
                    // Example: with plctb 0 and a 300 s default, a campaign 200 s old is kept;
                    // with plctb 60 the same campaign is dropped even though the default would
                    // allow it.
                    if (plctb > 0 || defaultValidTime < timestamp) {
                        if (plctb > 0 && plctb >= timestamp) {
                            result.add(campaignEx);
                        }
                    } else {
                        result.add(campaignEx);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public final void a(CampaignEx campaignEx, String unitId) {
        try {
            if (campaignEx != null && !TextUtils.isEmpty(unitId)) {
                // Bid campaigns also pass their request id to d.b under the unit id before the
                // store records the campaign id, unit, bid flag and request id.
                if (campaignEx.isBidCampaign()) {
                    d.b(unitId, campaignEx.getRequestId());
                }
                this.store.a(campaignEx.getId(), unitId, campaignEx.isBidCampaign(), campaignEx.getRequestId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void a(CampaignEx campaignEx) {
        try {
            if (campaignEx != null && !TextUtils.isEmpty(campaignEx.getId())) {
                // Needs a non-null campaign with a non-empty id; the store gets the campaign id
                // and request id.
                this.store.b(campaignEx.getId(), campaignEx.getRequestId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void b(String unitId) {
        try {
            if (!TextUtils.isEmpty(unitId)) {
                // Each entry expires at its stored time plus its validity (entry.d() seconds, or
                // the setting default when that is not positive) and is then removed through
                // b(unitId, key).
                ConcurrentHashMap<String, com.mbridge.msdk.foundation.entity.b> entries = this.store.f(unitId);
                if (entries != null && entries.size() > 0) {
                    String appId = com.mbridge.msdk.foundation.controller.a_2.e().h();
                    com.mbridge.msdk.b.a_2 setting = b_2.a().b(appId);
                    if (setting == null) {
                        setting = b_2.a().b();
                    }
                    long defaultValidTime = setting != null ? setting.v() : 0;
                    long currentTimeMillis = System.currentTimeMillis();
                    for (com.mbridge.msdk.foundation.entity.b entry : entries.values()) {
                        if (entry != null) {
                            long validTime = entry.d();
                            if (validTime <= 0) {
                                validTime = defaultValidTime;
                            }
                            // Example: an entry stored at time T with 60 s validity is removed
                            // once now passes T + 60,000 ms; entries with an empty key are kept.
                            if (entry.e() + (validTime * 1000L) < currentTimeMillis && !TextUtils.isEmpty(entry.b())) {
                                b(unitId, entry.b());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void b(String unitId, int i) {
        try {
            List<com.mbridge.msdk.foundation.entity.b> entries = this.store.e(unitId);
            if (entries != null && entries.size() > 0) {
                // i is reused as the surplus count; the first size minus i entries in list order
                // are removed from both the store and d. Example: 5 entries with i = 3 removes
                // entries 0 and 1, and i >= size removes nothing.
                i = entries.size() - i;
                if (i > 0) {
                    int i2 = 0;
                    while (i2 < i) {
                        b(unitId, entries.get(i2).b());
                        d.b(unitId, entries.get(i2).b());
                        i2++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void b(String unitId, String str2) {
        try {
            // The store call takes str2 first and the unit id second.
            this.store.d(str2, unitId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void a(String unitId, String str2, List<CampaignEx> list) {
        try {
            // Requires a non-empty str2 and a non-empty list; the unit id may be empty.
            if (!TextUtils.isEmpty(str2) && list != null && list.size() > 0) {
                this.store.a(list, unitId, str2, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void a(long j, String unitId) {
        try {
            // Passes j and the unit id to the store; failures are printed and logged.
            this.store.a(j, unitId);
        } catch (Exception e) {
            e.printStackTrace();
            q.d(TAG, e.getMessage());
        }
    }

    public final synchronized void c(String unitId, int i) {
        try {
            // Uses the app's setting or else the global one; a null global setting throws and is
            // only logged.
            com.mbridge.msdk.b.a_2 setting = b_2.a().b(com.mbridge.msdk.foundation.controller.a_2.e().h());
            if (setting == null) {
                setting = b_2.a().b();
            }
            // Mode 0 does nothing; otherwise the store lookup and the final store call both get a
            // flag that is true only for mode 2.
            int mode = setting.ae();
            if (mode != 0) {
                List<CampaignEx> campaigns = this.store.b(unitId, i, mode == 2);
                if (campaigns != null && campaigns.size() > 0) {
                    for (int i2 = 0; i2 < campaigns.size(); i2++) {
                        CampaignEx campaignEx = campaigns.get(i2);
                        String requestIdNotice = campaignEx.getRequestIdNotice();
                        String id = campaignEx.getId();
                        // Key joins unit id, campaign id, request-id notice and template url with
                        // underscores, e.g. "u1_c9_r7_url".
                        com.mbridge.msdk.videocommon.a_2.b(campaignEx.getCampaignUnitId() + "_" + id + "_" + requestIdNotice + "_" + campaignEx.getMof_template_url());
                    }
                }
                // Runs after every campaign's key has been passed on, with the same unit, i and
                // flag as the lookup.
                this.store.a(unitId, i, mode == 2);
            }
        } catch (Exception e) {
            q.d(TAG, e.getMessage());
        }
    }
}
