/*
 * Forwards each Activity lifecycle callback to the XASdk singleton, always after the framework's
 * super call, so that every plug receives the callbacks in the Activity's own order.
 */
package com.lanmera.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.sdk.XASdk;

/**
 * The game's Activity: hands each lifecycle call to XASdk and prints the JavaScript that the SDK
 * sends back, as the engine would run it.
 */
public class ExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The JavaScript listener is registered before XASdk sees the activity. Here it prints
        // each script instead of evaluating it.
        HelperInterface.init(js -> System.out.println("js: " + js));
        // XASdk keeps this activity, and later calls to XASdk.getActivity return it; the plugs'
        // show and store calls rely on that.
        XASdk.Inst().onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        XASdk.Inst().onActivityStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XASdk.Inst().onActivityRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XASdk.Inst().onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XASdk.Inst().onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XASdk.Inst().onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK method name is used exactly as XASdk declares it.
        XASdk.Inst().onActivityDestory();
    }
}
