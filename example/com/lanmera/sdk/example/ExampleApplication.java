package com.lanmera.sdk.example;

import android.app.Application;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmera.sdk.sdk.XASdk;

/**
 * The game's Application: hands its lifecycle to XASdk. It also gives the stand-ins the example's
 * data: the store's products for PAY_PRODUCT_IDS, the remote config that turns the app-open ad
 * on, the revenue of some MAX ad units, and with -Dexample.maxUnreachable=true a MAX network that
 * cannot be reached.
 */
public class ExampleApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        // XASdk creates its plugs here, before onCreate, so they all exist when onAppCreate
        // reaches them.
        super.attachBaseContext(base);
        XASdk.Inst().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This data is set before XASdk.onAppCreate, so plugs find it when they start.
        BillingClient.addProduct(new SkuDetails("gem_10", BillingClient.SkuType.INAPP, "Gems", "10 gems", "$0.99", "USD"));
        BillingClient.addProduct(new SkuDetails("vip_month", BillingClient.SkuType.SUBS, "VIP", "VIP for a month", "$4.99", "USD"));
        FirebaseRemoteConfig.putServerValue("in_out_control_params", "{\"in_out_switch\":true}");
        MaxAd.setRevenue("max-inter-a", 0.02);
        MaxAd.setRevenue("max-native-temp-inters-a", 0.01);
        MaxAd.setRevenue("max-banner-b", 0.003);
        MaxAd.setRevenue("max-native-big-a", 0.004);
        // Boolean.getBoolean reads a system property and is false when the property is unset.
        AppLovinSdk.setNetworkUnreachable(Boolean.getBoolean("example.maxUnreachable"));
        XASdk.Inst().onAppCreate(this);
    }
}
