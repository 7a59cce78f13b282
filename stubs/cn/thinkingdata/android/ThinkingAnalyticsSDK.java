/*
 * Small replacement for ThinkingData analytics (an analytics server that cannot be had here): it
 * keeps what it is sent (events with the super properties merged in, and the user profile) and
 * writes each call to android.util.Log.
 */
package cn.thinkingdata.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalytics";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    /** Each tracked event: "#event_name" and "properties". */
    public final List<JSONObject> events = new ArrayList<>();
    public final JSONObject user = new JSONObject();
    public final List<AutoTrackEventType> autoTrack = new ArrayList<>();
    private final JSONObject superProperties = new JSONObject();

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (!instances.containsKey(config.appId)) {
            instances.put(config.appId, new ThinkingAnalyticsSDK());
            Log.d(TAG, "sharedInstance " + config.appId + " " + config.serverUrl);
        }
        return instances.get(config.appId);
    }

    private static void merge(JSONObject from, JSONObject into, boolean keepOld) {
        if (from == null) {
            return;
        }
        try {
            Iterator<String> keys = from.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!keepOld || !into.has(key)) {
                    into.put(key, from.get(key));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad properties: " + e.getMessage());
        }
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        merge(superProperties, all, false);
        merge(properties, all, false);
        JSONObject event = new JSONObject();
        try {
            event.put("#event_name", eventName);
            event.put("properties", all);
        } catch (JSONException e) {
            Log.e(TAG, "bad event: " + e.getMessage());
        }
        events.add(event);
        Log.d(TAG, "track " + eventName + " " + all);
    }

    public void user_set(JSONObject properties) {
        merge(properties, user, false);
        Log.d(TAG, "user_set " + properties);
    }

    public void user_setOnce(JSONObject properties) {
        merge(properties, user, true);
        Log.d(TAG, "user_setOnce " + properties);
    }

    public void setSuperProperties(JSONObject properties) {
        merge(properties, superProperties, false);
        Log.d(TAG, "setSuperProperties " + properties);
    }

    /**
     * Only records the requested types; this stub never tracks install, start, end or the other
     * events, unlike ThinkingData's SDK, which tracks them itself once enabled.
     */
    public void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrack.addAll(types);
        Log.d(TAG, "enableAutoTrack " + types);
    }
}
