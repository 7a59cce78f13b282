/*
 * Starts Tenjin attribution from the SDK's plug lifecycle. The API key is read from meta params
 * when the base context attaches. On activity creation Tenjin connects with the Google Play store
 * type, but only when GUtils.isTodayFirstStartApp reports true. The other lifecycle hooks do
 * nothing, and plugCall always returns null.
 */
package com.lanmera.sdk.plug.tenjin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tenjin.android.TenjinSDK;
import com.lanmera.sdk.sdk.XAParams;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.plugs.IPlug;
import com.lanmera.sdk.sdk.utils.GUtils;

public class TenjinPlug implements IPlug {
    private TenjinSDK tjInst;
    private String API_KEY;

    @Override
    public void attachBaseContext(Context base) {
        XAParams params=XASdk.Inst().getMetaParams();
        // A missing key becomes an empty string, which makes onActivityCreate skip Tenjin
        // entirely.
        API_KEY=(params.contains("TENJIN_API_KEY")?params.getString("TENJIN_API_KEY"):"");
    }

    @Override
    public void onAppCreate(Application app) {
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        if (TextUtils.isEmpty(API_KEY)) return;
        // When this check is false, tjInst stays unset and Tenjin is not connected.
        if( GUtils.isTodayFirstStartApp(activity) ) {
            Log.d("XASdk-TenJin","TodayFirstStarApp===");
            tjInst = TenjinSDK.getInstance(activity, API_KEY);
            tjInst.connect();
            tjInst.setAppStore(TenjinSDK.AppStoreType.googleplay);
        }
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityRestart() {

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
    public String getName() {
        return "tenjin";
    }

    @Override
    public Object plugCall(String funName, Object... args) {
        return null;
    }
}
