/*
 * Small working replacement for Firebase Remote Config (a Google server that cannot be had here).
 * Defaults are kept as text. fetchAndActivate completes on the main looper after the server's
 * latency and activates what the server side holds: empty unless a test puts values there with
 * putServerValue; setFetchFails(true) makes the fetch fail. The getters read the activated value,
 * then the default.
 */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private static final Map<String, String> serverValues = new HashMap<>();
    private static boolean fetchFails = false;
    private static long fetchLatencyMillis = 500;

    public static void putServerValue(String key, String value) {
        serverValues.put(key, value);
    }

    public static void setFetchFails(boolean fails) {
        fetchFails = fails;
    }

    public static void setFetchLatencyMillis(long millis) {
        fetchLatencyMillis = millis;
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();

    private static Task<Void> done() {
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return done();
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return done();
    }

    /**
     * Answers true when the activated values changed.
     */
    public Task<Boolean> fetchAndActivate() {
        final Task<Boolean> task = new Task<>();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (fetchFails) {
                task.setException(new Exception("fetch failed: server not reachable"));
                return;
            }
            boolean changed = !activated.equals(serverValues);
            activated.clear();
            activated.putAll(serverValues);
            task.setResult(changed);
        }, fetchLatencyMillis);
        return task;
    }

    public String getString(String key) {
        String value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    /**
     * 0 for text that is no number.
     */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * false for text that is no boolean.
     */
    public boolean getBoolean(String key) {
        // Only "true", in any case, counts here; Firebase also takes values such as "1", "yes" and
        // "on".
        return Boolean.parseBoolean(getString(key));
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (String key : defaults.keySet()) {
            all.put(key, new FirebaseRemoteConfigValue(getString(key)));
        }
        for (String key : activated.keySet()) {
            all.put(key, new FirebaseRemoteConfigValue(getString(key)));
        }
        return all;
    }
}
