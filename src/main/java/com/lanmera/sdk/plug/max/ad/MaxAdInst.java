/*
 * Extends the shared ad instance with AppLovin MAX helpers: it builds analytics events from MaxAd
 * data, forwards paid revenue to the SDK dispatcher, and reports failing loads to a fail listener.
 * Subclasses call genMaxEvent or genErrorEvent from their MAX callbacks and pass the result to the
 * inherited onLoad, onShow and onAdClick hooks. It also keeps per-instance counters that
 * getDynamicInterInfo reads and updates to decide whether a dynamic interstitial may take its
 * reduced close path. A subclass raises dynamic_inters_show on each show.
 */
package com.lanmera.sdk.plug.max.ad;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADCode;
import com.lanmera.sdk.sdk.ad.XASdkADControl;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxAdInst extends AdInst {
    /**
     * Called from onLoad on connection failures or repeated failures, so set it before loading.
     */
    protected MaxAdFailListener adFailListener;
    private final String TAG="XASdk-MaxAdInst";
    private final XASdkADControl control = XASdkAD.Inst().getControl();
    private long dynamic_nativeInters_startNumber;
    /**
     * Number of shows so far; subclasses increment it, and getDynamicInterInfo compares it with
     * start_number.
     */
    protected long dynamic_inters_show;
    /**
     * Time in ms of the last take, and the number of takes; both change only when
     * getDynamicInterInfo returns true.
     */
    protected long dynamic_inters_lastTime;
    protected long dynamic_inters_count;
    private long dynamic_nativeInters_maxNumber;
    private long dynamic_nativeInters_intervalTime;
    private boolean dynamic_nativeInters_switch;

    public void setAdFailListener(MaxAdFailListener adFailListener) {
        this.adFailListener=adFailListener;
    }

    public interface MaxAdFailListener{
        void adError(AdInst adInst);
    }

    @Override
    protected void onLoad(boolean success, XASdkADEvent event) {
        super.onLoad(success, event);
        if (!success){
            // A failure to connect to the AppLovin host is reported at once, without waiting for
            // the retry count.
            if (event.message.startsWith("Failed to connect to ms.applvn.com")){
                adFailListener.adError(this);
            }
            // Otherwise the listener fires once the inherited errorLoadNumber has reached 3 failed
            // loads.
            if (errorLoadNumber>=3){
                adFailListener.adError(this);
            }
        }
    }

    /**
     * Fills network, revenue, unit id and placement from the MAX ad, on top of the base event that
     * genAdEvent tags max_ad.
     */
    protected XASdkADEvent genMaxEvent(MaxAd ad) {
        XASdkADEvent event = genAdEvent();
        event.adChannel = ad.getNetworkName();
        event.revenue = ad.getRevenue();
        event.adIdea = ad.getAdUnitId();
        event.adChannelIdeaPos = ad.getNetworkPlacement();
        // MAX reports revenue in US dollars.
        event.revenueCurrency = "USD";
        event.displayName = ad.getFormat().getDisplayName();
        event.success = true;
        return event;
    }

    @Override
    protected XASdkADEvent genAdEvent() {
        XASdkADEvent event = super.genAdEvent();
        event.plugName = "max_ad";
        return event;
    }

    protected XASdkADEvent genErrorEvent(String message) {
        XASdkADEvent event = genAdEvent();
        event.message = message;
        return event;
    }

    protected XASdkADEvent genMaxErrorEvent(MaxAd ad, String message) {
        XASdkADEvent event = genMaxEvent(ad);
        event.message = message;
        return event;
    }

    protected void onAdRevenue(MaxAd ad) {
        Log.d(TAG, "onAdRevenue ");
        XASdkAD.Inst().dispatchEvent(XASdkADCode.CODE_AD_REVENUE, genMaxEvent(ad));
    }

    protected XASdkADEvent genAdMobAdEvent(){
        // Calls the parent's genAdEvent directly, so the tag is admob_ad rather than max_ad.
        XASdkADEvent event = super.genAdEvent();
        event.plugName = "admob_ad";
        // Splash revenue is in micros, so 2,500,000 becomes 2.5.
        event.revenue = control.getAdmobSplashRevenue() / 1000000.0;
        return event;
    }

    /**
     * Returns true when a dynamic interstitial take is allowed and records it by raising the count
     * and stamping the time. The switch must be on and every check below must pass.
     */
    protected boolean getDynamicInterInfo() {
        JSONObject interClickConfig = control.getIntersClickEnable();
        if (interClickConfig == null) {
            Log.e(TAG, "getDynamicInterInfo fail");
            return false;
        }

        try {
            dynamic_nativeInters_switch = interClickConfig.getBoolean("dynamic_nativeInters_switch");
            dynamic_nativeInters_startNumber = interClickConfig.getLong("start_number");
            dynamic_nativeInters_intervalTime = interClickConfig.getLong("interval_time");
            dynamic_nativeInters_maxNumber = interClickConfig.getLong("max_number");
            Log.d(TAG, "getDynamicInterInfo" + interClickConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (dynamic_nativeInters_switch) {
            // With start_number 2, the first two shows (counts 1 and 2) fail here and the third
            // passes, because subclasses raise the show count before calling this.
            if (dynamic_nativeInters_startNumber >= dynamic_inters_show) {
                Log.d(TAG, "dynamic inters fail for start number");
                return false;
            }

            // Example: interval_time 30 blocks until 30,000 ms after the last take.
            if ((System.currentTimeMillis() - dynamic_nativeInters_intervalTime*1000) < dynamic_inters_lastTime) {
                Log.d(TAG, "dynamic inters fail for interval time");
                return false;
            }

            // A max_number of 0 means takes are not capped.
            if (dynamic_nativeInters_maxNumber != 0 && dynamic_inters_count >= dynamic_nativeInters_maxNumber) {
                Log.d(TAG, "dynamic inters fail for max number");
                return false;
            }

            dynamic_inters_count++;
            dynamic_inters_lastTime = System.currentTimeMillis();
            Log.d(TAG, "dynamic inters take");
            return true;
        }
        return false;
    }

}
