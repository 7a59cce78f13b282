/* Stand-in for the ad network SDK's database helper: the campaign store is kept in memory instead. */
package com.mbridge.msdk.foundation.db;

import android.content.Context;

public class g {
    private static final g instance = new g();

    public static g a(Context context) {
        return instance;
    }
}
