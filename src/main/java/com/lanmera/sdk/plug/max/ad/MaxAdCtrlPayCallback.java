package com.lanmera.sdk.plug.max.ad;

import android.util.Log;

import com.lanmera.sdk.sdk.pay.PayResult;
import com.lanmera.sdk.sdk.pay.XASdkPay;

/**
 * Answer to the subscription request made when the app comes to the front: without a valid
 * subscription, shows a splash ad under the same conditions as inoutControllerPass.
 */
class MaxAdCtrlPayCallback implements XASdkPay.PayCallback {
    final MaxAdCtrl ctrl;

    MaxAdCtrlPayCallback(MaxAdCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void onResult(final boolean success, PayResult result) {
        Log.d("XASdk-MaxAdCtrl", "pay sub onResult success: " + success);
        // A valid subscription never triggers an ad.
        if (!success) {
            if (!ctrl.isMaxInitDone()) {
                Log.e("XASdk-MaxAdCtrl", "isMaxInit: fail");
                return;
            }

            if (ctrl.isAdShowingExit()) {
                Log.e("XASdk-MaxAdCtrl", "adShowingExit: true");
                return;
            }

            if (!ctrl.checkDynamicSplashInfo()) {
                return;
            }

            ctrl.showSplash(null);
        }
    }
}
