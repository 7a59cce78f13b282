/*
 * Wraps Google Play Billing for the game: it connects on demand, then runs purchases, consumption,
 * subscription queries and product-detail queries, and answers each through a PayCallback on the
 * UI thread. A purchase goes from pay through whenReady and queryDetails to launchBillingFlow. The
 * store's verdict then arrives in onPurchasesUpdated, which pairs it with the one pending
 * payCallback and payResult that pay stored. Bought purchases are kept by product id in purchased
 * until completePay consumes them. reqSubStatus refills subStatus and reqProductInfo replaces
 * productInfo, which the getters return as they are.
 */
package com.lanmera.sdk.sdk.pay;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lanmera.sdk.sdk.XAParams;
import com.lanmera.sdk.sdk.XASdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Payments through Google Play Billing: purchases and their completion, the owned subscriptions
 * and the product details of the ids in meta-data PAY_PRODUCT_IDS. Every callback runs on the UI
 * thread.
 */
public class XASdkPay implements PurchasesUpdatedListener {
    private static final String TAG = "XASdk-Pay";
    /**
     * One eagerly built instance, so the connection, the pending purchase and the kept maps are
     * shared by every caller of Inst().
     */
    private static final XASdkPay inst = new XASdkPay();

    public static XASdkPay Inst() {
        return inst;
    }

    /**
     * For the public requests the result passed here is never null: pay and reqProductInfo pass
     * their own result, and reqSubStatus passes either a valid subscription or an empty result.
     */
    public interface PayCallback {
        void onResult(boolean success, PayResult result);
    }

    /**
     * Built by whenReady and rebuilt whenever it is missing or not ready, with this class as its
     * purchases listener.
     */
    private BillingClient billingClient;
    /**
     * Keyed by product id. It is cleared and refilled only by a subscription query that answers
     * OK, so a failed query keeps the earlier entries.
     */
    private final Map<String, PayResult> subStatus = new HashMap<>();
    /**
     * Filled with every product of a PURCHASED update, whether or not a pay is pending.
     * completePay removes an entry before it consumes it.
     */
    private final Map<String, Purchase> purchased = new HashMap<>();
    private List<ProductInfo> productInfo;
    /**
     * Non-null only while a launched purchase waits for onPurchasesUpdated; payResult is the
     * result that answer will carry.
     */
    private PayCallback payCallback;
    private PayResult payResult;

    /**
     * Routes every answer through XASdk's runOnUiThread, whichever billing callback produced it.
     */
    private void answer(final PayCallback callback, final boolean success, final PayResult result) {
        XASdk.Inst().runOnUiThread(() -> callback.onResult(success, result));
    }

