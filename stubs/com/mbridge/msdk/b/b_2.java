/* Stand-in for the ad network SDK's settings holder: per app id, and a global one that a test or the example sets. */
package com.mbridge.msdk.b;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private static final b_2 instance = new b_2();
    public final Map<String, a_2> perApp = new HashMap<>();
    public a_2 global;

    public static b_2 a() {
        return instance;
    }

    public a_2 b(String appId) {
        return perApp.get(appId);
    }

    public a_2 b() {
        return global;
    }
}
