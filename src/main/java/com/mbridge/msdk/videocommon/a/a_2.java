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

/**
 * Campaign cache that filters and maintains stored reward-video campaigns per unit id; every
 * public method goes through the single instance returned by a().
 */
public class a_2 {
    private static final String a = "com.mbridge.msdk.videocommon.a.a";
    private static a_2 b_3;
    private e c = null;

    /**
     * When no context is available, or setup throws, c stays null; methods that check c return
     * without acting, while the others throw NullPointerException and fall into their catch
     * blocks.
     */
    private a_2() {
        try {
            Context context = com.mbridge.msdk.foundation.controller.a_2.e().g();
            if (context != null) {
                this.c = e.a(g.a(context));
            } else {
                q.d(a, "RewardCampaignCache get Context is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy singleton; the method lock and the inner class lock are the same monitor, so at most
     * one instance is ever built.
     */
    public static synchronized a_2 a() {
        a_2 cache;
        synchronized (a_2.class) {
            if (b_3 == null) {
                b_3 = new a_2();
            }
            cache = b_3;
        }
        return cache;
    }

    /**
     * Returns the non-null campaigns stored for the unit, or null when the unit id is empty or
     * nothing is stored; the list is a new copy, so the caller may change it.
     */
    public final List<CampaignEx> a(String str, int i) {
        List<CampaignEx> list = null;
        try {
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            List<CampaignEx> campaigns = this.c.a(str, 0, 0, i);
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

    /**
     * Writes only when the unit id, the list and str2 are all non-empty and storage is available;
     * anything else is silently dropped.
     */
    public final void a(String str, List<CampaignEx> list, String str2, int i) {
        if (!TextUtils.isEmpty(str) && list != null && list.size() > 0 && !TextUtils.isEmpty(str2) && this.c != null) {
            this.c.a(str, list, str2, i);
        }
    }

    public final void a(String str, List<CampaignEx> list) {
        if (!TextUtils.isEmpty(str) && list != null && list.size() > 0 && this.c != null) {
            this.c.b(str, list);
        }
    }

    public final void a(String str, String str2) {
        if (this.c != null && !TextUtils.isEmpty(str)) {
            this.c.f(str, str2);
        }
    }

    public final List<CampaignEx> a(String str, int i, boolean z) {
        return a(str, i, z, "");
    }

    /**
     * Returns campaigns that are ready (state 0) or timed out on load (state 1) and still within
     * their valid window. An empty result list means data was found but every entry expired, while
     * null means empty input or no data.
     */
    public final List<CampaignEx> a(String str, int i, boolean z, String str2) {
        List<CampaignEx> result = null;
        try {
            com.mbridge.msdk.videocommon.d.a_2 setting = b.a().b();
            // The default window is used exactly as configured, in the same unit as the
            // millisecond age; with no setting it is 0, so only entries without plct stored in the
            // same millisecond pass.
            long defaultValidTime = setting != null ? setting.d() : 0;
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            List<CampaignEx> list;
            if (z) {
                list = this.c.a(str, 0, 0, i, str2);
            } else {
                list = this.c.a(str, 0, 0, i, false);
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (list == null) {
                return null;
            }
            result = new ArrayList<>();
            for (CampaignEx campaignEx : list) {
                if (campaignEx != null && (campaignEx.getReadyState() == 0 || campaignEx.getLoadTimeoutState() == 1)) {
                    // plct is given in seconds; when unset the configured default window applies
                    long plct = campaignEx.getPlct() * 1000L;
                    // Age in milliseconds; e.g. plct 30 gives 30000 ms, so an entry stored 20000
                    // ms ago passes and one stored 40000 ms ago does not.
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
     * Applies the same plct-or-default expiry rule to a list the caller supplies, without checking
     * ready state; returns null for null or empty input.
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

    public final List<com.mbridge.msdk.foundation.entity.b> a(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            return this.c.e(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts only ready campaigns (state 0), without any expiry check; returns 0 on empty input,
     * missing data or any exception.
     */
    public final int b(String str, int i, boolean z, String str2) {
        List<CampaignEx> list;
        try {
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            List<CampaignEx> arrayList = new ArrayList<>();
            if (z) {
                list = this.c.a(str, 0, 0, i, str2);
            } else {
                list = this.c.a(str, 0, 0, i, false);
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

    public final List<CampaignEx> b(String str, int i, boolean z) {
        try {
            if (!TextUtils.isEmpty(str)) {
                return this.c.a(str, 0, 0, i, z);
            }
        } catch (Exception exception) {
            q.d(a, exception.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Like the ready-campaign lookup above, but it uses plctb and the app-level setting v(), given
     * in seconds, as the default window. If the per-app setting is missing it falls back to the
     * global one.
     */
    public final List<CampaignEx> c(String str, int i, boolean z, String str2) {
        List<CampaignEx> result = null;
        try {
            String appId = com.mbridge.msdk.foundation.controller.a_2.e().h();
            com.mbridge.msdk.b.a_2 setting = b_2.a().b(appId);
            long defaultValidTime = (setting != null ? setting.v() : b_2.a().b().v()) * 1000L;
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            List<CampaignEx> list;
            if (z) {
                list = this.c.a(str, 0, 0, i, str2);
            } else {
                list = this.c.a(str, 0, 0, i, false);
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
                    // Without plctb, the entry is kept while its age is within the default window;
                    // with plctb, only plctb decides, e.g. plctb 60 keeps entries younger than or
                    // exactly 60000 ms.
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

    /**
     * For bid campaigns the request id is also passed to d.b before storage is updated, so both
     * are keyed by the same unit.
     */
    public final void a(CampaignEx campaignEx, String str) {
        try {
            if (campaignEx != null && !TextUtils.isEmpty(str)) {
                if (campaignEx.isBidCampaign()) {
                    d.b(str, campaignEx.getRequestId());
                }
                this.c.a(campaignEx.getId(), str, campaignEx.isBidCampaign(), campaignEx.getRequestId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void a(CampaignEx campaignEx) {
        try {
            if (campaignEx != null && !TextUtils.isEmpty(campaignEx.getId())) {
                this.c.b(campaignEx.getId(), campaignEx.getRequestId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the stored entries for the unit and removes those whose own valid time, or the app
     * default when it is 0 or less, in seconds, has passed since e(); e.g. e()=1000, validTime 10
     * expires after 11000 ms.
     */
    public final void b(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                ConcurrentHashMap<String, com.mbridge.msdk.foundation.entity.b> entries = this.c.f(str);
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
                            if (entry.e() + (validTime * 1000L) < currentTimeMillis && !TextUtils.isEmpty(entry.b())) {
                                b(str, entry.b());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims the unit's entries down to i by removing from the start of the list; e.g. 5 entries
     * with i=2 removes the first 3. Nothing is removed when the count is already at or below i.
     */
    public final void b(String str, int i) {
        try {
            List<com.mbridge.msdk.foundation.entity.b> entries = this.c.e(str);
            if (entries != null && entries.size() > 0) {
                // i is reused as the number of entries to remove, not the limit.
                i = entries.size() - i;
                if (i > 0) {
                    int i2 = 0;
                    while (i2 < i) {
                        b(str, entries.get(i2).b());
                        d.b(str, entries.get(i2).b());
                        i2++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Note the argument order is swapped when passed to storage.
     */
    public final synchronized void b(String str, String str2) {
        try {
            this.c.d(str2, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void a(String str, String str2, List<CampaignEx> list) {
        try {
            if (!TextUtils.isEmpty(str2) && list != null && list.size() > 0) {
                this.c.a(list, str, str2, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void a(long j, String str) {
        try {
            this.c.a(j, str);
        } catch (Exception e) {
            e.printStackTrace();
            q.d(a, e.getMessage());
        }
    }

    /**
     * Mode 0 from the setting disables cleanup; mode 2 selects the alternate query in both the
     * lookup and the delete. Each matched campaign's composite key is passed on before the rows
     * are deleted, so the lookup must stay ahead of the delete.
     */
    public final synchronized void c(String str, int i) {
        try {
            com.mbridge.msdk.b.a_2 setting = b_2.a().b(com.mbridge.msdk.foundation.controller.a_2.e().h());
            if (setting == null) {
                setting = b_2.a().b();
            }
            // setting is used without a null check here; a missing global setting ends in the
            // catch block and only logs.
            int mode = setting.ae();
            if (mode != 0) {
                List<CampaignEx> campaigns = this.c.b(str, i, mode == 2);
                if (campaigns != null && campaigns.size() > 0) {
                    for (int i2 = 0; i2 < campaigns.size(); i2++) {
                        CampaignEx campaignEx = campaigns.get(i2);
                        String requestIdNotice = campaignEx.getRequestIdNotice();
                        String id = campaignEx.getId();
                        com.mbridge.msdk.videocommon.a_2.b(campaignEx.getCampaignUnitId() + "_" + id + "_" + requestIdNotice + "_" + campaignEx.getMof_template_url());
                    }
                }
                this.c.a(str, i, mode == 2);
            }
        } catch (Exception e) {
            q.d(a, e.getMessage());
        }
    }
}