    /**
     * Runs task once the store is connected; when the connection fails, callback gets result as a
     * failure.
     */
    private void whenReady(final Runnable task, final PayCallback callback, final PayResult result) {
        // A connected client is reused, so the task runs at once without a new connection.
        if (billingClient != null && billingClient.isReady()) {
            task.run();
            return;
        }
        billingClient = BillingClient.newBuilder(XASdk.Inst().getContext()).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    task.run();
                } else {
                    Log.e(TAG, "billing setup failed: " + billingResult.getResponseCode());
                    // The failure carries the caller's result, so pay still reports its product
                    // id; completePay passes null to a callback that ignores it.
                    answer(callback, false, result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; the next whenReady call finds isReady false and builds and connects
                // a new client.
                Log.d(TAG, "billing disconnected");
            }
        });
    }

    /**
     * The details of ids, in-app products first, then subscriptions.
     */
    private void queryDetails(final List<String> ids, final SkuDetailsResponseListener listener) {
        // Shared by both nested callbacks; the subscription query starts only after the in-app one
        // answers, so in-app details always come first in the list.
        final List<SkuDetails> found = new ArrayList<>();
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType(BillingClient.SkuType.INAPP).build(),
                (inappResult, inapp) -> {
                    if (inapp != null) {
                        found.addAll(inapp);
                    }
                    billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType(BillingClient.SkuType.SUBS).build(),
                            (subsResult, subs) -> {
                                if (subs != null) {
                                    found.addAll(subs);
                                }
                                // The listener gets the subscription query's response code with
                                // the combined list, so the in-app query's code never reaches the
                                // caller.
                                listener.onSkuDetailsResponse(subsResult, found);
                            });
                });
    }

    /**
     * Launches the purchase on the current activity; the store's outcome is answered with a result
     * that carries the product id.
     */
    public void pay(final PayParams params, final PayCallback callback) {
        // Created before connecting so that every failure path, including a failed connection,
        // still reports the requested product id.
        final PayResult result = new PayResult();
        result.productId = params.productId;
        whenReady(() -> queryDetails(Collections.singletonList(params.productId), (detailsResult, details) -> {
            // No in-app or subscription details for the id, as with "no_such" in the tests, fails
            // without launching anything.
            if (details.isEmpty()) {
                Log.e(TAG, "unknown product: " + params.productId);
                answer(callback, false, result);
                return;
            }
            // Stored before the launch, since the store reports the outcome later through
            // onPurchasesUpdated, which reads these fields.
            payCallback = callback;
            payResult = result;
            BillingResult launch = billingClient.launchBillingFlow(XASdk.Inst().getActivity(),
                    BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
            if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // Cleared so that a later purchases update cannot answer this caller a second
                // time.
                payCallback = null;
                answer(callback, false, result);
            }
        }), callback, result);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // True only for an OK response whose PURCHASED purchases include the pending product. For
        // example, with gem_10 pending, a purchase of [gem_10] gives true, while a cancel gives
        // false.
        boolean success = false;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    for (String sku : purchase.getSkus()) {
                        purchased.put(sku, purchase);
                        success |= payCallback != null && sku.equals(payResult.productId);
                    }
                }
            }
        }
        // An update with no pending pay only refills purchased.
        if (payCallback == null) {
            return;
        }
        PayCallback callback = payCallback;
        // Cleared before answering so that a repeated update cannot answer the same pay twice.
        payCallback = null;
        answer(callback, success, payResult);
    }

    /**
     * Consumes the kept purchase of productId, which the game has granted, so that it can be
     * bought again.
     */
    public void completePay(final String productId) {
        // Removed up front, so a failed consume leaves nothing to retry here. Until this runs, a
        // second purchase of the same product fails, as the tests show.
        final Purchase purchase = purchased.remove(productId);
        if (purchase == null) {
            Log.d(TAG, "completePay: no purchase of " + productId);
            return;
        }
        // There is no caller to answer, so the callback does nothing and the result is null; the
        // consume outcome is only logged.
        whenReady(() -> billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (consumeResult, token) -> Log.d(TAG, "completePay " + productId + ": " + consumeResult.getResponseCode())),
                (success, result) -> { }, null);
    }

    /**
     * Asks the store for the owned subscriptions and keeps one result per product; success only
     * when one of them is valid.
     */
    public void reqSubStatus(final PayCallback callback) {
        // An empty result with a null id and expireValid false, used for failures and for when no
        // subscription is valid.
        final PayResult none = new PayResult();
        whenReady(() -> billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (purchasesResult, purchases) -> {
            PayResult valid = null;
            if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                subStatus.clear();
                for (Purchase purchase : purchases) {
                    for (String sku : purchase.getSkus()) {
                        PayResult sub = new PayResult();
                        sub.productId = sku;
                        // A purchase in any other state, such as pending, is recorded but not
                        // counted as valid.
                        sub.expireValid = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                        subStatus.put(sku, sub);
                        if (sub.expireValid) {
                            // With several valid subscriptions, the last one seen is passed to the
                            // callback.
                            valid = sub;
                        }
                    }
                }
            }
            answer(callback, valid != null, valid != null ? valid : none);
        }), callback, none);
    }

    public Map<String, PayResult> getAllSubStatus() {
        // The map itself, not a copy, so later queries change what callers already hold.
        return subStatus;
    }

    /**
     * Asks the store for the details of the ids in meta-data PAY_PRODUCT_IDS (';'-separated) and
     * keeps them for getProductInfo.
     */
    public void reqProductInfo(final PayCallback callback) {
        XAParams meta = XASdk.Inst().getMetaParams();
        // With the key missing, "".split(";") yields one empty id. "gem_10;vip_month" yields
        // [gem_10, vip_month].
        final String ids = meta.contains("PAY_PRODUCT_IDS") ? meta.getString("PAY_PRODUCT_IDS") : "";
        final PayResult result = new PayResult();
        whenReady(() -> queryDetails(Arrays.asList(ids.split(";")), (detailsResult, details) -> {
            List<ProductInfo> list = new ArrayList<>();
            for (SkuDetails d : details) {
                ProductInfo info = new ProductInfo();
                info.id = d.getSku();
                info.name = d.getTitle();
                info.desc = d.getDescription();
                info.type = d.getType();
                info.price = d.getPrice();
                info.priceCurrencyCode = d.getPriceCurrencyCode();
                list.add(info);
            }
            // Replaced even when the store answered with an error, leaving an empty list in that
            // case.
            productInfo = list;
            // Success follows the subscription query's code; the result carries no product id.
            answer(callback, detailsResult.getResponseCode() == BillingClient.BillingResponseCode.OK, result);
        }), callback, result);
    }

    /**
     * null until the store has answered reqProductInfo.
     */
    public List<ProductInfo> getProductInfo() {
        return productInfo;
    }
}
