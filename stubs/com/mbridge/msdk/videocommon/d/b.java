/* Stand-in for the ad network SDK's reward settings holder; a test or the example sets `setting`. */
package com.mbridge.msdk.videocommon.d;

public class b {
    private static final b instance = new b();
    public a_2 setting;

    public static b a() {
        return instance;
    }

    public a_2 b() {
        return setting;
    }
}
