package com.lanmera.sdk.example;

import android.app.Application;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.lanmera.sdk.sdk.XASdk;

/**
 * The game's Application: hands its lifecycle to XASdk. It also fills the billing stand-in's
 * product catalogue with the ids of PAY_PRODUCT_IDS.
 */
public class ExampleApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        XASdk.Inst().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BillingClient.addProduct(new SkuDetails("gem_10", BillingClient.SkuType.INAPP, "Gems", "10 gems", "$0.99", "USD"));
        BillingClient.addProduct(new SkuDetails("vip_month", BillingClient.SkuType.SUBS, "VIP", "VIP for a month", "$4.99", "USD"));
        XASdk.Inst().onAppCreate(this);
    }
}
