/*
 * A process-wide singleton to which the app and the activity forward their lifecycle; it keeps the
 * latest context and activity for plugs to read. attachBaseContext has to run first: it loads the
 * manifest meta-data into XAParams and creates the plugs. Every later lifecycle call, and
 * callPlug, walks that plug list in creation order. Report plugs and the remote-config plug are
 * registered separately through setters and receive no lifecycle calls. The remote-config getters
 * return null while no such plug has been set.
 */
package com.lanmera.sdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanmera.sdk.sdk.plugs.IPlug;
import com.lanmera.sdk.sdk.plugs.IRemoteConfigPlug;
import com.lanmera.sdk.sdk.plugs.IReportPlug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * SDK core: reads the manifest meta-data, creates the plugs named in XA_PLUGS (class names
 * separated by ';') and hands each of them the app and activity lifecycle.
 */
public class XASdk {
    private static final String TAG = "XASdk";
    /**
     * Created eagerly when the class loads; Inst() always returns this same object.
     */
    private static final XASdk inst = new XASdk();

    public static XASdk Inst() {
        return inst;
    }

    private Context context;
    private Activity activity;
    /**
     * Starts as an empty XAParams, so lookups work before attachBaseContext and after a failed
     * meta-data read.
     */
    private XAParams metaParams = new XAParams(null);
    private final List<IPlug> plugs = new ArrayList<>();
    /**
     * Filled only by addRepartPlug. Nothing prevents the same plug being added twice, in which
     * case it receives each event twice.
     */
    private final List<IReportPlug> reportPlugs = new ArrayList<>();
    /**
     * Holds a single plug; a later setRemoveConfigPlug replaces the earlier one.
     */
    private IRemoteConfigPlug remoteConfigPlug;

    /**
     * Keeps the context and creates the plugs, in the order XA_PLUGS names them; a class that
     * cannot be created is logged and left out.
     */
    public void attachBaseContext(Context base) {
        context = base;
        try {
            // metaData is null when the manifest declares none; XAParams turns null into an empty
            // Bundle.
            Bundle meta = base.getPackageManager()
                    .getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA).metaData;
            metaParams = new XAParams(meta);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "meta-data not found: " + e.getMessage());
        }
        // An absent key yields "", which splits into one empty name that the loop skips.
        String names = metaParams.contains("XA_PLUGS") ? metaParams.getString("XA_PLUGS") : "";
        // For example, "a.B; c.D ;" splits into "a.B", " c.D " and " "; the first two are trimmed
        // and created, and the blank one is skipped.
        for (String name : names.split(";")) {
            if (TextUtils.isEmpty(name.trim())) {
                continue;
            }
            try {
                // Each plug needs a public no-argument constructor. A class that is not an IPlug
                // fails the cast, which the catch also logs.
                plugs.add((IPlug) Class.forName(name.trim()).newInstance());
            } catch (Exception e) {
                Log.e(TAG, "plug not created: " + name + ": " + e);
            }
        }
        // Plugs receive attachBaseContext only after the whole list is built, so a plug can
        // already find every other plug through callPlug.
        for (IPlug plug : plugs) {
            plug.attachBaseContext(base);
        }
    }

    public void onAppCreate(Application app) {
        // Replaces the base context with the Application, which getContext and showToast use from
        // this point on.
        context = app;
        for (IPlug plug : plugs) {
            plug.onAppCreate(app);
        }
    }

    public void onActivityCreate(Activity act, Bundle savedInstanceState) {
        // Overwritten on each create and never cleared, so getActivity returns the most recently
        // created activity.
        activity = act;
        for (IPlug plug : plugs) {
            plug.onActivityCreate(act, savedInstanceState);
        }
    }

    public void onActivityStart() {
        for (IPlug plug : plugs) {
            plug.onActivityStart();
        }
    }

    public void onActivityRestart() {
        for (IPlug plug : plugs) {
            plug.onActivityRestart();
        }
    }

    public void onActivityResume() {
        for (IPlug plug : plugs) {
            plug.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (IPlug plug : plugs) {
            plug.onActivityPause();
        }
    }

    public void onActivityStop() {
        for (IPlug plug : plugs) {
            plug.onActivityStop();
        }
    }

    public void onActivityDestory() {
        for (IPlug plug : plugs) {
            plug.onActivityDestory();
        }
    }

    public XAParams getMetaParams() {
        return metaParams;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Always posts to the main looper, never runs inline, even when called on the main thread.
     */
    public void runOnUiThread(Runnable r) {
        // Creates a new Handler on the main looper for each call.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads context when the task runs, not when showToast is called.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void addRepartPlug(IReportPlug plug) {
        reportPlugs.add(plug);
    }

    public void customEvent(String name, JSONObject params) {
        for (IReportPlug plug : reportPlugs) {
            // Delivered to each report plug in the order the plugs were added.
            plug.customEvent(name, params);
        }
    }

    public void setUserProperty(JSONObject params) {
        for (IReportPlug plug : reportPlugs) {
            plug.setUserProperty(params);
        }
    }

    public void setRemoveConfigPlug(IRemoteConfigPlug plug) {
        remoteConfigPlug = plug;
    }

    public String getRemovteConfig(String key) {
        return remoteConfigPlug == null ? null : remoteConfigPlug.getRemoteConfig(key);
    }

    public JSONObject getAllRemoteConfig() {
        return remoteConfigPlug == null ? null : remoteConfigPlug.getAllRemoteConfig();
    }

    /**
     * With no remote-config plug the callback is answered at once with null.
     */
    public void reqRemoteConfig(IRemoteConfigPlug.IReqRemoveConfig cb) {
        if (remoteConfigPlug == null) {
            cb.callback(null);
            return;
        }
        remoteConfigPlug.reqRemotveConfig(cb);
    }

    /**
     * Calls the plug whose getName matches; null when there is none.
     */
    public Object callPlug(String plugName, String funName, Object... args) {
        for (IPlug plug : plugs) {
            // The first plug in creation order with a matching name handles the call.
            if (plug.getName().equals(plugName)) {
                return plug.plugCall(funName, args);
            }
        }
        return null;
    }

    /**
     * Meta-data XA_CHANNEL_ID, 0 when absent.
     */
    public int getChannelId() {
        // getString gives the text of a typed value, so an Integer 12 becomes "12" and then 12. A
        // non-numeric value throws NumberFormatException.
        return metaParams.contains("XA_CHANNEL_ID") ? Integer.parseInt(metaParams.getString("XA_CHANNEL_ID")) : 0;
    }
}
