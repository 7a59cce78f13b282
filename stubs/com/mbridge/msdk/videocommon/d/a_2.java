/* Stand-in for the ad network SDK's reward settings: the default valid window of a campaign. */
package com.mbridge.msdk.videocommon.d;

public class a_2 {
    public long defaultValidTime;

    public long d() {
        return defaultValidTime;
    }
}
