/*
 * Manages ad placements: one instance per placement kind, each built by initAd from a shuffled id
 * list through genAd. genAd returns null in this class, so no instance exists unless it is
 * overridden. Instances are grouped into a banner-type list, an interstitial-type list and an
 * all-ads list. A shared listener keeps one banner up at a time, holds banners back while an
 * interstitial is on screen, and re-shows the recorded banner when that interstitial hides. Show
 * requests pick the ready instance with the highest revenue and pass it the per-type state word
 * held in typeStates, which each show reads and clears. A countdown timer ticks every instance
 * every 5 seconds and swaps a banner that has been up for 30 seconds; the id lists must be filled
 * before initAd runs.
 */
package com.lanmera.sdk.sdk.ad;

import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.lanmera.sdk.sdk.ad.AdInst.AdType;
import com.lanmera.sdk.sdk.ad.AdInst.InstType;
import com.lanmera.sdk.sdk.ad.XASdkAD.ShowResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCtrl {
    private final static String TAG = "XASdk-AD";

    /**
     * One instance per placement kind. Each stays null until initAd builds it, and stays null when
     * its id list is null or empty or genAd returns null.
     */
    protected AdInst bannerAd;
    protected AdInst nativeBannerAd;
    protected AdInst nativeBigAd;
    protected AdInst intersAd;
    protected AdInst nativeIntersAd;
    protected AdInst intersVideoAd;
    protected AdInst videoAd;
    protected AdInst splashAd;
    protected AdInst nativeDIYAd;

    protected AdInst nativeTmpBigAd;
    protected AdInst nativeTmpIntersAd;
    protected AdInst nativeTmpBannerAd;

    /**
     * Each id list feeds the matching instance above. initAd shuffles it in place, so the array
     * the caller supplied is reordered.
     */
    protected String[] bannerIdList;
    protected String[] nativeBannerIdList;
    protected String[] nativeBigIdList;
    protected String[] intersIdList;
    protected String[] nativeIntersIdList;
    protected String[] intersVideoIdList;
    protected String[] videoIdList;
    protected String[] splashIdList;
    protected String[] nativeDIYIdList;

    protected String[] nativeTmpBigIdList;
    protected String[] nativeTmpIntersIdList;
    protected String[] nativeTmpBannerIdList;

    /**
     * Event params stored by setAdEvent and attached to the chosen instance just before it shows.
     * The interstitial params also go to whichever instance wins a splash request.
     */
    protected JSONObject bannerEventParams;
    protected JSONObject intersEventParams;
    protected JSONObject videoEventParams;
    protected JSONObject diyEventParams;

    /**
     * The banner list gets the banner, native banner, native big, template big and template banner
     * instances. The interstitial list gets the interstitial, native interstitial, interstitial
     * video and template interstitial instances. allAdList also holds video, splash and DIY, so
     * they get the listener and ticks.
     */
    protected List<AdInst> bannerTypeList;
    protected List<AdInst> intersTypeList;
    protected List<AdInst> allAdList;

    /**
     * Callback of the most recent smartShowBanner request.
     */
    protected ShowResult smartBannerResult;

    /**
     * Set by the listener when a banner-type instance asks to show, and cleared by
     * smartHideBanner. While it is non-null, showBanner does nothing and the tick counter may
     * refresh it.
     */
    protected AdInst bannerShowing;

    /**
     * One state word per AdType, indexed by ordinal. setState fills a slot, and the next show of
     * that type consumes it through getAndResetState.
     */
    protected int[] typeStates;

    /**
     * Set when video, splash or interstitial video asks to show. Cleared 2 seconds after any
     * instance other than bannerAd hides.
     */
    protected boolean adShowingExit;
    /**
     * Wall-clock millis of the last banner-type onShow. 0 means no banner has shown yet, which
     * keeps the refresh check off.
     */
    protected long lastBannerShowTime;

    protected AdTickCounter tickCounter;

    protected AdInst.Listener listener;

    /**
     * Fetched once in the constructor and read by smartShowSplash; showInters fetches its own copy
     * each call.
     */
    private final XASdkADControl control;

    public AdCtrl() {
        bannerAd = null;
        nativeBannerAd = null;
        nativeBigAd = null;
        intersAd = null;
        nativeIntersAd = null;
        intersVideoAd = null;
        videoAd = null;
        splashAd = null;
        nativeDIYAd = null;
        nativeTmpBigAd = null;
        nativeTmpIntersAd = null;
        nativeTmpBannerAd = null;


        bannerShowing = null;

        bannerEventParams = null;
        intersEventParams = null;
        videoEventParams = null;
        diyEventParams = null;

        bannerTypeList = new ArrayList<>();
        intersTypeList = new ArrayList<>();
        allAdList = new ArrayList<>();

        // Sized by the AdTypeEnd_ENUM ordinal, so every AdType declared before that end marker has
        // a slot.
        typeStates = new int[AdType.AdTypeEnd_ENUM.ordinal()];
        for (int i = 0; i < typeStates.length; i++) {
            typeStates[i] = 0;
        }

        lastBannerShowTime = 0;

        // The XASdkAD singleton must already exist when an AdCtrl is constructed.
        control = XASdkAD.Inst().getControl();
    }

    /**
     * Swaps each position with a random index drawn from the whole array, working in place. Arrays
     * of length 0 or 1 are returned untouched. Example: ["a","b"] with targets 1 then 1 gives
     * ["b","a"] after i=0, and i=1 swaps with itself.
     */
    private void shuffleIds(String[] id) {
        if (id.length <= 1)
            return;
        for (int i = 0; i < id.length; ++i) {
            int target = new Random().nextInt(id.length);

            String tmp = id[i];
            id[i] = id[target];
            id[target] = tmp;
        }
    }

    /**
     * Returns null when genAd yields nothing; init is skipped in that case, and callers null-check
     * the result before adding it to any list.
     */
    private AdInst createAdWithType(AdType type, InstType itype, String[] ids) {
        AdInst inst = genAd(itype);
        if (inst != null)
            inst.init(type, itype, ids);
        return inst;
    }

    /**
     * Each block runs only for a non-null, non-empty id list. Every call appends to the lists and
     * starts a new tick counter.
     */
    public void initAd() {
        if (bannerIdList != null && bannerIdList.length > 0) {
            shuffleIds(bannerIdList);
            bannerAd = createAdWithType(AdType.AdTypeBanner, InstType.AdInstBanner, bannerIdList);
            if (bannerAd != null) {
                allAdList.add(bannerAd);
                bannerTypeList.add(bannerAd);
            }
        }

        if (nativeBannerIdList != null && nativeBannerIdList.length > 0) {
            shuffleIds(nativeBannerIdList);
            nativeBannerAd = createAdWithType(AdType.AdTypeBanner, InstType.AdInstNativeBanner, nativeBannerIdList);
            if (nativeBannerAd != null) {
                allAdList.add(nativeBannerAd);
                bannerTypeList.add(nativeBannerAd);
            }
        }

        if (nativeBigIdList != null && nativeBigIdList.length > 0) {
            shuffleIds(nativeBigIdList);
            nativeBigAd = createAdWithType(AdType.AdTypeBanner, InstType.AdInstNativeBig, nativeBigIdList);
            if (nativeBigAd != null) {
                allAdList.add(nativeBigAd);
                bannerTypeList.add(nativeBigAd);
            }
        }

        if (intersIdList != null && intersIdList.length > 0) {
            shuffleIds(intersIdList);
            intersAd = createAdWithType(AdType.AdTypeInters, InstType.AdInstInters, intersIdList);
            if (intersAd != null) {
                allAdList.add(intersAd);
                intersTypeList.add(intersAd);
            }
        }

        if (nativeIntersIdList != null && nativeIntersIdList.length > 0) {
            shuffleIds(nativeIntersIdList);
            nativeIntersAd = createAdWithType(AdType.AdTypeInters, InstType.AdInstNativeInters, nativeIntersIdList);
            if (nativeIntersAd != null) {
                allAdList.add(nativeIntersAd);
                intersTypeList.add(nativeIntersAd);
            }

        }

        if (intersVideoIdList != null && intersVideoIdList.length > 0) {
            shuffleIds(intersVideoIdList);
            intersVideoAd = createAdWithType(AdType.AdTypeInters, InstType.AdInstIntersVideo, intersVideoIdList);
            if (intersVideoAd != null) {
                allAdList.add(intersVideoAd);
                intersTypeList.add(intersVideoAd);
            }
        }

        if (videoIdList != null && videoIdList.length > 0) {
            shuffleIds(videoIdList);
            videoAd = createAdWithType(AdType.AdTypeVideo, InstType.AdInstVideo, videoIdList);
            if (videoAd != null) {
                allAdList.add(videoAd);
            }
        }

        // Splash goes only into allAdList, so the banner and interstitial rules in the listener
        // never apply to it.
        if (splashIdList != null && splashIdList.length > 0) {
            shuffleIds(splashIdList);
            splashAd = createAdWithType(AdType.AdTypeSplash, InstType.AdInstSplash, splashIdList);
            if (splashAd != null) {
                allAdList.add(splashAd);
            }
        }


        if (nativeTmpBigIdList != null && nativeTmpBigIdList.length > 0) {
            shuffleIds(nativeTmpBigIdList);
            nativeTmpBigAd = createAdWithType(AdType.AdTypeBanner, InstType.AdInstNativeTmpBig, nativeTmpBigIdList);
            if (nativeTmpBigAd != null) {
                allAdList.add(nativeTmpBigAd);
                bannerTypeList.add(nativeTmpBigAd);
            }
        }

        if (nativeTmpIntersIdList != null && nativeTmpIntersIdList.length > 0) {
            shuffleIds(nativeTmpIntersIdList);
            nativeTmpIntersAd = createAdWithType(AdType.AdTypeInters, InstType.AdInstNativeTmpInters, nativeTmpIntersIdList);
            if (nativeTmpIntersAd != null) {
                allAdList.add(nativeTmpIntersAd);
                intersTypeList.add(nativeTmpIntersAd);
            }
        }

        if (nativeTmpBannerIdList != null && nativeTmpBannerIdList.length > 0) {
            shuffleIds(nativeTmpBannerIdList);
            nativeTmpBannerAd = createAdWithType(AdType.AdTypeBanner, InstType.AdInstNativeTmpBanner, nativeTmpBannerIdList);
            if (nativeTmpBannerAd != null) {
                allAdList.add(nativeTmpBannerAd);
                bannerTypeList.add(nativeTmpBannerAd);
            }
        }

        // DIY is likewise only in allAdList: it gets ticks and the listener but no banner or
        // interstitial coordination.
        if (nativeDIYIdList != null && nativeDIYIdList.length > 0) {
            shuffleIds(nativeDIYIdList);
            nativeDIYAd = createAdWithType(AdType.AdTypeDIY, InstType.AdInstNativeDIY, nativeDIYIdList);
            if (nativeDIYAd != null) {
                allAdList.add(nativeDIYAd);
            }
        }

        // One listener shared by every instance. Its show method returns false only when a
        // banner-type instance asks to show while an interstitial-type instance has isShow set; in
        // every other case it returns true.
        listener = new AdInst.Listener() {
            @Override
            public boolean show(AdInst inst) {
                if (intersTypeList.indexOf(inst) != -1) {
                    AdInst tmp = bannerShowing;
                    bannerShowing = tmp;
                }
                // The banner is recorded as bannerShowing before the interstitial check, so even a
                // refused banner is remembered and onHide can show it later. Hiding the other
                // banner-type instances keeps one banner on screen.
                if (bannerTypeList.indexOf(inst) != -1) {
                    bannerShowing = inst;
                    for (AdInst i : intersTypeList) {
                        if (i.isShow)
                            return false;
                    }
                    for (AdInst i : bannerTypeList) {
                        if (i != inst) {
                            i.hide();
                        }
                    }
                }
                if (inst == videoAd || inst == splashAd || inst == intersVideoAd)
                    adShowingExit = true;
                return true;
            }

            @Override
            public boolean hide(AdInst inst) {
                // new Handler() binds to the calling thread's Looper, so this hide callback must
                // run on a thread that has one, such as the main thread.
                if (inst != bannerAd) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adShowingExit = false;
                        }
                    }, 2000);
                }
                return true;
            }

            @Override
            public void onShow(AdInst inst, boolean inter, XASdkADEvent event) {
                // This timestamp drives the 30-second banner refresh in AdTickCounter.
                if (bannerTypeList.indexOf(inst) != -1) {
                    lastBannerShowTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onHide(AdInst inst) {
                // When an interstitial closes, the banner recorded in bannerShowing is shown again
                // with a null result. That includes a banner whose show was refused while the
                // interstitial was up.
                if (intersTypeList.indexOf(inst) != -1) {
                    if (bannerShowing != null)
                        bannerShowing.show(null);
                }

            }
        };
        // The listener is attached only after every instance exists, so each one gets the same
        // object.
        for (AdInst inst : allAdList) {
            inst.setListener(listener);
        }

        // Runs for 999999999 ms, about 11.5 days, and ticks every 5000 ms; onFinish starts a
        // replacement counter.
        tickCounter = new AdTickCounter(999999999, 5000);
        tickCounter.start();
    }

    public boolean getIntersFlag() {
        for (AdInst inst : intersTypeList) {
            if (inst != null && inst.getFlag())
                return true;
        }
        return false;
    }

    public void showInters(ShowResult result) {
        // The state is consumed up front, so it is cleared even when the request ends in onError.
        int state = getAndResetState(AdType.AdTypeInters);

        if (!getIntersFlag()) {
            if (result != null)
                result.onError();
            return;
        }

        long now = System.currentTimeMillis();
        XASdkADControl control = XASdkAD.Inst().getControl();
        List<AdInst> list = new ArrayList<>();
        // An instance qualifies when it is ready and more time has passed since its last hide than
        // the control's spacing for its type. Example: a spacing of 30000 ms and a hide 20000 ms
        // ago means it is skipped. Math.abs measures the gap even if the clock moved backwards.
        for (AdInst inst : intersTypeList) {
            if (inst != null && inst.getFlag()) {
                long space = control.getInstShowSpace(inst.instType);
                if (Math.abs(now - inst.getLastHideTime()) > space)
                    list.add(inst);
            }
        }
        if (list.size() == 0) {
            if (result != null)
                result.onError();
            return;
        }
        // 降序
        Collections.sort(list, new Comparator<AdInst>() {
            @Override
            public int compare(AdInst o1, AdInst o2) {
                return o1.getRevenue() > o2.getRevenue() ? -1 : 1;
            }
        });

        // The top-revenue candidate receives the interstitial event params and the consumed state.
        final AdInst showInst = list.get(0);
        showInst.setEventParams(intersEventParams);
        showInst.setState(state);
        showInst.show(result);
    }

    /**
     * Adds getInst's value whenever the control enables the type, even if that value is null;
     * smartShowBanner filters out nulls.
     */
    private void checkAddInstList(List<AdInst> list, InstType stype) {
        if (XASdkAD.Inst().getControl().checkInstEnable(stype)) {
            list.add(getInst(stype));
        }
    }

    /**
     * While a banner is up, a new request only clears the pending banner state and leaves the
     * current banner in place.
     */
    public void showBanner(ShowResult result) {
        if (bannerShowing != null) {
            getAndResetState(AdType.AdTypeBanner);
            return;
        }

        XASdkAD.Inst().getControl();
        List<AdInst> list = new ArrayList<>();

        // The state is read here without clearing, because smartShowBanner clears it. The two big
        // native variants join only when the BANNER_STATE_BIG_ENABLE bit is set: five candidates
        // with the bit, three without.
        int state = getState(AdType.AdTypeBanner);
        checkAddInstList(list, InstType.AdInstBanner);
        checkAddInstList(list, InstType.AdInstNativeBanner);
        checkAddInstList(list, InstType.AdInstNativeTmpBanner);
        if ((state & XASdkADCode.BANNER_STATE_BIG_ENABLE) > 0) {
            checkAddInstList(list, InstType.AdInstNativeBig);
            checkAddInstList(list, InstType.AdInstNativeTmpBig);
        }

        // 判定adlist 是否可用
        smartShowBanner(list, result);
    }

    /**
     * Shows the ready candidate with the highest revenue. If none is ready, it falls back to the
     * first non-null candidate in list order, starting with the plain banner. If every candidate
     * is null, nothing is shown and the result is never called.
     */
    private void smartShowBanner(List<AdInst> list, ShowResult result) {
        int state = getAndResetState(AdType.AdTypeBanner);
        smartBannerResult = result;
        // 降序
        List<AdInst> showlist = new ArrayList<>();
        for (AdInst inst : list) {
            if (inst == null || !inst.getFlag())
                continue;
            showlist.add(inst);
        }
        Collections.sort(showlist, new Comparator<AdInst>() {
            @Override
            public int compare(AdInst o1, AdInst o2) {
                return o1.getRevenue() > o2.getRevenue() ? -1 : 1;
            }
        });
        final AdInst showInst = showlist.size() > 0 ? showlist.get(0)
                : list.stream().
                filter(x -> x != null)
                .findFirst().orElse(null);
        if (showInst != null) {
            showInst.setEventParams(bannerEventParams);

            showInst.setState(state);
            showInst.show(result);
        }
    }

    /**
     * Clearing bannerShowing lets the next showBanner call pick a banner again.
     */
    private void smartHideBanner() {
        if (bannerShowing != null) {
            bannerShowing.hide();
            bannerShowing = null;
        }
    }

    public void hideBanner() {
        smartHideBanner();
    }

    public boolean getVideoFlag() {
        return videoAd != null && videoAd.getFlag();
    }

    /**
     * The state is consumed even when video is not ready. In that case the callback gets
     * onResult(null), not onError.
     */
    public void showVideo(ShowResult result) {
        int state = getAndResetState(AdType.AdTypeVideo);
        if (getVideoFlag()) {
            videoAd.setEventParams(videoEventParams);
            videoAd.setState(state);
            videoAd.show(result);
        } else if (result != null)
            result.onResult(null);
    }

    public boolean getDIYFlag() {
        return nativeDIYAd != null && nativeDIYAd.getFlag();
    }

    /**
     * Unlike video, the DIY state is consumed only when the instance is ready, so a pending state
     * survives a failed request.
     */
    public void showDIY(ShowResult result) {
        if (getDIYFlag()) {
            nativeDIYAd.setEventParams(diyEventParams);
            int state = getAndResetState(AdType.AdTypeDIY);
            nativeDIYAd.setState(state);
            nativeDIYAd.show(result);
        } else if (result != null) {
            result.onResult(null);
        }
    }

    public void hideDIY() {
        if (nativeDIYAd != null)
            nativeDIYAd.hide();
    }

    public void showSplash(ShowResult result) {
        smartShowSplash(result);
    }

    /**
     * Proceeds if splash or any interstitial is ready, then pools both kinds and picks by revenue.
     * Each eligible interstitial type also gets a scene param registered through XASdkAD before
     * sorting.
     */
    public void smartShowSplash(ShowResult result) {
        int state = getAndResetState(AdType.AdTypeSplash);

        if (!getSplashFlag() && !getIntersFlag()) {
            if (result != null)
                result.onError();
            Log.e(TAG, "result: onError");
            return;
        }

        long now = System.currentTimeMillis();
        List<AdInst> list = new ArrayList<>();
        for (AdInst inst : intersTypeList) {
            if (inst != null && inst.getFlag()) {
                long space = control.getInstShowSpace(inst.instType);
                if (Math.abs(now - inst.getLastHideTime()) > space) {
                    JSONObject scene = new JSONObject();
                    try {
                        scene.put("scene", "xa_in_out");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XASdkAD.Inst().setAdEventParams(inst.type, scene);
                    list.add(inst);
                    Log.d(TAG, inst + " getRevenue: " + inst.getRevenue());
                }
            }
        }
        // Splash is held to the same per-type spacing as the interstitials.
        if (splashAd != null && splashAd.getFlag()) {

            long space = control.getInstShowSpace(splashAd.instType);
            if (Math.abs(now - splashAd.getLastHideTime()) > space) {
                list.add(splashAd);
                Log.d(TAG, splashAd + "getRevenue: " + splashAd.getRevenue());
            }
        }
        if (list.size() == 0) {
            if (result != null)
                result.onError();
            return;
        }
        // 降序
        Collections.sort(list, new Comparator<AdInst>() {
            @Override
            public int compare(AdInst o1, AdInst o2) {
                return o1.getRevenue() > o2.getRevenue() ? -1 : 1;
            }
        });

        final AdInst showInst = list.get(0);
        // The winner gets intersEventParams even when it is the splash instance.
        showInst.setEventParams(intersEventParams);
        showInst.setState(state);
        showInst.show(result);
    }

    /**
     * The showing instance is captured before hideBanner clears bannerShowing. Its state and
     * result are then restored, so showBanner reruns the choice and may pick a different banner.
     * The caller must make sure a banner is showing, which the tick check does.
     */
    private void refreshBanner() {
        Log.d(TAG, "refreshBanner");
        AdInst inst = bannerShowing;

        // hide old
        hideBanner();

        // Banner instances get an extra tick before the new choice is made.
        for (AdInst i : bannerTypeList) {
            if (i != null)
                i.tick();
        }
        typeStates[AdType.AdTypeBanner.ordinal()] = inst.state;
        showBanner(inst.result);
    }

    public boolean getSplashFlag() {
        return splashAd != null && splashAd.getFlag();
    }

    /**
     * Types without a case, such as splash, are ignored.
     */
    public void setAdEvent(AdType type, JSONObject params) {
        switch (type) {
            default:
                break;
            case AdTypeBanner:
                bannerEventParams = params;
                break;
            case AdTypeInters:
                intersEventParams = params;
                break;
            case AdTypeVideo:
                videoEventParams = params;
                break;
            case AdTypeDIY:
                diyEventParams = params;
                break;
        }
    }

    /**
     * AdInstVideo and AdInstNativeDIY have no case and fall to the default, returning null.
     */
    public AdInst getInst(InstType type) {
        switch (type) {
            default:
                return null;
            case AdInstSplash:
                return splashAd;
            case AdInstInters:
                return intersAd;
            case AdInstNativeInters:
                return nativeIntersAd;
            case AdInstIntersVideo:
                return intersVideoAd;
            case AdInstBanner:
                return bannerAd;
            case AdInstNativeBanner:
                return nativeBannerAd;
            case AdInstNativeBig:
                return nativeBigAd;
            case AdInstNativeTmpBig:
                return nativeTmpBigAd;
            case AdInstNativeTmpInters:
                return nativeTmpIntersAd;
            case AdInstNativeTmpBanner:
                return nativeTmpBannerAd;
        }
    }

    /**
     * Types without a case are ignored, and their callback is never invoked.
     */
    public void show(AdType type, ShowResult result) {
        switch (type) {
            default:
                break;
            case AdTypeBanner:
                showBanner(result);
                break;
            case AdTypeInters:
                showInters(result);
                break;
            case AdTypeVideo:
                showVideo(result);
                break;
            case AdTypeDIY:
                showDIY(result);
                break;
            case AdTypeSplash:
                showSplash(result);
                break;
        }
    }

    /**
     * Only banner and DIY placements can be hidden from here.
     */
    public void hide(AdType type) {
        switch (type) {
            default:
                break;
            case AdTypeBanner:
                hideBanner();
                break;
            case AdTypeDIY:
                hideDIY();
                break;
        }
    }

    /**
     * Banner always reports true because smartShowBanner falls back to an instance that is not
     * ready.
     */
    public boolean getFlag(AdType type) {
        switch (type) {
            default:
                return false;

            case AdTypeBanner:
                return true;
            case AdTypeInters:
                return getIntersFlag();
            case AdTypeVideo:
                return getVideoFlag();
            case AdTypeDIY:
                return getDIYFlag();
            case AdTypeSplash:
                return getSplashFlag();
        }
    }

    /**
     * Read-and-clear keeps a state word to a single show of that type.
     */
    public int getAndResetState(AdType type) {
        int ret = typeStates[type.ordinal()];
        typeStates[type.ordinal()] = 0;
        return ret;
    }

    public int getState(AdType type) {
        return typeStates[type.ordinal()];
    }

    public void setState(AdType type, int state) {
        typeStates[type.ordinal()] = state;
    }

    /**
     * Factory hook for instances. Returning null here means the base class builds none.
     */
    protected AdInst genAd(InstType type) {
        return null;
    }

    protected void inoutControllerPass() {
    }

    /**
     * Each tick advances every instance. It also refreshes the showing banner once 30 seconds have
     * passed since its last show.
     */
    class AdTickCounter extends CountDownTimer {
        public AdTickCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            for (AdInst inst : allAdList)
                inst.tick();

            // 刷新banner逻辑
            if(lastBannerShowTime > 0 && bannerShowing != null) {
                long now = System.currentTimeMillis();
                // Example: a banner shown at t is refreshed on the first tick at or after t+30000.
                // lastBannerShowTime is set to that tick's time first, and the new banner's onShow
                // sets it again.
                if (Math.abs(now - lastBannerShowTime) >= 1000L * 30) {
                    lastBannerShowTime = now;
                    refreshBanner();
                }
            }
        }

        @Override
        public void onFinish() {
            // A fresh counter replaces the field when the old one finishes, so ticking continues
            // indefinitely.
            tickCounter = new AdTickCounter(999999999, 5000);
            tickCounter.start();
        }
    }
}
