/*
 * Holds ad settings and gates: per-type enable switches, interstitial pacing, an InstType allow
 * list, per-InstType minimum show spacing and config values other code reads. getIntersEnable
 * combines its switch, a new-user skip count persisted through StoreUtils and two cool-downs. The
 * cool-downs are measured from the last interstitial and video hide, and XASdkAD.dispatchEvent
 * feeds those hide times in through onResult for every event. Defaults are 5000 ms between
 * interstitials and 10000 ms after a video.
 */
package com.lanmera.sdk.sdk.ad;

import android.util.Log;

import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.utils.StoreUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XASdkADControl {
    private static final String TAG = "XASdk";
    /**
     * Milliseconds; a value of 0 or less turns off the matching cool-down check.
     */
    private long timeIntersShowAfterReward = 10000;
    private long timeIntersShowAfterInters = 5000;
    private long admobSplashRevenue = 1000000;
    /**
     * Number of early interstitial checks refused for a new user; 0 refuses none.
     */
    private long numIntersshowNewuser = 0;
    private String admobInterVideoPosId = "";
    private String admobVideoPosId = "";
    private boolean intersEnable = true;
    private boolean bannerEnable = true;
    private boolean splashEnable = true;
    private boolean videoEnable = true;
    private boolean reportEventEnable = true;
    private boolean inOutControlPass = false;
    /**
     * Times of the last interstitial and video hide; 0 means none yet, so the first check passes.
     */
    private long lastIntersShow = 0;
    private long lastVideoShow = 0;
    /**
     * Ordinals of allowed InstTypes; null or empty allows every type.
     */
    private int[] instEnables = null;
    private Map<Integer, Long> instShowSpaceMap = new HashMap<>();
    private JSONObject intersClickEnable;
    private JSONObject inOutControlParams;

    /**
     * Persisted count of interstitial checks that passed the on switch, kept across restarts under
     * the key below.
     */
    long numInterFlag = 0;

    public XASdkADControl() {
        numInterFlag = StoreUtils.getLong(XASdk.Inst().getContext(), "XASdkAdControl.numIntersFlag", 0);
        // Default spacing in milliseconds keyed by InstType ordinal; setInstShowSpace can
        // overwrite any entry.
        setInstShowSpace(AdInst.InstType.AdInstInters.ordinal(), 5000);
        setInstShowSpace(AdInst.InstType.AdInstIntersVideo.ordinal(), 30000);
        setInstShowSpace(AdInst.InstType.AdInstNativeInters.ordinal(), 10000);
        setInstShowSpace(AdInst.InstType.AdInstNativeTmpInters.ordinal(), 10000);
    }

    public void setIntersEnable(boolean enable) {
        this.intersEnable = enable;
    }

    public void setBannerEnable(boolean enable) {
        this.bannerEnable = enable;
    }

    public void setSplashEnable(boolean enable) {
        this.splashEnable = enable;
    }

    public void setVideoEnable(boolean enable) {
        this.videoEnable = enable;
    }

    public void setReportEventEnable(boolean enable) {
        this.reportEventEnable = enable;
    }

    public void setTimeIntersShowAfterReward(long timeIntersShowAfterReward) {
        this.timeIntersShowAfterReward = timeIntersShowAfterReward;
    }

    public void setTimeIntersShowAfterInters(long timeIntersShowAfterInters) {
        this.timeIntersShowAfterInters = timeIntersShowAfterInters;
    }

    public void setNumintersshowNewuser(long num) {
        this.numIntersshowNewuser = num;
    }

    public void setInOutControlPass(boolean enable) {
        this.inOutControlPass = enable;
    }

    /**
     * On invalid JSON the exception is printed and the previous value is kept, because the
     * assignment never happens.
     */
    public void setIntersClickEnable(String json) {
        try {
            intersClickEnable = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setInOutControlParams(String params) {
        try {
            inOutControlParams = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdmobInterVideoPosId(String id) {
        this.admobInterVideoPosId = id;
    }

    public void setAdmobVideoPosId(String id) {
        this.admobVideoPosId = id;
    }

    /**
     * A null argument throws NullPointerException when unboxed into the long field.
     */
    public void setAdmobSplashRevenue(Long revenue) {
        this.admobSplashRevenue = revenue;
    }

    public Long getAdmobSplashRevenue() {
        return this.admobSplashRevenue;
    }

    public String getAdmobVideoPosId() {
        return this.admobVideoPosId;
    }

    public String getAdmobInterVideoPosId() {
        return this.admobInterVideoPosId;
    }

    public JSONObject getInOutControlParams() {
        return this.inOutControlParams;
    }

    public JSONObject getIntersClickEnable() {
        return this.intersClickEnable;
    }

    public boolean getInOutControlPass() {
        return this.inOutControlPass;
    }

    public boolean getBannerEnable() {
        return bannerEnable;
    }

    public boolean getSplashEnable() {
        return splashEnable;
    }

    public boolean getVideoEnable() {
        return videoEnable;
    }

    public boolean getReportEventEnable() {
        return reportEventEnable;
    }

    /**
     * Writes to storage on every increment, so the count survives an app restart.
     */
    public void addNumIntersFlag() {
        numInterFlag++;
        StoreUtils.putlong(XASdk.Inst().getContext(), "XASdkAdControl.numIntersFlag", numInterFlag);
    }

    /**
     * With numIntersshowNewuser 2 and a stored count of 0, calls one and two return false; call
     * three passes the count check and goes on to the cool-downs.
     */
    public boolean getIntersEnable() {
        if (!intersEnable) {
            return false;
        }

        Log.d(TAG, "numInterFlag: " + numInterFlag + ";" + "numIntersshowNewuser: " + numIntersshowNewuser);
        if (numInterFlag < numIntersshowNewuser) {
            addNumIntersFlag();
            return false;
        }

        // Counted before the cool-down checks, so calls refused by a cool-down still increment the
        // stored count.
        addNumIntersFlag();

        long time = System.currentTimeMillis();
        // The absolute difference measures distance even if the clock moved backward; a check 3000
        // ms after an interstitial closed, with 5000 configured, returns false.
        if (timeIntersShowAfterInters > 0 && Math.abs(time - lastIntersShow) < timeIntersShowAfterInters) {
            return false;
        }
        if (timeIntersShowAfterReward > 0 && Math.abs(time - lastVideoShow) < timeIntersShowAfterReward) {
            return false;
        }
        return true;
    }

    /**
     * Only hide events matter, so cool-downs start when an ad closes; the cast requires obj to be
     * an XASdkADEvent, which AdInst always dispatches.
     */
    public void onResult(int code, Object obj) {
        if (code != XASdkADCode.CODE_AD_HIDE) {
            return;
        }
        XASdkADEvent event = (XASdkADEvent)obj;
        switch (event.type) {
            case AdTypeInters:
                lastIntersShow = System.currentTimeMillis();
                break;
            case AdTypeVideo:
                lastVideoShow = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    public void setInstEnables(int[] enables) {
        this.instEnables = enables;
    }

    /**
     * With enables {1, 4}, only AdInstBanner (ordinal 1) and AdInstInters (ordinal 4) are allowed.
     */
    public boolean checkInstEnable(AdInst.InstType type) {
        if (instEnables == null || instEnables.length == 0) {
            return true;
        }
        for (int n : instEnables) {
            if (n == type.ordinal()) {
                return true;
            }
        }
        return false;
    }
    public void setInstShowSpace(int type, long space) {
        instShowSpaceMap.put(type, space);
    }

    /**
     * Returns 0 for any type without an entry.
     */
    public long getInstShowSpace(AdInst.InstType type) {
        if (!instShowSpaceMap.containsKey(type.ordinal())) {
            return 0;
        }
        return instShowSpaceMap.get(type.ordinal());
    }
}
