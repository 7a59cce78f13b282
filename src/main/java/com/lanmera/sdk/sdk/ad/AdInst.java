/*
 * Base class for one ad slot that cycles through a list of unit ids, tracking a load state
 * (UNLOAD, LOADING, LOADED) plus show flags. Subclasses implement doInit, doLoad, doShow, doHide
 * and doTick, and report back through onLoad, onShow, onHide, onAdClick and onAdResult. init must
 * run before load, because load and genNextAdId index idList, and a listener must be set before
 * show or hide. A show request either displays at once when loaded or sets ready2show, so the next
 * successful onLoad calls doShow. Each callback becomes a coded event for
 * XASdkAD.Inst().dispatchEvent, while tick keeps reloading an unloaded slot.
 */
package com.lanmera.sdk.sdk.ad;

import android.util.Log;

import com.lanmera.sdk.sdk.XASdk;

import org.json.JSONObject;

public class AdInst {
    private static final String TAG = "XASdk-Inst";

    /**
     * Hooks the owning controller supplies: show and hide return false to refuse the request,
     * while onShow and onHide only report what happened.
     */
    public interface Listener {
        public boolean show(AdInst ad);
        public void onShow(AdInst ad, boolean success, XASdkADEvent event);
        public void onHide(AdInst ad);
        public boolean hide(AdInst inst);
    }

    public enum InstType {
        AdInstUnknown,
        AdInstBanner,
        AdInstNativeBanner,
        AdInstNativeBig,
        AdInstInters,
        AdInstIntersVideo,
        AdInstNativeInters,
        AdInstSplash,
        AdInstVideo,
        AdInstNativeTmpInters,
        AdInstNativeTmpBig,
        AdInstNativeTmpBanner,
        AdInstNativeSplash,
        AdInstNativeDIYBanner,
        AdInstNativeDIYInters,
        AdInstNativeDIY,
    }
    public enum AdType {
        AdTypeUnknown,
        AdTypeBanner,
        AdTypeInters,
        AdTypeSplash,
        AdTypeVideo,
        AdTypeDIY,
        AdTypeEnd_ENUM
    }
    public enum LoadState {
        UNLOAD,
        LOADING,
        LOADED
    }
    /**
     * Index of the next id to load; it wraps to 0 past the end, so with three ids loads use 0, 1,
     * 2, 0 and so on.
     */
    protected int idx = 0;
    protected AdType type = AdType.AdTypeUnknown;
    protected InstType instType;
    protected Listener listener;
    protected String[] idList;
    protected LoadState loadState = LoadState.UNLOAD;
    /**
     * isShow marks an accepted show request; sucShow marks a display the network reported as
     * successful. onHide clears both.
     */
    protected boolean isShow = false;
    protected boolean sucShow = false;
    protected XASdkAD.ShowResult result;

    /**
     * Set when show is requested before the ad has loaded; the next successful onLoad then calls
     * doShow.
     */
    protected boolean ready2show = false;
    /**
     * Consecutive load failures, reset by a successful load, by show and by getFlag;
     * errorLoadNumber below counts failures and is reset only by show.
     */
    protected int errorLoadTimes = 0;
    protected int errorLoadNumber = 0;
    protected long sucShowTime = 0;
    /**
     * Accumulated display time; onHide adds to it only when it is already positive, and once it
     * exceeds reloadByShowSpace it returns to 0.
     */
    protected long recordShowTime = 0;
    protected long reloadByShowSpace = 0;
    /**
     * Static, so one start time is shared by every AdInst; each load overwrites it and onLoad
     * measures from it.
     */
    static long loadStartTime = -1;
    protected JSONObject eventParams;
    protected int showPos = 1;
    protected boolean lastHideIsSdk = false;
    private long lastShowTime = 0;
    protected long lastHideTime = 0;
    private double curRevenue = 0;
    protected int state = 0;

    public void init(AdType type, InstType instType, String[] idList) {
        this.type = type;
        this.instType = instType;
        this.idList = idList;
        doInit();
    }

    public void setEventParams(JSONObject params) {
        this.eventParams = params;
    }

