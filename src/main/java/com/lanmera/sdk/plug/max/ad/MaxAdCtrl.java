/*
 * Single ad controller for this plug, reached through Inst(). init reads ad unit ids from the SDK
 * meta params, starts the Google Mobile Ads and AppLovin MAX SDKs, and once MAX is ready calls the
 * inherited initAd on the UI thread and gives each instance a fail listener. When a MAX
 * interstitial or rewarded instance fails, that listener swaps in an AdMob instance using AdMob
 * ids. Splash ads are shown only after MAX init, when no exit ad is showing and the in_out_switch
 * setting allows it, both here and from MaxAdCtrlPayCallback.
 */
package com.lanmera.sdk.plug.max.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.lanmera.sdk.plug.max.ad.admob.AdMobIntersVideoAd;
import com.lanmera.sdk.plug.max.ad.admob.AdMobRewardAd;
import com.lanmera.sdk.plug.max.ad.admob.AdMobSplashAd;
import com.lanmera.sdk.plug.max.ad.diy.NativeDIYBig;
import com.lanmera.sdk.sdk.XAParams;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.AdCtrl;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADControl;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxAdCtrl extends AdCtrl {
    private static final String TAG = "XASdk-MaxAdCtrl";
    private static final MaxAdCtrl inst = new MaxAdCtrl();

    public static MaxAdCtrl Inst() {
        return inst;
    }

    /**
     * Each meta key holds a semicolon-separated id list, e.g. "a;b" becomes {"a","b"}, and
     * String.split drops trailing empty parts, so "a;" becomes {"a"}. A missing or empty key
     * leaves the existing array as it was rather than clearing it.
     */
    public void parseParams(XAParams params) {
        String ids;
        if (params.contains("MAX_AD_BANNER_POS_ID")) {
            ids = params.getString("MAX_AD_BANNER_POS_ID");
        } else {
            ids = "";
        }
        if (ids.length() > 0) {
            bannerIdList = ids.split(";");
        }

        if (params.contains("MAX_AD_INTER_POS_ID")) {
            ids = params.getString("MAX_AD_INTER_POS_ID");
        } else {
            ids = "";
        }
        if (ids.length() > 0) {
            intersVideoIdList = ids.split(";");
        }

        if (params.contains("MAX_AD_VIDEO_POS_ID")) {
            ids = params.getString("MAX_AD_VIDEO_POS_ID");
        } else {
            ids = "";
        }
        if (ids.length() > 0) {
            videoIdList = ids.split(";");
        }

        if (params.contains("MAX_AD_NATIVE_TEMP_BIG_ID")) {
            ids = params.getString("MAX_AD_NATIVE_TEMP_BIG_ID");
        } else {
            ids = "";
        }
        if (ids.length() > 0) {
            nativeTmpBigIdList = ids.split(";");
        }

        if (params.contains("MAX_AD_NATIVE_TEMP_INTERS_ID")) {
            ids = params.getString("MAX_AD_NATIVE_TEMP_INTERS_ID");
        } else {
            ids = "";
        }
        if (ids.length() > 0) {
            nativeTmpIntersIdList = ids.split(";");
        }

        if (params.contains("MAX_AD_NATIVE_BANNER_ID")) {
            ids = params.getString("MAX_AD_NATIVE_BANNER_ID");
        } else {
            ids = "";
        }
        if (ids.length() > 0) {
            nativeBannerIdList = ids.split(";");
        }

        if (params.contains("MAX_AD_NATIVE_BIG_ID")) {
            ids = params.getString("MAX_AD_NATIVE_BIG_ID");
        } else {
            ids = "";
        }
        if (ids.length() > 0) {
            nativeBigIdList = ids.split(";");
        }

        if (params.contains("MAX_AD_NATIVE_INTERS_ID")) {
            ids = params.getString("MAX_AD_NATIVE_INTERS_ID");
        } else {
            ids = "";
        }
        if (ids.length() > 0) {
            nativeIntersIdList = ids.split(";");
        }

        if (params.contains("MAX_AD_NATIVE_DIY_ID")) {
            ids = params.getString("MAX_AD_NATIVE_DIY_ID");
        } else {
            ids = "";
        }
        if (ids.length() > 0) {
            nativeDIYIdList = ids.split(";");
        }

        //google ADS
        if (params.contains("ADMOB_SPLASH_POS_ID")) {
            ids = params.getString("ADMOB_SPLASH_POS_ID");
        } else {
            ids = "";
        }
        if (ids.length() > 0) {
            // Splash ids come from an AdMob key because genAd builds splash instances with
            // AdMobSplashAd.
            splashIdList = ids.split(";");
        }

        // The raw AdMob interstitial and video strings are kept in fields, set to an empty string
        // when absent, because initAdmobAdInst checks their length before any fallback.
        if (params.contains("ADMOB_INTER_POS_ID")) {
            admobIntersId = params.getString("ADMOB_INTER_POS_ID");
        } else {
            admobIntersId = "";
        }

        if (admobIntersId.length() > 0) {
            adMobIntersIdList = admobIntersId.split(";");
        }

        if (params.contains("ADMOB_AD_VIDEO_POS_ID")) {
            admobVideoId = params.getString("ADMOB_AD_VIDEO_POS_ID");
        } else {
            admobVideoId = "";
        }

        if (admobVideoId.length() > 0) {
            adMobVideoIdList = admobVideoId.split(";");
        }
    }

    /**
     * Params are parsed before either SDK starts; "end" is sent as soon as initializeSdk returns,
     * while "success" is sent later from the MAX callback.
     */
    public void init(final Activity act) {

        initEvent("start");

        XAParams xaParams = XASdk.Inst().getMetaParams();
        parseParams(xaParams);
        adMobInit(act);

        AppLovinSdk sdk = AppLovinSdk.getInstance(act.getBaseContext());
        sdk.setMediationProvider("max");

        AppLovinSdk.initializeSdk(act.getBaseContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, start loading ads
                Log.d(TAG, "MaxSdkInit:success ");

                // isMaxInit is set on the callback thread, and the ad instances are built
                // afterwards on the UI thread.
                isMaxInit = true;
                XASdk.Inst().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //回调MaxAd初始化方法
                        initEvent("success");
                        //初始化Max
                        initAd();

                        // fall back to AdMob when a MAX ad fails
                        MaxAdInst.MaxAdFailListener failListener = new MaxAdInst.MaxAdFailListener() {
                            @Override
                            public void adError(AdInst adInst) {
                                Log.d(TAG, "adInst: " + adInst);
                                // AdMob ids from XASdkADControl are read on the first failure
                                // only; then the failed instance is replaced if it is the current
                                // interstitial or rewarded one.
                                setAdmobAdParams();
                                initAdmobAdInst(adInst);
                            }
                        };

                        // The cast requires every entry in allAdList at this point to be a
                        // MaxAdInst; instances added later by the fallback do not get this
                        // listener.
                        for (AdInst adInst : allAdList) {
                            ((MaxAdInst) adInst).setAdFailListener(failListener);
                        }
                    }
                });
            }
        });

        initEvent("end");
    }

    /**
     * Splash is the only type served by an AdMob class; every other listed type gets its MAX
     * class, and a type not in the switch returns null.
     */
    @Override
    protected AdInst genAd(AdInst.InstType instType) {
        AdInst ad = null;
        switch (instType) {
            case AdInstSplash:
                ad = new AdMobSplashAd();
                break;
            case AdInstBanner:
                ad = new BannerAd();
                break;
            case AdInstIntersVideo:
                ad = new IntersVideoAd();
                break;
            case AdInstVideo:
                ad = new RewardAd();
                break;
            case AdInstNativeBanner:
                ad = new NativeBannerAd();
                break;
            case AdInstNativeBig:
                ad = new NativeBigAd();
                break;
            case AdInstNativeInters:
                ad = new NativeIntersAd();
                break;
            case AdInstNativeTmpBig:
                ad = new NativeTempBigAd();
                break;
            case AdInstNativeTmpInters:
                ad = new NativeTempInterAd();
                break;
            case AdInstNativeDIY:
                ad = new NativeDIYBig();
                break;
        }

        return ad;
    }

    /**
     * Sends an xa_init custom event tagged with sdk_name MAX and the given phase; a JSONException
     * is only printed and the event is still sent.
     */
    private void initEvent(String type) {

        JSONObject json = new JSONObject();
        try {
            json.put("sdk_name", "MAX");
            json.put("init_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XASdk.Inst().customEvent("xa_init", json);
    }

    /**
     * Checks run in a fixed order: MAX init, then an exit ad on screen, then the in_out_switch
     * setting, which getDynamicSplashInfo re-reads on each call; only when all pass is a splash
     * shown with a null argument.
     */
    @Override
    protected void inoutControllerPass() {

        if (!isMaxInit) {
            Log.e(TAG, "isMaxInit: fail");
            return;
        }

        if (adShowingExit) {
            Log.e(TAG, "adShowingExit: true");
            return;
        }

        if (!getDynamicSplashInfo()) return;

        showSplash(null);
    }

    /**
     * Package-private views of the splash gates, so MaxAdCtrlPayCallback can apply the same checks
     * as inoutControllerPass.
     */
    boolean isMaxInitDone() {
        return isMaxInit;
    }

    boolean isAdShowingExit() {
        return adShowingExit;
    }

    boolean checkDynamicSplashInfo() {
        return getDynamicSplashInfo();
    }

    /**
     * Set only in the MAX init callback and never cleared here.
     */
    private boolean isMaxInit;
    /**
     * Guards setAdmobAdParams so the control's AdMob ids are read once.
     */
    private boolean isSetAdmobId;
    // admob
    private String admobIntersId;
    private String admobVideoId;
    protected String[] adMobIntersIdList;
    protected String[] adMobVideoIdList;

    /**
     * Non-empty AdMob ids from XASdkADControl replace the lists parsed from meta params; empty
     * values keep the meta-param lists.
     */
    private void setAdmobAdParams() {
        if (isSetAdmobId) {
            return;
        }

        isSetAdmobId = true;

        XASdkADControl adControl = XASdkAD.Inst().getControl();

        if (adControl.getAdmobInterVideoPosId().length() > 0) {
            adMobIntersIdList = adControl.getAdmobInterVideoPosId().split(";");
        }

        if (adControl.getAdmobVideoPosId().length() > 0) {
            adMobVideoIdList = adControl.getAdmobVideoPosId().split(";");
        }
    }

    /**
     * The failed instance is matched by identity against the current intersVideoAd or videoAd.
     * Replacement needs the meta-param string (admobIntersId or admobVideoId) to be non-empty,
     * while the ids used come from the list setAdmobAdParams may have overwritten. After a swap
     * the old instance no longer matches, so it cannot trigger a second swap.
     */
    private void initAdmobAdInst(AdInst adInst) {
        if (adInst == intersVideoAd) {
            if (intersVideoAd != null && admobIntersId.length() > 0) {
                Log.d(TAG, "new Inst: " + adInst);
                intersVideoAd = new AdMobIntersVideoAd();
                intersVideoAd.init(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstIntersVideo, adMobIntersIdList);
                allAdList.add(intersVideoAd);
                intersTypeList.add(intersVideoAd);
                intersVideoAd.setListener(listener);
            }
        } else if (adInst == videoAd) {
            if (videoAd != null && admobVideoId.length() > 0) {
                Log.d(TAG, "new Inst: " + adInst);
                videoAd = new AdMobRewardAd();
                videoAd.init(AdInst.AdType.AdTypeVideo, AdInst.InstType.AdInstVideo, adMobVideoIdList);
                allAdList.add(videoAd);
                videoAd.setListener(listener);
            }
        }
    }

    /**
     * Starts Google Mobile Ads; the completion callback only logs, and nothing here waits for it
     * before MAX init begins.
     */
    private void adMobInit(Context context) {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(context, initializationStatus -> {
            Log.d(TAG, "GoogleSdkInit: init success");
        });
    }

    // dynamic Inter From Json
    private boolean in_out_switch;

    /**
     * A null control payload counts as allowed and sets in_out_switch to true. With a payload,
     * {"in_out_switch": false} returns false; a payload without that boolean throws JSONException,
     * which is printed, leaving in_out_switch at its previous value (false before any successful
     * read).
     */
    private boolean getDynamicSplashInfo() {
        JSONObject info = XASdkAD.Inst().getControl().getInOutControlParams();
        if (info == null) {
            Log.d(TAG, "getDynamicSplashInfoJson: null");
            in_out_switch = true;
        } else {
            try {
                in_out_switch = info.getBoolean("in_out_switch");
                Log.d(TAG, "getDynamicInterInfo" + info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (in_out_switch) {
            Log.d(TAG, "in out interval success");
            return true;
        }

        Log.d(TAG, "getDynamicSplashInfo: in_out_switch= false");
        return false;
    }

}
