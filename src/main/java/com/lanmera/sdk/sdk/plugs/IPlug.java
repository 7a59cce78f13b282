package com.lanmera.sdk.sdk.plugs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * A plug named in the meta-data XA_PLUGS; XASdk creates it and hands it every lifecycle call.
 */
public interface IPlug {
    void attachBaseContext(Context base);
    void onAppCreate(Application app);
    void onActivityCreate(Activity activity, Bundle savedInstanceState);
    void onActivityStart();
    void onActivityRestart();
    void onActivityResume();
    void onActivityPause();
    void onActivityStop();
    void onActivityDestory();
    String getName();
    /**
     * Call by function name with free arguments; which names work and what comes back is up to
     * each plug.
     */
    Object plugCall(String funName, Object... args);
}