    public boolean getLastHideIsSdk() {
        return lastHideIsSdk;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void logD(String msg) {
        Log.d(TAG, "["+instType.toString()+"] " + msg);
    }

    /**
     * Same wrap rule as load: with ids {a, b} and idx 2, idx becomes 0, "a" is returned and idx
     * ends at 1.
     */
    protected String genNextAdId() {
        if (idx >= idList.length) {
            idx = 0;
        }
        logD("genNextAdId:" + idx + ":" + idList[idx]);
        return idList[idx++];
    }

    /**
     * Loading starts only from UNLOAD, so repeat calls while LOADING or LOADED do nothing; the id
     * is read before idx advances.
     */
    public void load() {
        if (loadState != LoadState.UNLOAD) {
            return;
        }
        loadState = LoadState.LOADING;
        if (idx >= idList.length) {
            idx = 0;
        }
        logD("load: "+idx+":"+idList[idx]);
        loadStartTime = System.currentTimeMillis();
        doLoad(idList[idx]);
        idx++;
    }

    protected void onLoad(boolean success, XASdkADEvent event) {
        // Late callbacks are dropped once the state has left LOADING.
        if (loadState != LoadState.LOADING) {
            return;
        }
        logD("onLoad: " + success+":"+event.message);
        if (loadStartTime >= -1) {
            // The absolute value keeps the recorded load time non-negative.
            event.loadAdTime = Math.abs(System.currentTimeMillis() - loadStartTime);
        }
        if (success) {
            loadState = LoadState.LOADED;
            errorLoadTimes = 0;
            curRevenue = event.revenue;
            // A show requested during loading runs before the load-success event is dispatched.
            if (ready2show) {
                doShow();
            }
            doDispatchEvent(XASdkADCode.CODE_AD_LOAD_SUCCESS, event);
        } else {
            // Returning to UNLOAD lets the next tick retry with the following id.
            loadState = LoadState.UNLOAD;
            errorLoadTimes++;
            errorLoadNumber++;
            doDispatchEvent(XASdkADCode.CODE_AD_LOAD_FAILED, event);
        }
    }

    /**
     * True only for a loaded ad not already showing; as a side effect it clears errorLoadTimes, so
     * tick resumes loading after a check.
     */
    public boolean getFlag() {
        errorLoadTimes = 0;
        return loadState == LoadState.LOADED && !isShow;
    }

    public void show(XASdkAD.ShowResult result) {
        // CODE_AD_TRY_SHOW is dispatched for every call, including requests refused below.
        doDispatchEvent(XASdkADCode.CODE_AD_TRY_SHOW, genAdEvent());
        // A request while already showing, or while a show is pending, is refused with onError.
        if (isShow || ready2show) {
            errorLoadTimes = 0;
            errorLoadNumber = 0;
            if (result != null) {
                result.onError();
            }
            return;
        } else {
            // With a null result this case falls through to the listener check instead of
            // returning.
            if (sucShow && result != null) {
                result.onError();
                return;
            }
        }
        if (!listener.show(this)) {
            if (result != null) {
                result.onError();
            }
            return;
        }
        // The result stays attached until the next accepted show, and later callbacks report to
        // it.
        this.result = result;
        isShow = true;
        lastHideIsSdk = false;
        errorLoadTimes = 0;
        errorLoadNumber = 0;
        logD("show: " + loadState.toString());
        // Without a loaded ad the display waits; this method starts no load, so an ongoing load or
        // tick must supply one.
        if (loadState != LoadState.LOADED) {
            ready2show = true;
            return;
        }
        doShow();
    }

    protected XASdkADEvent onShow(boolean success, XASdkADEvent event) {
        // The request was hidden before the network reported the display, so the subclass is told
        // to hide it.
        if (!isShow) {
            doHide();
            return event;
        }
        // Only the first report for a loaded ad is handled, so a duplicate success is not counted
        // twice.
        if (loadState != LoadState.LOADED || sucShow) {
            return event;
        }
        logD("onShow: " + success+":"+event.message);
        sucShow = success;
        listener.onShow(this, success, event);
        if (success) {
            sucShowTime = System.currentTimeMillis();
            lastShowTime = sucShowTime;
        } else {
            // On failure the slot is marked unloaded and a UI-thread task hides, reloads and shows
            // again with the same result if the request is still showing.
            loadState = LoadState.UNLOAD;//失败就重新加载
            XASdk.Inst().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isShow){
                        //隐藏并且重新加载
                        hide();
                        load();
                        show(result);
                    }
                }
            });
        }
        event.success = success;
        doDispatchEvent(XASdkADCode.CODE_AD_SHOW, event);
        if (result != null) {
            result.onShow(event);
        }
        return event;
    }

    /**
     * Overwrites type, instType and eventParams on the event with this slot's values before
     * handing it to XASdkAD.
     */
    private void doDispatchEvent(int code, XASdkADEvent event) {
        event.type = type;
        event.instType = instType;
        event.eventParams = eventParams;
        XASdkAD.Inst().dispatchEvent(code, event);
    }

    /**
     * Fresh event for codes that have no network event, such as try-show and hide.
     */
    protected XASdkADEvent genAdEvent() {
        XASdkADEvent event = new XASdkADEvent();
        event.type = type;
        event.instType = instType;
        event.eventParams = eventParams;
        return event;
    }
    protected void onHide() {
        // Ignored when no show was accepted, so a repeated hide report notifies listeners once.
        if (!isShow) {
            return;
        }
        logD("onHide");
        if (loadState != LoadState.LOADING && recordShowTime > 0) {
            recordShowTime += Math.abs(System.currentTimeMillis() - sucShowTime);
            if (recordShowTime > reloadByShowSpace) {
                recordShowTime = 0;
                loadState = LoadState.UNLOAD;
            }
            sucShowTime = 0;
        }
        // Reset to UNLOAD so the next tick loads a fresh ad; a load already in progress keeps
        // LOADING so its callback is still accepted.
        if (loadState != LoadState.LOADING) {
            loadState = LoadState.UNLOAD;
        }
        isShow = false;
        sucShow = false;
        ready2show = false;
        lastHideTime = System.currentTimeMillis();
        listener.onHide(this);
        // The hide event reaches XASdkADControl.onResult, which starts interstitial and video
        // cool-downs from this moment.
        doDispatchEvent(XASdkADCode.CODE_AD_HIDE, genAdEvent());
        if (result != null) {
            result.onHide();
        }
    }

    protected void onAdClick(XASdkADEvent event) {
        if (result != null) {
            result.onClick(event);
        }
        doDispatchEvent(XASdkADCode.CODE_AD_CLICK, event);
    }

    /**
     * The result callback is kept after the reward, so the caller still hears of the hide. A
     * throwing callback is logged and does not stop the event dispatch.
     */
    protected void onAdResult(XASdkADEvent event) {
        // isReward is forced true before both the callback and the dispatch see the event.
        event.isReward = true;
        if (result != null) {
            try {
                result.onResult(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        doDispatchEvent(XASdkADCode.CODE_AD_RESULT, event);
    }

    /**
     * Does nothing unless showing, and the listener may refuse; isShow is cleared only when the
     * subclass later reports onHide.
     */
    public void hide() {
        if (!isShow) {
            return;
        }
        if (!this.listener.hide(this)) {
            return;
        }
        doHide();
    }

    public void hideBySdk() {
        if (!isShow) {
            return;
        }
        // Marks the hide as SDK-initiated before hiding; the next accepted show resets it to
        // false.
        lastHideIsSdk = true;
        hide();
    }

    public void tick() {
        if (loadState != LoadState.UNLOAD) {
            doTick();
        } else {
            // With two ids, after four consecutive failures loading stops and only doTick runs
            // until show or getFlag clears errorLoadTimes.
            if (this.errorLoadTimes >= idList.length * 2) {
                doTick();
            } else {
                this.load();
            }
        }

    }

    public long getLastHideTime() {
        return lastHideTime;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    /**
     * Revenue reported by the most recent successful load.
     */
    public double getRevenue() {
        return curRevenue;
    }

    /** SUB CLASS */
    protected void doHide() {
    }

    protected void doInit() {
    }

    /**
     * Must eventually call onLoad; otherwise the slot stays LOADING and tick only calls doTick.
     */
    protected void doLoad(String id) {
    }

    /**
     * Expected to report the outcome through onShow.
     */
    protected void doShow() {
    }

    protected void doTick() {
    }

    public void setState(int state){
        this.state = state;
        // BANNER_STATE_POSITON_TOP is bit value 4: state 5 gives showPos 0, state 1 gives showPos
        // 1.
        showPos = (state & XASdkADCode.BANNER_STATE_POSITON_TOP) != 0 ? 0 : 1;
    }
}
