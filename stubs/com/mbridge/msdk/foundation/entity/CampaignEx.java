/*
 * Stand-in for the ad network SDK's campaign: plain values that a test or the example sets. plct
 * and plctb are valid times in seconds; timestamp is when it was stored, in milliseconds.
 */
package com.mbridge.msdk.foundation.entity;

public class CampaignEx {
    public String id;
    public String campaignUnitId;
    public String requestId;
    public String requestIdNotice;
    public String mofTemplateUrl;
    public boolean bidCampaign;
    public int readyState;
    public int loadTimeoutState;
    public long plct;
    public long plctb;
    public long timestamp;

    public String getId() {
        return id;
    }

    public String getCampaignUnitId() {
        return campaignUnitId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestIdNotice() {
        return requestIdNotice;
    }

    public String getMof_template_url() {
        return mofTemplateUrl;
    }

    public boolean isBidCampaign() {
        return bidCampaign;
    }

    public int getReadyState() {
        return readyState;
    }

    public int getLoadTimeoutState() {
        return loadTimeoutState;
    }

    public long getPlct() {
        return plct;
    }

    public long getPlctb() {
        return plctb;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
