/*
 * Keeps long and float values by key in one private SharedPreferences file. Writes go through
 * apply, which updates the in-memory values at once and saves to disk in the background, so a read
 * right after a put sees the new value.
 */
package com.lanmera.sdk.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept across launches in one SharedPreferences file.
 */
public class StoreUtils {
    private static final String FILE = "xasdk_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long def) {
        // The default is returned when the key was never written.
        return prefs(context).getLong(key, def);
    }

    public static void putlong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String key, float def) {
        return prefs(context).getFloat(key, def);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }
}
