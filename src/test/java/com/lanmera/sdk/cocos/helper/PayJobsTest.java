/*
 * Drives payments through HelperInterface against a billing client whose purchase approval each
 * test switches on or off. It checks pay answers, consumption, subscription status and product
 * info. Store answers reach the game through the UI thread, so most checks first idle the main
 * looper before reading the last JavaScript sent.
 */
package com.lanmera.sdk.cocos.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.lanmera.sdk.example.ExampleStart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    @Before
    public void setUp() {
        // Set before start, so every test begins with the store declining purchases.
        BillingClient.setPurchasesApproved(false);
        ExampleStart.start();
    }

    private void payAndIdle(String params) {
        HelperInterface.pay(params);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void payAnswersTheStoreOutcomeWithTheProductId() {
        payAndIdle("{\"productId\":\"gem_10\",\"productName\":\"Gems\",\"price\":99}");
        // A declined purchase still reports its product id, with false.
        assertEquals("if(window.XAAndroidPayCallback){ window.XAAndroidPayCallback(\"gem_10\", false)}", ExampleStart.last());

        BillingClient.setPurchasesApproved(true);
        // Without a price the request still goes through and succeeds once purchases are approved.
        payAndIdle("{\"productId\":\"gem_10\",\"productName\":\"Gems\"}");
        assertEquals("if(window.XAAndroidPayCallback){ window.XAAndroidPayCallback(\"gem_10\", true)}", ExampleStart.last());
    }

    @Test
    public void completePayLetsTheGrantedProductBeBoughtAgain() {
        BillingClient.addProduct(new SkuDetails("coins", BillingClient.SkuType.INAPP, "Coins", "100 coins", "$1.99", "USD"));
        BillingClient.setPurchasesApproved(true);
        String coins = "{\"productId\":\"coins\",\"productName\":\"Coins\"}";
        payAndIdle(coins);
        assertEquals("if(window.XAAndroidPayCallback){ window.XAAndroidPayCallback(\"coins\", true)}", ExampleStart.last());
        payAndIdle(coins);
        // Buying again before completePay fails, because the first purchase is still held.
        assertEquals("if(window.XAAndroidPayCallback){ window.XAAndroidPayCallback(\"coins\", false)}", ExampleStart.last());
        // Consuming the granted purchase lets the same product be bought again successfully.
        HelperInterface.completePay("coins");
        ShadowLooper.idleMainLooper();
        payAndIdle(coins);
        assertEquals("if(window.XAAndroidPayCallback){ window.XAAndroidPayCallback(\"coins\", true)}", ExampleStart.last());
    }

    @Test
    public void payFailsAtOnceOnBadJsonAndOnAnUnknownProduct() {
        HelperInterface.pay("not-json");
        // Unparseable JSON is answered at once, with an empty product id and false.
        assertEquals("if(window.XAAndroidPayCallback){ window.XAAndroidPayCallback(\"\", false)}", ExampleStart.last());
        HelperInterface.pay("{\"productId\":\"gem_10\"}");
        // JSON without a productName is also answered at once, with no idling, adding the second
        // entry.
        assertEquals(2, ExampleStart.js.size());

        BillingClient.setPurchasesApproved(true);
        payAndIdle("{\"productId\":\"no_such\",\"productName\":\"x\"}");
        assertEquals("if(window.XAAndroidPayCallback){ window.XAAndroidPayCallback(\"no_such\", false)}", ExampleStart.last());
    }

    @Test
    public void subscriptionsAreValidOnlyOnceBought() throws Exception {
        HelperInterface.reqPaySubInfo();
        ShadowLooper.idleMainLooper();
        // With nothing owned, the subscription answer is false and the status JSON is "{}".
        assertEquals("if(window.XAAndroidReqSubCallback){ window.XAAndroidReqSubCallback(false)}", ExampleStart.last());
        assertEquals("{}", HelperInterface.getAllPaySubInfo());

        BillingClient.setPurchasesApproved(true);
        payAndIdle("{\"productId\":\"vip_month\",\"productName\":\"VIP\"}");
        HelperInterface.reqPaySubInfo();
        ShadowLooper.idleMainLooper();
        assertEquals("if(window.XAAndroidReqSubCallback){ window.XAAndroidReqSubCallback(true)}", ExampleStart.last());
        JSONObject vip = new JSONObject(HelperInterface.getAllPaySubInfo()).getJSONObject("vip_month");
        // The status JSON writes its validity under the key expireVaild.
        assertTrue(vip.getBoolean("expireVaild"));
        assertEquals("vip_month", vip.getString("productId"));
    }

    @Test
    public void productInfoComesFromTheStoreForTheListedIds() throws Exception {
        // Nothing is returned before product info has been requested.
        assertNull(HelperInterface.getProductInfo());
        HelperInterface.reqProductInfo();
        ShadowLooper.idleMainLooper();
        assertEquals("if(window.XAAndroidReqProductInfoCallback){ window.XAAndroidReqProductInfoCallback(true)}", ExampleStart.last());
        JSONArray products = new JSONArray(HelperInterface.getProductInfo());
        // Both listed ids come back: the in-app product first, with its store price text, then the
        // subscription.
        assertEquals(2, products.length());
        assertEquals("gem_10", products.getJSONObject(0).getString("id"));
        assertEquals("$0.99", products.getJSONObject(0).getString("price"));
        assertEquals("subs", products.getJSONObject(1).getString("type"));
    }
}
