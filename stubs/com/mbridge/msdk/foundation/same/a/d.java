/* Stand-in for the ad network SDK's request-id cache: it keeps the "unit_request" pairs it is told to drop. */
package com.mbridge.msdk.foundation.same.a;

import java.util.ArrayList;
import java.util.List;

public class d {
    public static final List<String> dropped = new ArrayList<>();

    public static void b(String unitId, String requestId) {
        dropped.add(unitId + "_" + requestId);
    }
}
