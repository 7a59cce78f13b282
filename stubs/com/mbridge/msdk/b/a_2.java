/*
 * Stand-in for the ad network SDK's app settings: the default valid time of a request in seconds
 * (v) and the campaign cleanup mode (ae: 0 off, 2 the alternate query).
 */
package com.mbridge.msdk.b;

public class a_2 {
    public long validTime;
    public int cleanupMode;

    public long v() {
        return validTime;
    }

    public int ae() {
        return cleanupMode;
    }
}
