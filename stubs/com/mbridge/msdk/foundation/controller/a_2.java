/*
 * Stand-in for the bundled ad network SDK's controller (an ad service that cannot be had here): it
 * gives the context and the app id that a test or the example sets on it.
 */
package com.mbridge.msdk.foundation.controller;

import android.content.Context;

public class a_2 {
    private static final a_2 instance = new a_2();
    public Context context;
    public String appId;

    public static a_2 e() {
        return instance;
    }

    public Context g() {
        return context;
    }

    public String h() {
        return appId;
    }
}
