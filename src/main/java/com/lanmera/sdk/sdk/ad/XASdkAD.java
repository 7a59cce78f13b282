/*
 * Singleton entry point for the game: banner, splash, interstitial, video and DIY requests pass
 * XASdkADControl's gates and go to the current plug's controller. curPlug is always the most
 * recently added plug, while getPlug hands plugs out round-robin on its own index. dispatchEvent
 * calls control.onResult synchronously, so pacing timestamps update immediately, then posts to the
 * UI thread to notify listeners in the order they were added. When there is no plug and the
 * channel id is 0, the interstitial and video calls with callbacks simulate a successful result
 * after 2000 ms.
 */
package com.lanmera.sdk.sdk.ad;

import android.os.Handler;
import android.util.Log;

import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.AdInst.AdType;
import com.lanmera.sdk.sdk.plugs.IAdPlug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XASdkAD {
    private static final String TAG = "XASdk-AD";
    /**
     * Built at class initialization; XASdkADControl's constructor reads stored data through
     * XASdk.Inst().getContext().
     */
    private static XASdkAD inst = new XASdkAD();
    public static XASdkAD Inst() { return inst; }
    /**
     * Per-request callbacks driven by AdInst: onError when a show is refused, onShow after the
     * display outcome, onHide when closed, onResult for a reward and onClick.
     */
    public interface ShowResult {
        void onError();
        void onShow(XASdkADEvent event);
        void onHide();
        void onResult(XASdkADEvent event);
        void onClick(XASdkADEvent event);
    }
    public interface VideoResult {
        void result(XASdkADEvent event);
    }
    private List<ISdkADListener> listeners = new ArrayList<>();
    public void addListener(ISdkADListener listener) {
        this.listeners.add(listener);
    }

    public void dispatchEvent(final int code, final Object obj) {
        // Runs before any listener, on the calling thread.
        control.onResult(code, obj);
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ISdkADListener listener : listeners) {
                    try {
                        // Each listener's exception is logged separately, so the remaining
                        // listeners still receive the event.
                        listener.onResult(code, obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "dispatchEvent failed:" + e.getMessage());
                    }
                }
            }
        });
    }

    private List<IAdPlug> plugs = new ArrayList<>();
    private int plugIndex = 0;
    /**
     * The newest plug becomes current for every show call; plugIndex is unaffected.
     */
    public void addPlug(IAdPlug plug) {
        plugs.add(plug);
        curPlug = plug;
    }

    /**
     * Round-robin over plugs: with three plugs successive calls return indexes 0, 1, 2, 0; returns
     * null when none are registered.
     */
    public IAdPlug getPlug() {
        if (plugs.size() == 0) {
            return null;
        }
        if (plugIndex >= plugs.size()) {
            plugIndex = 0;
        }
        return plugs.get(plugIndex++);
    }

    private XASdkADControl control = new XASdkADControl();
    public XASdkADControl getControl() { return control; }

    /** Banner */
    private IAdPlug curPlug;
    public void showBanner() {
        if (curPlug == null) {
            return;
        }
        if (!control.getBannerEnable()) {
            return;
        }
        curPlug.getCtrl().showBanner(null);
    }
    /**
     * The type argument is ignored.
     */
    public void showBanner(int type) {
        showBanner();
    }

    /**
     * When no plug exists or banners are disabled it returns without calling the result.
     */
    public void showBanner(ShowResult result) {
        Log.d(TAG, "showBanner");
        XASdk.Inst().showToast("showBanner");

        if (curPlug == null) {
            return;
        }
        if (!control.getBannerEnable()) {
            return;
        }
        curPlug.getCtrl().showBanner(result);
    }

    /**
     * Has no effect until a plug has been added.
     */
    public void setAdEventParams(AdType type, JSONObject params) {
        if (curPlug == null) {
            return;
        }
        curPlug.getCtrl().setAdEvent(type, params);
    }

    public void hideBanner() {

        Log.d(TAG, "hideBanner");
        XASdk.Inst().showToast("hideBanner");

        if (curPlug == null) {
            return;
        }
        curPlug.getCtrl().hideBanner();
    }

    /** Splash */
    public void showSplash() {

        Log.d(TAG, "showSplash");
        XASdk.Inst().showToast("showSplash");


        if (curPlug == null) {
            return;
        }
        if (!control.getSplashEnable()) {
            return;
        }

        curPlug.getCtrl().showSplash(null);
    }

    public void showSplash(ShowResult result) {

        Log.d(TAG, "showSplash");
        XASdk.Inst().showToast("showSplash");

        if (curPlug == null) {
            return;
        }
        if (!control.getSplashEnable()) {
            return;
        }

        curPlug.getCtrl().showSplash(result);
    }

    /** Interstitial */
    public boolean getIntersFlag() {
        if (!control.getIntersEnable()) {
            return false;
        }
        boolean flag = false;
        if (curPlug != null) {
            flag = curPlug.getCtrl().getIntersFlag();
        } else if (XASdk.Inst().getChannelId() == 0) {
            flag = true;
        }
        Log.d(TAG, "getIntersFlag:" + flag);
        return flag;
    }


    public void showInters() {

        Log.d(TAG, "showInters");
        XASdk.Inst().showToast("showInters");

        if (curPlug == null) {
            return;
        }
        if (!control.getIntersEnable()) {
            return;
        }
        curPlug.getCtrl().showInters(null);
    }

    public void showInters(final ShowResult result) {

        Log.d(TAG, "showInters");
        XASdk.Inst().showToast("showInters");

        // The simulation runs before the enable check, so it leaves the pacing counter untouched;
        // the no-argument Handler posts to the calling thread's Looper.
        if (curPlug == null && XASdk.Inst().getChannelId() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    XASdk.Inst().showToast("inters result");
                    // The simulated event sends onShow then onHide, with no onResult and no
                    // dispatchEvent, so listeners and pacing never see it.
                    XASdkADEvent event = new XASdkADEvent();
                    event.isReward = true;
                    event.type = AdType.AdTypeInters;
                    event.success = true;
                    if (result != null) {
                        result.onShow(event);
                        result.onHide();
                    }
                }
            }, 2000);
            return;
        }
        if (curPlug == null) {
            return;
        }
        if (!control.getIntersEnable()) {
            return;
        }
        curPlug.getCtrl().showInters(result);
    }

    /** Video */
    public boolean getVideoFlag() {
        if (!control.getVideoEnable()) {
            return false;
        }
        boolean flag = false;
        if (curPlug != null) {
            flag = curPlug.getCtrl().getVideoFlag();
        } else if (XASdk.Inst().getChannelId() == 0) {
            flag = true;
        }
        Log.d(TAG, "getVideoFlag:" + flag);
        return flag;
    }

    public void showVideo() {
        Log.d(TAG, "showVideo");
        XASdk.Inst().showToast("showVideo");

        if (curPlug == null) {
            return;
        }
        if (!control.getVideoEnable()) {
            return;
        }
        curPlug.getCtrl().showVideo(null);
    }

    public void showVideo(final ShowResult result) {
        Log.d(TAG, "showVideo");
        XASdk.Inst().showToast("showVideo");

        // The simulated video sends onShow then onResult, with no onHide.
        if (curPlug == null && XASdk.Inst().getChannelId() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    XASdk.Inst().showToast("viedo result");
                    XASdkADEvent event = new XASdkADEvent();
                    event.isReward = true;
                    event.type = AdType.AdTypeVideo;
                    event.success = true;
                    if (result != null) {
                        result.onShow(event);
                        result.onResult(event);
                    }
                }
            }, 2000);
            return;
        }
        if (curPlug == null) {
            return;
        }
        if (!control.getVideoEnable()) {
            return;
        }
        curPlug.getCtrl().showVideo(result);
    }

    /**
     * The simulated path calls the result once; otherwise an adapter forwards only onResult and
     * ignores the other callbacks.
     */
    public void showVideo(final VideoResult result) {
        Log.d(TAG, "showVideo");
        XASdk.Inst().showToast("showVideo");

        if (curPlug == null && XASdk.Inst().getChannelId() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    XASdk.Inst().showToast("viedo result");
                    if (result != null) {
                        XASdkADEvent event = new XASdkADEvent();
                        event.isReward = true;
                        event.type = AdType.AdTypeVideo;
                        event.success = true;
                        result.result(event);
                    }
                }
            }, 2000);
            return;
        }
        if (curPlug == null) {
            return;
        }
        if (!control.getVideoEnable()) {
            return;
        }

        curPlug.getCtrl().showVideo(new ShowResult() {
            @Override
            public void onError() {
                //nothing
            }

            @Override
            public void onShow(XASdkADEvent event) {
                //nothing
            }

            @Override
            public void onHide() {
                //nothing
            }

            @Override
            public void onResult(XASdkADEvent event) {
                if (result != null) {
                    result.result(event);
                }
            }

            @Override
            public void onClick(XASdkADEvent event) {
                //nothing
            }
        });
    }

    /**
     * Forwarded to the current plug's controller, which applies the bit flags to that ad type.
     */
    public void setAdState(AdType type, int state) {
        if (curPlug == null) {
            return;
        }
        curPlug.getCtrl().setState(type, state);
    }

    /**
     * False without a plug, which lets showDIY dereference curPlug safely once this returns true.
     */
    public boolean getDIYFlag() {
        if (curPlug == null) {
            return false;
        }
        return curPlug.getCtrl().getFlag(AdType.AdTypeDIY);
    }

    /**
     * When no DIY ad is ready it returns without calling the result.
     */
    public void showDIY(ShowResult result) {
        if (!getDIYFlag()) {
            return;
        }
        curPlug.getCtrl().show(AdType.AdTypeDIY, result);
    }

    public void hideDIY() {
        if (curPlug == null) {
            return;
        }
        curPlug.getCtrl().hide(AdType.AdTypeDIY);
    }
}
