/*
 * Stand-in for the ad network SDK's request entry: a request id, its own valid time in seconds (0
 * or less for the app default) and the time it was stored.
 */
package com.mbridge.msdk.foundation.entity;

public class b {
    private final String requestId;
    private final long validTime;
    private final long timestamp;

    public b(String requestId, long validTime, long timestamp) {
        this.requestId = requestId;
        this.validTime = validTime;
        this.timestamp = timestamp;
    }

    public String b() {
        return requestId;
    }

    public long d() {
        return validTime;
    }

    public long e() {
        return timestamp;
    }
}
