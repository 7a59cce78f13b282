/*
 * Acts as a static bridge between a Cocos script layer and the native ad, payment, remote-config
 * and analytics calls reached through the XASdk, XASdkAD and XASdkPay singletons. Calls that drive
 * ad or payment UI are posted to the UI thread through XASdk.Inst().runOnUiThread, while simple
 * queries such as flags, language and product data return at once on the calling thread. Results
 * go back as JavaScript source strings handed to the HelperListener stored by init. Each string
 * first checks that the matching window function exists, so the script side may leave a handler
 * undefined. init must run before any asynchronous result arrives, because every callback uses the
 * shared static listener with no null check.
 */
package com.lanmera.sdk.cocos.helper;

import android.app.Service;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;
import com.lanmera.sdk.sdk.pay.PayParams;
import com.lanmera.sdk.sdk.pay.PayResult;
import com.lanmera.sdk.sdk.pay.ProductInfo;
import com.lanmera.sdk.sdk.pay.XASdkPay;
import com.lanmera.sdk.sdk.plugs.IRemoteConfigPlug;
import com.lanmera.sdk.sdk.utils.GUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperInterface {
    private static final String TAG = "XASDK-helper";
    /**
     * Shared by every callback in this class; it is read without a null check, so a result that
     * arrives before init has run throws NullPointerException.
     */
    private static HelperListener listener;
    /**
     * Fixed string that getVersion returns as is; it is not read from the SDK.
     */
    private static final String XASdkVersion = "1.0.0";

    /**
     * Replaces any earlier listener, so later results reach only the most recent one.
     */
    public static void init(HelperListener listener) {
        HelperInterface.listener = listener;
    }

    public static void showBanner(int pos) {
        // Posted to the UI thread so the script side can call it from any thread.
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XASdkAD.Inst().showBanner();
            }
        });
    }

    public static void showBanner() {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XASdkAD.Inst().showBanner();
            }
        });
    }

    public static void hideBanner() {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XASdkAD.Inst().hideBanner();
            }
        });
    }

    public static void showIntersSceneName(final String sceneName) {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-null scene name goes in under the "scene" key; null leaves an empty
                // object, which still replaces any params set earlier for the interstitial type.
                JSONObject o = new JSONObject();
                if (sceneName != null) {
                    try {
                        o.put("scene", sceneName);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                XASdkAD.Inst().setAdEventParams(AdInst.AdType.AdTypeInters, o);
                XASdkAD.Inst().showInters(new XASdkAD.ShowResult() {
                    @Override
                    public void onShow(XASdkADEvent e) {

                    }

                    @Override
                    public void onHide() {
                        // Hiding and failing send the same script call, so the game resumes either
                        // way and cannot tell a shown ad from a failed one.
                        listener.callToCocos("if(window.XAAndroidIntersCallback){ window.XAAndroidIntersCallback() }");
                    }

                    @Override
                    public void onError() {
                        listener.callToCocos("if(window.XAAndroidIntersCallback){ window.XAAndroidIntersCallback() }");
                    }

                    @Override
                    public void onClick(XASdkADEvent e) {
                        Log.d(TAG, "showInters onClick");
                    }

                    @Override
                    public void onResult(XASdkADEvent e) {

                    }
                });
            }
        });

    }

    public static void showInters() {
        // Resets the interstitial scene params to an empty object before showing.
        showIntersSceneName(null);
    }

    public static boolean getIntersFlag() {
        // Read on the calling thread, unlike the show methods, which are posted to the UI thread.
        return XASdkAD.Inst().getIntersFlag();
    }

    public static boolean getVideoFlag() {
        return XASdkAD.Inst().getVideoFlag();
    }

    public static void showVideoSceneName(final String sceneName) {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built the same way as for interstitials; a null scene name leaves an empty
                // object under the video type.
                JSONObject o = new JSONObject();
                if (sceneName != null) {
                    try {
                        o.put("scene", sceneName);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                XASdkAD.Inst().setAdEventParams(AdInst.AdType.AdTypeVideo, o);
                XASdkAD.Inst().showVideo(new XASdkAD.ShowResult() {
                    @Override
                    public void onShow(XASdkADEvent e) {

                    }

                    @Override
                    public void onHide() {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onResult(XASdkADEvent e) {
                        // A null event counts as no reward.
                        boolean isReward = false;
                        if (e != null && e.isReward) {
                            isReward = true;
                        }
                        Log.d(TAG, "onResult: " + isReward);
                        // The boolean is spliced in as a bare literal, e.g.
                        // XAAndroidRewardVideoCallback(true); hide and error send nothing here, so
                        // this is the only script call the video path makes.
                        listener.callToCocos("if(window.XAAndroidRewardVideoCallback){ window.XAAndroidRewardVideoCallback(" + isReward +
                                ")}");
                    }

                    @Override
                    public void onClick(XASdkADEvent e) {

                    }
                });
            }
        });
    }

    public static void showVideo() {
        showVideoSceneName(null);
    }

    public static void reportEvent(String key, String params) {
        // A null or empty key drops the event with no log.
        if (TextUtils.isEmpty(key))
            return;
        JSONObject valObj = null;
        try {
            // params must parse as a JSON object; otherwise the stack trace is printed and the
            // event is dropped.
            valObj = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Log.d("XASdk", "reportEvent" + key + ":" + valObj.toString());
        XASdk.Inst().customEvent(key, valObj);
    }

    public static void phoneVibrate(String durationStr) {
        Vibrator mVibrator;
        mVibrator = (Vibrator) XASdk.Inst().getContext().getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrator durations are in milliseconds: "short" gives 50 ms and any other value, e.g.
        // "long", gives 500 ms.
        if (durationStr.equals("short")) {
            mVibrator.vibrate(50);
        } else {
            mVibrator.vibrate(500);
        }
    }

    public static String getLanguage() {
        Locale locale = XASdk.Inst().getContext().getResources().getConfiguration().locale;
        // Returns only the language code of the current configuration locale, such as "en",
        // without the country part.
        return locale.getLanguage();
    }

    public static String getRemoteConfig(String key) {
        String valString = XASdk.Inst().getRemovteConfig(key);
        // A missing key gives an empty string rather than null, so the script always gets a string
        // back.
        if (valString != null) {
            return valString;
        }
        return "";
    }

    public static String getAllRemoteConfig() {
        JSONObject all = XASdk.Inst().getAllRemoteConfig();
        // Unlike getRemoteConfig, a missing config returns null rather than an empty string.
        if (all != null) {
            return all.toString();
        }
        return null;
    }

    public static void reqRemoteConfig() {
        XASdk.Inst().reqRemoteConfig(new IRemoteConfigPlug.IReqRemoveConfig() {
            @Override
            public void callback(JSONObject config) {
                // The fetched config is not passed along; after this signal the script reads
                // values through getRemoteConfig or getAllRemoteConfig.
                listener.callToCocos("if(window.XAAndroidReqRemoteConfigCallback){ window.XAAndroidReqRemoteConfigCallback()}");
            }
        });
    }

    public static void showReviewAlert() {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dispatches by plug name and method name strings, posted to the UI thread.
                XASdk.Inst().callPlug("google_services", "showReviewAlert");
            }
        });
    }

    public static void startAppStore(String url) {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XASdk.Inst().callPlug("google_services", "startAppStore");
            }
        });
    }

    public static boolean isNetworkConnected() {
        return GUtils.getIsNetworkAvailable();
    }

    public static void setUserProperty(String js) {
        Log.d(TAG, "setUserProperty: " + js);
        JSONObject jsonObject = null;
        try {
            // Unparseable input is logged and then passed on as null.
            jsonObject = new JSONObject(js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XASdk.Inst().setUserProperty(jsonObject);
    }

    public static void pay(String params) {
        PayParams payParams = new PayParams();
        try {
            JSONObject ojb = new JSONObject(params);
            // productId and productName are required: getString throws when either is missing,
            // which takes the catch path; price is optional and defaults to 0.
            payParams.productId = ojb.getString("productId");
            payParams.productName = ojb.getString("productName");
            payParams.price = ojb.has("price") ? ojb.getLong("price") : 0;
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure reports back at once on the calling thread with an empty id, e.g.
            // XAAndroidPayCallback("", false), so the script callback still fires.
            PayResult ret = new PayResult();
            ret.productId = "";
            payResult(false, ret);
            return;
        }

        // The purchase starts on the UI thread, and its result goes through payResult like the
        // failure path.
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XASdkPay.Inst().pay(payParams, new XASdkPay.PayCallback() {
                    @Override
                    public void onResult(boolean success, PayResult result) {
                        payResult(success, result);
                    }
                });
            }
        });


    }

    private static void payResult(boolean success, PayResult result) {
        // The product id is placed inside double quotes and success as a bare literal; e.g. id
        // gem_100 with true gives XAAndroidPayCallback("gem_100", true).
        String code = "if(window.XAAndroidPayCallback){ window.XAAndroidPayCallback(\"" + result.productId + "\", " + success +
                ")}";
        listener.callToCocos(code);
    }

    public static void reqPaySubInfo() {
        Log.d(TAG, "reqPaySubInfo");
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XASdkPay.Inst().reqSubStatus(new XASdkPay.PayCallback() {
                    @Override
                    public void onResult(boolean success, PayResult result) {
                        // Only the success flag reaches the script; subscription details are read
                        // afterwards through getAllPaySubInfo.
                        String code = "if(window.XAAndroidReqSubCallback){ window.XAAndroidReqSubCallback(" + success + ")}";
                        Log.d(TAG, "reqPaySubInfo onResult:" + success);
                        listener.callToCocos(code);
                    }
                });
            }
        });

    }

    public static String getAllPaySubInfo() {
        Map<String, PayResult> m = XASdkPay.Inst().getAllSubStatus();
        // The result has one member per map key, each holding expireVaild, expireTime and
        // productId.
        JSONObject root = new JSONObject();
        for (String key : m.keySet()) {
            PayResult r = m.get(key);
            JSONObject object = new JSONObject();

            try {
                object.put("expireVaild", r.expireValid);
                object.put("expireTime", r.expireTime);
                object.put("productId", r.productId);
                root.put(key, object);
            } catch (JSONException e) {
                // An entry whose put fails is left out while the loop goes on with the rest.
                e.printStackTrace();
            }

        }
        return root.toString();
    }

    public static void reqProductInfo() {
        // Unlike the other pay requests, this one is issued on the calling thread and not posted
        // to the UI thread.
        XASdkPay.Inst().reqProductInfo(new XASdkPay.PayCallback() {
            @Override
            public void onResult(boolean success, PayResult result) {
                // Only the success flag is sent; product details are then read through
                // getProductInfo.
                String code = "if(window.XAAndroidReqProductInfoCallback){ window.XAAndroidReqProductInfoCallback(" + success + ")}";
                Log.d(TAG, "reqProductInfo onResult:" + success);
                listener.callToCocos(code);
            }
        });
    }

    public static String getProductInfo() {
        List<ProductInfo> list = XASdkPay.Inst().getProductInfo();
        // null means no product list exists, while an empty list gives "[]".
        if (list == null) {
            Log.d(TAG, "getProductInfo:null");
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (ProductInfo info : list) {
                JSONObject object = new JSONObject();
                object.put("id", info.id);
                object.put("name", info.name);
                object.put("desc", info.desc);
                object.put("type", info.type);
                object.put("price", info.price);
                object.put("priceCurrencyCode", info.priceCurrencyCode);
                array.put(object);
            }
        } catch (Exception e) {
            // An exception ends the loop but keeps the objects already added, so the returned
            // array can be partial.
            e.printStackTrace();
        }

        return array.toString();
    }

    public static String getNetworkType() {
        return GUtils.getNetWorkTypeName(XASdk.Inst().getContext());
    }

    public static void setBannerState(int state) {
        // The int state is handed to the ad layer unchanged, here for the banner type.
        XASdkAD.Inst().setAdState(AdInst.AdType.AdTypeBanner, state);
    }

    /**
     * Sets the state that the next interstitial show takes.
     */
    public static void setIntersState(int state) {
        XASdkAD.Inst().setAdState(AdInst.AdType.AdTypeInters, state);
    }

    public static void completePay(String productId) {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread with the productId captured by the runnable.
                XASdkPay.Inst().completePay(productId);
            }
        });
    }

    public static boolean getDIYFlag() {
        return XASdkAD.Inst().getDIYFlag();
    }

    /**
     * Invalid JSON leaves the params as null; they are set on the DIY ad type before showing.
     */
    public static void showDIY(String diy) {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject diyObj = null;
                try {
                    diyObj = new JSONObject(diy);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                XASdkAD.Inst().setAdEventParams(AdInst.AdType.AdTypeDIY, diyObj);
                // No result callback is passed, so a DIY show sends nothing back to the script.
                XASdkAD.Inst().showDIY(null);
            }
        });
    }

    public static void hideDIY() {
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XASdkAD.Inst().hideDIY();
            }
        });
    }

    public static String getVersion() {
        return XASdkVersion;
    }

}
