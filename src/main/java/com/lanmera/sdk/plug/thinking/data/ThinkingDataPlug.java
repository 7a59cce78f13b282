/*
 * Bridges the host SDK's reporting and ad callbacks to the ThinkingAnalytics tracker.
 * attachBaseContext registers a report plug that routes custom events into trackEvent and user
 * properties into user_set. onActivityCreate reads the app ID, server URL, channel and ad-event
 * switch from the meta parameters, builds the tracker, sets channel and register-time properties,
 * turns on auto tracking and then replays events queued while no tracker existed. Every event
 * passes through trackEvent, which either sends it and remembers it as the last event or, while
 * analytics is null, appends it to the static pendingEvents queue. The static trackAd helpers turn
 * ad callbacks into per-ad-type events, and onActivityStop emits a hide event that carries the
 * last event sent.
 */
package com.lanmera.sdk.plug.thinking.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.lanmera.sdk.sdk.XAParams;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.ISdkADListener;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADCode;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;
import com.lanmera.sdk.sdk.plugs.IPlug;
import com.lanmera.sdk.sdk.plugs.IReportPlug;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingDataPlug implements IPlug {
    /**
     * Static, so the queue is shared by every instance; it fills while analytics is null and is
     * drained and cleared once at the end of a successful onActivityCreate.
     */
    public static List<QueuedEvent> pendingEvents = new ArrayList<>();
    /**
     * Stays null until onActivityCreate finds a non-empty app ID; trackEvent and setUserPropertys
     * branch on it.
     */
    public ThinkingAnalyticsSDK analytics;

    /**
     * Set by trackEvent only when an event is actually sent, not when it is queued; onActivityStop
     * reads it.
     */
    public String lastEventName;
    public JSONObject lastEventParams;
    /**
     * Assigned before the app ID check, so it holds the configured value or "_default" even when
     * no tracker is built.
     */
    public String channel;

    @Override
    public void attachBaseContext(Context base) {
        // Registered before onActivityCreate, so custom events reported early are queued by
        // trackEvent rather than dropped.
        XASdk.Inst().addRepartPlug(new IReportPlug() {
            @Override
            public void customEvent(String event, JSONObject params) {
                trackEvent(event, params);
            }

            @Override
            public void setUserProperty(JSONObject params) {
                setUserPropertys(params);
            }
        });
    }

    private void setUserPropertys(JSONObject objects) {
        Log.d("XASdk-TA", "setUserPropertys: " + objects);
        // Unlike events, user properties sent before the tracker exists are not queued and are
        // lost.
        if (analytics == null) return;
        analytics.user_set(objects);
    }

    @Override
    public String getName() {
        return "thinking_data";
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        XAParams params = XASdk.Inst().getMetaParams();
        String appId = params.contains("TKDA_APPID") ? params.getString("TKDA_APPID") : "";
        String serverUrl = params.contains("TKDA_SERVEL_URL") ? params.getString("TKDA_SERVEL_URL") : "";
        this.channel = params.contains("TKDA_CHANNEL") ? params.getString("TKDA_CHANNEL") : "_default";
        // Ad reporting defaults to on; only an explicit IS_AD_EVENT false turns the listener off.
        boolean enableAdEvent = true;
        if (params.contains("IS_AD_EVENT")) {
            enableAdEvent = params.getBoolean("IS_AD_EVENT");
        }

        // Without an app ID nothing else happens: no tracker, no ad listener, and queued events
        // stay in pendingEvents.
        if (TextUtils.isEmpty(appId)) return;

        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = "https://analytics.example/";
        }
        // analytics is still null here, so this "start" event is queued. It is replayed at the
        // drain below, after "success" has already been sent directly, so the tracker receives
        // success, then start, then end.
        trackInit("start");
        analytics = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(XASdk.Inst().getContext(), appId, serverUrl));

        /**
         * 设置公共属性
         */
        setProperties();

        /**
         * 开启自动事件追踪
         */
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        // Six automatic event types are enabled together in one enableAutoTrack call.
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        analytics.enableAutoTrack(eventTypeList);

        trackInit("success");

        // Replays in queue order; analytics is now set, so trackEvent sends each event instead of
        // re-queuing it, and the list is cleared only after the loop.
        if (pendingEvents.size() > 0) {
            for (QueuedEvent ev : pendingEvents) {
                trackEvent(ev.eventName, ev.eventParams);
            }
            pendingEvents.clear();
        }

        // Read once here and captured by the listener, so later changes to the control setting do
        // not affect reporting.
        boolean reportEnabled = XASdkAD.Inst().getControl().getReportEventEnable();

        if (enableAdEvent)
            XASdkAD.Inst().addListener(new ISdkADListener() {
                @Override
                public void onResult(int code, Object data) {
                    // The cast assumes every non-null payload is an XASdkADEvent.
                    if (!reportEnabled || data == null) return;
                    XASdkADEvent adEvent = (XASdkADEvent) data;

                    // raw ad callback codes reported by XASdkAD
                    switch (code) {
                        case XASdkADCode.CODE_AD_SHOW:
                            trackAdPlayback(ThinkingDataPlug.this, adEvent, "play");
                            break;
                        // A hide yields two events: a "hide" status event and an "ad_revenue"
                        // playback event, the second only if adEvent.success is true.
                        case XASdkADCode.CODE_AD_HIDE:
                            trackAdStatus(ThinkingDataPlug.this, adEvent, "hide");
                            trackAdPlayback(ThinkingDataPlug.this, adEvent, "ad_revenue");
                            break;
                        case XASdkADCode.CODE_AD_CLICK:
                            trackAdStatus(ThinkingDataPlug.this, adEvent, "clickAd");
                            break;
                        case XASdkADCode.CODE_AD_RESULT:
                            trackAdStatus(ThinkingDataPlug.this, adEvent, "success");
                            break;
                        case XASdkADCode.CODE_AD_LOAD_FAILED:
                            trackAdLoad(ThinkingDataPlug.this, adEvent, "loadFailed");
                            break;
                        case XASdkADCode.CODE_AD_TRY_SHOW:
                            trackAdStatus(ThinkingDataPlug.this, adEvent, "try");
                            break;
                        case XASdkADCode.CODE_AD_LOAD_SUCCESS:
                            trackAdLoad(ThinkingDataPlug.this, adEvent, "loadSuccess");
                            break;
                        case XASdkADCode.CODE_AD_REVENUE:
                            trackAdPlayback(ThinkingDataPlug.this, adEvent, "ad_revenue");
                            break;
                    }
                }
            });

        trackInit("end");
    }

    @Override
    public void onAppCreate(Application app) {

    }


    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public void onActivityResume() {

        Log.d("XASdk-TA", "onActivityResume: ");

    }

    @Override
    public void onActivityPause() {

        Log.d("XASdk-TA", "onActivityPause: ");
    }

    @Override
    public void onActivityStop() {

        Log.d("XASdk-TA", "onActivityStop: ");

        // When the last sent event was, for example, xa_rewardAd with {"ad_action":"play"}, the
        // payload is {"h_event":{"xa_rewardAd":{"ad_action":"play"}}}. It stays empty if nothing
        // was sent yet or the last event was itself xa_eventHide, so repeated stops do not nest
        // hide events.
        JSONObject value = new JSONObject();
        try {
            if (lastEventName != null && !lastEventName.equals("xa_eventHide")) {
                JSONObject hideEvent = new JSONObject();
                hideEvent.put(lastEventName, lastEventParams);
                value.put("h_event", hideEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sending this makes xa_eventHide the last event, which the check above relies on.
        trackEvent("xa_eventHide", value);

    }

    @Override
    public void onActivityDestory() {

    }

    @Override
    public Object plugCall(String Action, Object... params) {

        // Only "track" is handled: params[0] is the event name and params[1] its JSONObject. With
        // fewer than two params nothing is tracked, and every path returns null.
        switch (Action) {
            case "track": {
                if (params.length < 2) return null;
                trackEvent((String) params[0], (JSONObject) params[1]);
            }
            break;
        }


        return null;
    }

    /**
     * Maps the ad type to an event name; any type not listed falls through to "unknown".
     */
    public final String adEventName(XASdkADEvent adEvent) {
        String event = "unknown";
        {
            if (adEvent.type == AdInst.AdType.AdTypeVideo) event = "xa_rewardAd";
            else if (adEvent.type == AdInst.AdType.AdTypeInters) event = "xa_intersAd";
            else if (adEvent.type == AdInst.AdType.AdTypeBanner) event = "xa_banner";
            else if (adEvent.type == AdInst.AdType.AdTypeDIY) event = "xa_diy";
            else if (adEvent.type == AdInst.AdType.AdTypeSplash) event = "xa_splash";
        }
        return event;
    }

    /**
     * Reports SDK initialization progress as xa_init with sdk_name "ta" and the given init_type.
     */
    public final void trackInit(String action) {
        JSONObject value = new JSONObject();
        try {
            value.put("sdk_name", "ta");
            value.put("init_type", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent("xa_init", value);
    }

    /**
     * Every event in this class passes through here.
     */
    public final void trackEvent(String eventName, JSONObject value) {
        if (analytics != null) {
            Log.d("XASdk-TA", "track:" + eventName + ":" + value.toString());
            this.lastEventName = eventName;
            this.lastEventParams = value;
            analytics.track(eventName, value);
        } else
            pendingEvents.add(new QueuedEvent(eventName, value));
    }

    /**
     * Always sets num to 1. For "loadFailed" only error_message is added; any other action adds
     * the price, channel, idea, position and currency fields.
     */
    public static void trackAdLoad(ThinkingDataPlug plug, XASdkADEvent adEvent, String action) {
        JSONObject value = new JSONObject();

        try {
            value.put("ad_action", action);
            value.put("inst_type", adEvent.instType.toString());
            value.put("num", 1);
            value.put("loadAdTime", adEvent.loadAdTime);

            //加载失败时只上报错误信息
            boolean isLoadSuccess = action.equals("loadFailed") ? false : true;
            if (isLoadSuccess) {
                value.put("price", adEvent.revenue);
                value.put("ad_channel", adEvent.adChannel);
                value.put("ad_idea", adEvent.adIdea);
                value.put("ad_channel_idea_pos", adEvent.adChannelIdeaPos);
                value.put("revenue_currency", adEvent.revenueCurrency);
            } else {
                value.put("error_message", adEvent.message);
            }

            // Extra event parameters are merged last, so a key that repeats a built-in one
            // overwrites it.
            if (adEvent.eventParams != null) {
                Iterator<String> iter = adEvent.eventParams.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    value.put(key, adEvent.eventParams.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        plug.trackEvent(plug.adEventName(adEvent), value);
    }

    public static void trackAdPlayback(ThinkingDataPlug plug, XASdkADEvent adEvent, String action) {
        // Playback events are reported only for successful ads; otherwise nothing is sent.
        if (!adEvent.success) return;

        JSONObject value = new JSONObject();

        try {
            value.put("ad_action", action);
            value.put("inst_type", adEvent.instType.toString());
            value.put("num", 1);
            value.put("price", adEvent.revenue);
            value.put("ad_channel", adEvent.adChannel);
            value.put("ad_idea", adEvent.adIdea);
            value.put("ad_channel_idea_pos", adEvent.adChannelIdeaPos);
            value.put("revenue_currency", adEvent.revenueCurrency);

            if (adEvent.eventParams != null) {
                Iterator<String> iter = adEvent.eventParams.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    value.put(key, adEvent.eventParams.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        plug.trackEvent(plug.adEventName(adEvent), value);
    }

    /**
     * Status events are sent whatever the success flag, with the revenue fields included each
     * time.
     */
    public static void trackAdStatus(ThinkingDataPlug plug, XASdkADEvent adevt, String action) {
        JSONObject value = new JSONObject();

        try {
            value.put("ad_action", action);
            value.put("num", 1);
            value.put("inst_type", adevt.instType.toString());

            value.put("ad_channel", adevt.adChannel);
            value.put("price", adevt.revenue);
            value.put("ad_idea", adevt.adIdea);
            value.put("ad_channel_idea_pos", adevt.adChannelIdeaPos);
            value.put("revenue_currency", adevt.revenueCurrency);

            if (adevt.eventParams != null) {
                Iterator<String> iter = adevt.eventParams.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    value.put(key, adevt.eventParams.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        plug.trackEvent(plug.adEventName(adevt), value);
    }


    /**
     * Three separate try blocks let one failing call leave the others running. Channel is set as a
     * super property, which is attached to later events, and as a user property. RegisterTime uses
     * user_setOnce, so the first value recorded is kept.
     */
    public void setProperties() {
        try {
            JSONObject values = new JSONObject();
            values.put("Channel", channel);
            analytics.setSuperProperties(values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject values = new JSONObject();
            values.put("Channel", channel);
            analytics.user_set(values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject values = new JSONObject();
            values.put("RegisterTime", getTodayData("yyyy-MM-dd HH:mm:ss.SSS"));
            analytics.user_setOnce(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time with the given pattern under Locale.CHINA; the pattern used above
     * produces a 23-character string down to milliseconds.
     */
    public String getTodayData(String formName) {
        SimpleDateFormat sdf = new SimpleDateFormat(formName, Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        String todayDate = sdf.format(curDate);
        return todayDate;
    }

    /**
     * A non-static inner class, so each queued entry also keeps a reference to the plug that
     * created it.
     */
    public class QueuedEvent {
        public String eventName;
        public JSONObject eventParams;

        public QueuedEvent(String eventName, JSONObject eventParams) {
            this.eventName = eventName;
            this.eventParams = eventParams;
        }
    }
}
