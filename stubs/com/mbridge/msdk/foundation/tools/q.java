/* Stand-in for the ad network SDK's logger: a log line. */
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public class q {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
