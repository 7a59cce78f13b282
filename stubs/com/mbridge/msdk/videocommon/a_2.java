/* Stand-in for the ad network SDK's video resource cache: it keeps the campaign keys it is told to release. */
package com.mbridge.msdk.videocommon;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static final List<String> released = new ArrayList<>();

    public static void b(String campaignKey) {
        released.add(campaignKey);
    }
}
