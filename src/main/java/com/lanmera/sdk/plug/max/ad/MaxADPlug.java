/*
 * Plugs the MAX ad controller into the host SDK's plugin lifecycle. attachBaseContext registers an
 * IAdPlug whose getCtrl hands out the MaxAdCtrl singleton, onActivityCreate initializes that
 * controller with the activity, and each time the app returns to the front a subscription check is
 * requested whose callback may show a splash ad.
 */
package com.lanmera.sdk.plug.max.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lanmera.sdk.plug.max.ad.util.AppFrontBackHelper;
import com.lanmera.sdk.sdk.ad.AdCtrl;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.pay.XASdkPay;
import com.lanmera.sdk.sdk.plugs.IAdPlug;
import com.lanmera.sdk.sdk.plugs.IPlug;

public class MaxADPlug implements IPlug {

    /**
     * Adapter that lets the ad system reach the shared MaxAdCtrl instance.
     */
    class ADPlug implements IAdPlug {
        @Override
        public AdCtrl getCtrl() {
            return MaxAdCtrl.Inst();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        XASdkAD.Inst().addPlug(new ADPlug());
    }

    @Override
    public void onAppCreate(Application app) {
        AppFrontBackHelper helper = new AppFrontBackHelper();
        // 注册监听函数
        helper.register(app, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                Log.d("@@@@@@@@@@@@@@", "onAppCreate: ");

                // Each return to the front asks for the subscription status; the callback shows a
                // splash only when the answer is unsuccessful and the controller's own checks
                // pass.
                XASdkPay.Inst().reqSubStatus(new MaxAdCtrlPayCallback(MaxAdCtrl.Inst()));
            }

            @Override
            public void onBack() {
            }
        });
    }

    @Override
    public void onActivityCreate(Activity act, Bundle savedInstance) {
        // Until this init finishes MAX setup, isMaxInit stays false and splash requests from the
        // front callback are refused.
        MaxAdCtrl.Inst().init(act);
    }

    @Override
    public void onActivityStart() {
        Log.d("@@@@@@@@@@@@@@", "onActivityStart: ");
    }

    @Override
    public void onActivityRestart() {
    }

    @Override
    public void onActivityResume() {
        Log.d("@@@@@@@@@@@@@@", "onActivityResume: ");
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityDestory() {
    }

    @Override
    public String getName() {
        return "max_ad";
    }

    /**
     * Every method name gets null back.
     */
    @Override
    public Object plugCall(String methodName, Object... params) {
        return null;
    }
}
