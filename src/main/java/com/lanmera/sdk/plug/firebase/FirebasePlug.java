/*
 * Connects Firebase to the XASdk host when the activity is created. It registers a bridge that
 * turns JSON events into Analytics events, a remote-config provider, an ad-revenue listener, FCM
 * token logging and a background GAID lookup, then sets Remote Config defaults and starts a fetch.
 * A successful fetch pushes the values into the XASdkAD control and snapshots them in allValues.
 * onRemoteFetch finishes the startup: the first of fetch success, fetch failure or an 8-second
 * timer flips removeFetched, and any later call does nothing. Config requests made before that are
 * queued and answered together on the UI thread; later ones are answered at once.
 */
package com.lanmera.sdk.plug.firebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.ISdkADListener;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADCode;
import com.lanmera.sdk.sdk.ad.XASdkADControl;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;
import com.lanmera.sdk.sdk.plugs.IPlug;
import com.lanmera.sdk.sdk.plugs.IRemoteConfigPlug;
import com.lanmera.sdk.sdk.plugs.IReportPlug;
import com.lanmera.sdk.sdk.utils.StoreUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebasePlug implements IPlug {

    private static final String TAG = "XASdk-Firebase";
    /**
     * Stays false until onRemoteFetch first runs, and then never goes back. It decides whether
     * reqRemotveConfig queues a request or answers it immediately.
     */
    private boolean removeFetched = false;
    /**
     * Empty until a successful fetch replaces it with remoteConfig.getAll(). After a failure or a
     * timeout it stays empty, so the JSON built from it is {}.
     */
    private Map<String, FirebaseRemoteConfigValue> allValues = new HashMap<>();
    /**
     * Requests that arrived before removeFetched became true. onRemoteFetch answers them once.
     */
    private List<IRemoteConfigPlug.IReqRemoveConfig> reqRemoveConfigs = new ArrayList<>();

    /**
     * Builds the JSON with asString for every value, so numbers and booleans come out as strings,
     * e.g. isshow_banner becomes "true". If a JSONException stops the loop, the keys added before
     * it are still returned.
     */
    private JSONObject allValue2json(){
        JSONObject jo = new JSONObject();
        try {
            for (String key: allValues.keySet()) {
                jo.put(key, allValues.get(key).asString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public String getName() {
        return "firebase";
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onAppCreate(Application application) {
    }

    /**
     * Set here from the activity and set again from the SDK context inside the revenue listener.
     */
    private FirebaseAnalytics analytics;

    @Override
    public void onActivityCreate(Activity activity, Bundle bundle) {
        // The start, success and end events bracket the setup steps. "end" is sent as soon as the
        // fetch has started, not when it completes.
        initEvent("start");
        analytics = FirebaseAnalytics.getInstance(activity);
        XASdk.Inst().addRepartPlug(new IReportPlug() {
            @Override
            public void customEvent(String eventName, JSONObject params) {
                // Only String, Integer, Long and Double values are copied into the Bundle.
                // Booleans, nested objects and arrays are dropped without notice, e.g.
                // {"level":3,"win":true} logs just level=3.
                Bundle bundle = new Bundle();
                Iterator<String> it = params.keys();
                while (it.hasNext()){
                    String key = it.next();
                    try {
                        Object o = params.get(key);
                        if(o instanceof String){
                            bundle.putString(key, params.getString(key));
                        }else if(o instanceof Integer){
                            bundle.putInt(key, params.getInt(key));
                        }else if(o instanceof Long){
                            bundle.putLong(key, params.getLong(key));
                        }else if(o instanceof Double){
                            bundle.putDouble(key, params.getDouble(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                analytics.logEvent(eventName, bundle);
            }

            @Override
            public void setUserProperty(JSONObject data) {
            }
        });
        XASdk.Inst().setRemoveConfigPlug(new IRemoteConfigPlug() {
            @Override
            public void reqRemotveConfig(IReqRemoveConfig cfg) {
                // Before the fetch settles the callback is queued. After that it runs
                // synchronously on the caller's thread with the current snapshot.
                if(!removeFetched){
                    reqRemoveConfigs.add(cfg);
                }else{
                    cfg.callback(allValue2json());
                }
            }
            @Override
            public String getRemoteConfig(String key) {
                // Reads only the snapshot, so until a successful fetch fills it, every key returns
                // null.
                FirebaseRemoteConfigValue v = allValues.get(key);
                return (v == null)? null : v.asString();
            }
            @Override
            public JSONObject getAllRemoteConfig() {
                return allValue2json();
            }
        });
        adListener();
        cloudMessaging();
        setGAIDUserProperty(activity);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Within 3600 seconds of the last successful fetch, fetchAndActivate serves cached values
        // instead of contacting the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        initEvent("success");
        // The time defaults are in seconds; the fetch callback multiplies them by 1000 before
        // passing them to the control. dynamic_switch and in_out_control_params are nested
        // objects, which are later read back with getString and handed over as strings.
        def = new HashMap<>();
        def.put("time_intersshow_after_reward", 60L);
        def.put("time_intersshow_after_inters", 30L);
        def.put("isshow_banner", true);
        def.put("isshow_inters", true);
        def.put("isshow_video", true);
        def.put("isshow_appopen", true);
        def.put("isreport_ad_event", true);
        def.put("num_intersshow_newuser", 0);
        def.put("ad_control_inst_enables", "");                //广告汇能力开关
        def.put("ad_control_inst_show_space", "");                //每个广告汇最短展示间隔
        def.put("in_out_control_pass", false);                    //出入场开关
        def.put("admob_inter_video_ad_pos_id", "");
        def.put("admob_video_ad_pos_id", "");
        def.put("admob_splash_revenue", 1000000);   //admob 开屏ecpm

        // Default shape of dynamic_switch, which the fetch callback passes to setIntersClickEnable
        // as a string.
        JSONObject dynObj = new JSONObject();
        try {
            dynObj.put("dynamic_nativeInters_switch", false);
            dynObj.put("start_number", 0);
            dynObj.put("interval_time", 0);
            dynObj.put("max_number", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        def.put("dynamic_switch", dynObj);

        JSONObject inOutObj = new JSONObject();
        try {
            inOutObj.put("in_out_switch", false);
            inOutObj.put("num_5s_close_ad", true);
            inOutObj.put("in_out_ad_type", 0);
            inOutObj.put("in_out_interval", 0);
        }catch (Exception e){
            e.printStackTrace();
        }

        def.put("in_out_control_params", inOutObj);  //入场广告参数，jsonstring
        remoteConfig.setDefaultsAsync(def);
        // The listeners are tied to the activity, and Play Services removes activity-scoped
        // listeners when that activity stops. If neither listener runs, the 8-second timer below
        // is what completes startup.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // An unsuccessful task is left to the failure listener, which also calls
                        // onRemoteFetch.
                        if (task.isSuccessful()) {
                            // True when newly fetched values were activated, false when the values
                            // that were already active were kept.
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);

                            XASdkADControl control = XASdkAD.Inst().getControl();
                            // Seconds to milliseconds: the default 60 becomes 60000.
                            control.setTimeIntersShowAfterReward(remoteConfig.getLong("time_intersshow_after_reward") * 1000L);
                            control.setTimeIntersShowAfterInters(remoteConfig.getLong("time_intersshow_after_inters") * 1000L);
                            control.setBannerEnable(remoteConfig.getBoolean("isshow_banner"));
                            control.setIntersEnable(remoteConfig.getBoolean("isshow_inters"));
                            control.setVideoEnable(remoteConfig.getBoolean("isshow_video"));
                            control.setSplashEnable(remoteConfig.getBoolean("isshow_appopen"));
                            control.setReportEventEnable(remoteConfig.getBoolean("isreport_ad_event"));
                            control.setNumintersshowNewuser(remoteConfig.getLong("num_intersshow_newuser"));
                            control.setInOutControlPass(remoteConfig.getBoolean("in_out_control_pass"));
                            control.setIntersClickEnable(remoteConfig.getString("dynamic_switch"));
                            control.setInOutControlParams(remoteConfig.getString("in_out_control_params"));
                            control.setAdmobInterVideoPosId(remoteConfig.getString("admob_inter_video_ad_pos_id"));
                            control.setAdmobVideoPosId(remoteConfig.getString("admob_video_ad_pos_id"));
                            control.setAdmobSplashRevenue(remoteConfig.getLong("admob_splash_revenue"));
                            {
                                // ad_control_inst_enables
                                String enables = remoteConfig.getString("ad_control_inst_enables");
                                // "1;3;5" becomes [1,3,5]. An empty string leaves the array null,
                                // and null is what setInstEnables receives. Every part must parse
                                // as an int, or parseInt throws out of this callback.
                                int[] inst_enables = null;
                                if(enables != null && enables.length() > 0){
                                    String[] sp = enables.split(";");
                                    inst_enables = new int[sp.length];
                                    for(int i=0; i<sp.length; i++){
                                        inst_enables[i] = Integer.parseInt(sp[i]);
                                    }
                                }
                                control.setInstEnables(inst_enables);
                            }
                            {
                                // ad_control_inst_show_space
                                String spaces = remoteConfig.getString("ad_control_inst_show_space");
                                // Each entry must be id=seconds in integers. "2=30;4=15" calls
                                // setInstShowSpace(2,30000) and setInstShowSpace(4,15000). An
                                // empty string sets nothing.
                                if(spaces != null && spaces.length() > 0){
                                    String[] sp = spaces.split(";");
                                    for(String s : sp){
                                        String[] instspace = s.split("=");
                                        control.setInstShowSpace(Integer.parseInt(instspace[0]), Integer.parseInt(instspace[1]) * 1000);
                                    }
                                }
                            }
                            Log.d(TAG, "config:time_intersshow_after_reward:" + remoteConfig.getLong("time_intersshow_after_reward"));
                            Log.d(TAG, "config:time_intersshow_after_inters:" + remoteConfig.getLong("time_intersshow_after_inters"));
                            Log.d(TAG, "config:isshow_banner:" + remoteConfig.getBoolean("isshow_banner"));
                            Log.d(TAG, "config:isshow_inters:" + remoteConfig.getBoolean("isshow_inters"));
                            Log.d(TAG, "config:isshow_video:" + remoteConfig.getBoolean("isshow_video"));
                            Log.d(TAG, "config:isshow_appopen:" + remoteConfig.getBoolean("isshow_appopen"));
                            Log.d(TAG, "config:isreport_ad_event:" + remoteConfig.getBoolean("isreport_ad_event"));
                            Log.d(TAG, "config:num_intersshow_newuser:" + remoteConfig.getLong("num_intersshow_newuser"));
                            Log.d(TAG, "config:ad_control_inst_enables:" + remoteConfig.getString("ad_control_inst_enables"));
                            Log.d(TAG, "config:ad_control_inst_show_space:" + remoteConfig.getString("ad_control_inst_show_space"));
                            Log.d(TAG, "config:in_out_control_pass:" + remoteConfig.getBoolean("in_out_control_pass"));
                            Log.d(TAG, "config:dynamic_switch:" + remoteConfig.getString("dynamic_switch"));
                            Log.d(TAG, "config:in_out_control_params:" + remoteConfig.getString("in_out_control_params"));
                            Log.d(TAG, "config:admob_splash_revenue:" + remoteConfig.getLong("admob_splash_revenue"));

                            // The snapshot is taken before onRemoteFetch so that queued callers
                            // receive the fetched values rather than an empty object.
                            allValues = remoteConfig.getAll();
                            onRemoteFetch();
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, "Config params onFailure: " + e.getMessage());
                        // On failure allValues stays empty, so queued callers get {}.
                        onRemoteFetch();
                    }
                });
        initEvent("end");
        // The Handler takes the looper of the thread running onActivityCreate. The timer
        // guarantees that queued requests are answered even if the fetch never reports back. If it
        // fires first, callers get {}, and the later fetch only updates allValues and the control,
        // because onRemoteFetch then returns early.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRemoteFetch();
            }
        }, 8 * 1000);
    }

    /**
     * Whichever path arrives first does the work. The guard makes every later call a no-op, so the
     * user property is set and the queue answered only once.
     */
    private void onRemoteFetch(){
        if(removeFetched){return;}
        setFirebaseProperties(def);
        removeFetched = true;
        if(reqRemoveConfigs.size() > 0){
            // The JSON is built once on the UI thread and shared by every queued callback.
            XASdk.Inst().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jo = allValue2json();
                    for(IRemoteConfigPlug.IReqRemoveConfig cfg : reqRemoveConfigs){
                        cfg.callback(jo);
                    }
                }
            });
        }
    }

    /**
     * Reports an xa_init event through XASdk tagged with this plug's name and the setup stage.
     */
    private void initEvent(String type){
        JSONObject p = new JSONObject();
        try {
            p.put("sdk_name", "firebase");
            p.put("init_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XASdk.Inst().customEvent("xa_init", p);
    }
    /**
     * Copies the defaults map and overwrites each known key with the value Remote Config currently
     * returns. The result is nested under "rc_ad" and sent as a single user property.
     * admob_splash_revenue is written here as a string, although the control receives it as a
     * long.
     */
    private void setFirebaseProperties(Map def) {
        JSONObject obj = new JSONObject(def);
        JSONObject data = new JSONObject();
        try {
            obj.put("time_intersshow_after_reward", remoteConfig.getLong("time_intersshow_after_reward"));
            obj.put("time_intersshow_after_inters", remoteConfig.getLong("time_intersshow_after_inters"));
            obj.put("num_intersshow_newuser", remoteConfig.getLong("num_intersshow_newuser"));
            obj.put("isshow_banner", remoteConfig.getBoolean("isshow_banner"));
            obj.put("isshow_inters", remoteConfig.getBoolean("isshow_inters"));
            obj.put("isshow_video", remoteConfig.getBoolean("isshow_video"));
            obj.put("isshow_appopen", remoteConfig.getBoolean("isshow_appopen"));
            obj.put("isreport_ad_event", remoteConfig.getBoolean("isreport_ad_event"));
            obj.put("ad_control_inst_enables", remoteConfig.getString("ad_control_inst_enables"));
            obj.put("ad_control_inst_show_space", remoteConfig.getString("ad_control_inst_show_space"));
            obj.put("in_out_control_pass", remoteConfig.getBoolean("in_out_control_pass"));
            obj.put("dynamic_switch", remoteConfig.getString("dynamic_switch"));
            obj.put("in_out_control_params", remoteConfig.getString("in_out_control_params"));
            obj.put("admob_splash_revenue", remoteConfig.getString("admob_splash_revenue"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            data.put("rc_ad", obj);
            XASdk.Inst().setUserProperty(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityRestart() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestory() {

    }

    @Override
    public Object plugCall(String callName, Object... args) {
        return null;
    }

    private FirebaseRemoteConfig remoteConfig;
    /**
     * Filled in onActivityCreate and read by onRemoteFetch. onRemoteFetch can only run after it is
     * set, because every path that calls it is created later in the same method.
     */
    Map<String, Object> def;

    /**
     * The FCM registration token is only logged; nothing else receives it.
     */
    private void cloudMessaging(){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d(TAG, "Token: " + token);
                    }
                });
    }

    /**
     * mRevenue holds the stored pending total and mRevenueFlag holds that total plus the current
     * event. Both are kept as float.
     */
    float mRevenue = 0f;
    float mRevenueFlag = 0f;
    /**
     * Revenue is batched through the stored float: each event adds to it, and once the sum reaches
     * 0.01 it is logged and the store is reset to 0. Example: 0.004 is stored; a following 0.007
     * makes 0.011, which is logged, and the store becomes 0.
     */
    private void adListener(){
        XASdkAD.Inst().addListener(new ISdkADListener() {
            @Override
            public void onResult(int code, Object obj) {
                // The cast happens before the code check, so every result delivered to this
                // listener must carry an XASdkADEvent or null.
                XASdkADEvent e = (XASdkADEvent)obj;
                // Only the revenue event is handled here.
                if(code == XASdkADCode.CODE_AD_REVENUE) {
                    double value = e.revenue;
                    // The stored value wins over the field; the field is only the fallback when
                    // nothing is stored yet, starting at 0.
                    mRevenue = StoreUtils.getFloat(XASdk.Inst().getContext(), "XASdkAdControl.mRevenueFlag", mRevenue);
                    mRevenueFlag = (float) (value + mRevenue);
                    analytics = FirebaseAnalytics.getInstance(XASdk.Inst().getContext());
                    Bundle params = new Bundle();
                    Log.d(TAG,"mRevenueFlag: "+mRevenueFlag);
                    if(mRevenueFlag >= 0.01){
                        // The logged value is the accumulated total, not just this event's
                        // revenue.
                        params.putDouble(FirebaseAnalytics.Param.VALUE, mRevenueFlag);// 收益
                        addRevenue(0.0f);
                        //广告平台。eg：admob，appLovin，ironSource，ohter
                        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
                        //广告来源。eg：admob，adx，facebook
                        params.putString(FirebaseAnalytics.Param.AD_SOURCE, e.adChannel);
                        //广告格式。eg：banner，interstitial，rewarded，native
                        params.putString(FirebaseAnalytics.Param.AD_FORMAT, e.displayName);
                        //广告单元名称
                        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME,e.adIdea);
                        //货币类型
                        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");// 收益单位，
                        analytics.logEvent("Ad_Impression_Revenue",params);
                        Log.d(TAG,"params: "+params);
                    }else{
                        // A sum below 0.01 is written back so the next event can add to it.
                        addRevenue(mRevenueFlag);
                    }
                }
            }
        });
    }

    /**
     * Overwrites the stored total rather than adding to it; callers pass the new total or 0 to
     * reset.
     */
    public void addRevenue(float revenue) {
        StoreUtils.putFloat(XASdk.Inst().getContext(), "XASdkAdControl.mRevenueFlag",  revenue);
    }


    private void setGAIDUserProperty(Activity act){
        // getAdvertisingIdInfo blocks and may not be called on the main thread, so the lookup runs
        // on a new thread. The resulting user property is also set from that thread.
        new Thread(()->{
            JSONObject gaid = new JSONObject();
            try {
                gaid.put("gaid", getGoogleGAID(act));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "gaid: "+gaid);
            XASdk.Inst().setUserProperty(gaid);
        }).start();
    }

    /**
     * Blocking call. Every exception is caught and logged, and when no info is obtained the method
     * returns the initial value of gaid.
     */
    public String getGoogleGAID(Context context) {
        String gaid = "";
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).
            Log.e("getGAID","IOException");
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
            Log.e("getGAID","GooglePlayServicesNotAvailableException");
        }
        catch (Exception e){
            Log.e("getGAID","Exception:" +e.toString());
        }
        if (adInfo != null) {
            gaid = adInfo.getId();
            Log.w("getGAID", "gaid:" + gaid);
        }
        return gaid;
    }
}
