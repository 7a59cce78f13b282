/*
 * Stand-in for the ad network SDK's campaign store (the database of an ad service that cannot be
 * had here). It keeps in memory, per unit id, the campaigns it is given with their request id and
 * type, and one request entry per request id in the order they came; the lookups answer null when
 * nothing matches.
 */
package com.mbridge.msdk.foundation.db;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class e {
    private static e instance;

    private static final class Stored {
        CampaignEx campaign;
        final String requestId;
        final int type;

        Stored(CampaignEx campaign, String requestId, int type) {
            this.campaign = campaign;
            this.requestId = requestId;
            this.type = type;
        }
    }

    private final Map<String, List<Stored>> campaigns = new HashMap<>();
    private final Map<String, LinkedHashMap<String, b>> requests = new HashMap<>();

    public static synchronized e a(g helper) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    private List<Stored> stored(String unitId) {
        return campaigns.computeIfAbsent(unitId, k -> new ArrayList<>());
    }

    private LinkedHashMap<String, b> requests(String unitId) {
        return requests.computeIfAbsent(unitId, k -> new LinkedHashMap<>());
    }

    private List<CampaignEx> find(String unitId, int type, String requestId, Boolean bid) {
        List<CampaignEx> found = new ArrayList<>();
        for (Stored s : stored(unitId)) {
            if (s.type == type && (requestId == null || requestId.equals(s.requestId))
                    && (bid == null || s.campaign.isBidCampaign() == bid)) {
                found.add(s.campaign);
            }
        }
        return found.isEmpty() ? null : found;
    }

    /**
     * Stores the campaigns of one request; the request entry takes its own valid time from the
     * first campaign's plctb, and its time from that campaign's timestamp.
     */
    public void a(String unitId, List<CampaignEx> list, String requestId, int type) {
        for (CampaignEx campaign : list) {
            stored(unitId).add(new Stored(campaign, requestId, type));
        }
        requests(unitId).putIfAbsent(requestId, new b(requestId, list.get(0).getPlctb(), list.get(0).getTimestamp()));
    }

    public void a(List<CampaignEx> list, String unitId, String requestId, int type) {
        a(unitId, list, requestId, type);
    }

    /**
     * Puts each given campaign in place of the stored one with its id.
     */
    public void b(String unitId, List<CampaignEx> list) {
        for (CampaignEx campaign : list) {
            for (Stored s : stored(unitId)) {
                if (s.campaign.getId().equals(campaign.getId())) {
                    s.campaign = campaign;
                }
            }
        }
    }

    /** The unit's campaigns of that type; offset and limit 0 take them all. */
    public List<CampaignEx> a(String unitId, int offset, int limit, int type) {
        return find(unitId, type, null, null);
    }

    public List<CampaignEx> a(String unitId, int offset, int limit, int type, String requestId) {
        return find(unitId, type, requestId, null);
    }

    public List<CampaignEx> a(String unitId, int offset, int limit, int type, boolean bid) {
        return find(unitId, type, null, bid);
    }

    public List<CampaignEx> b(String unitId, int type, boolean bid) {
        return find(unitId, type, null, bid);
    }

    /** Deletes what b(unitId, type, bid) finds. */
    public void a(String unitId, int type, boolean bid) {
        stored(unitId).removeIf(s -> s.type == type && s.campaign.isBidCampaign() == bid);
    }

    public List<b> e(String unitId) {
        return new ArrayList<>(requests(unitId).values());
    }

    public ConcurrentHashMap<String, b> f(String unitId) {
        return new ConcurrentHashMap<>(requests(unitId));
    }

    /** Deletes a request: its entry and its campaigns. */
    public void d(String requestId, String unitId) {
        requests(unitId).remove(requestId);
        stored(unitId).removeIf(s -> requestId.equals(s.requestId));
    }

    /** Deletes the unit's campaign with that id. */
    public void f(String unitId, String campaignId) {
        stored(unitId).removeIf(s -> campaignId.equals(s.campaign.getId()));
    }

    /** Deletes a shown campaign from the unit; a bid one only from its own request. */
    public void a(String campaignId, String unitId, boolean bid, String requestId) {
        stored(unitId).removeIf(s -> campaignId.equals(s.campaign.getId()) && (!bid || requestId.equals(s.requestId)));
    }

    /** Deletes the campaign with that id and request id from every unit. */
    public void b(String campaignId, String requestId) {
        for (List<Stored> list : campaigns.values()) {
            list.removeIf(s -> campaignId.equals(s.campaign.getId()) && requestId.equals(s.requestId));
        }
    }

    /** Sets the time the unit's campaigns count as stored. */
    public void a(long timestamp, String unitId) {
        for (Stored s : stored(unitId)) {
            s.campaign.timestamp = timestamp;
        }
    }
}
