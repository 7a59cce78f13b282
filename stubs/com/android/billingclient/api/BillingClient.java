/*
 * Stand-in for Google Play Billing's BillingClient (a billing service that cannot be had here).
 * It answers unpaid: a purchase is cancelled and nothing is owned, unless a test's own call to
 * setPurchasesApproved(true) lets purchases through. An in-app product stays owned, and can't be
 * bought again, until it is consumed. Products come from a catalogue that the
 * example or a test fills with addProduct. Every answer is posted to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean purchasesApproved = false;

    public static void addProduct(SkuDetails details) {
        catalogue.put(details.getSku(), details);
    }

    public static void setPurchasesApproved(boolean approved) {
        purchasesApproved = approved;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored here; Play Billing's build() throws when pending purchases were not enabled,
         * while this stub builds either way.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds and never reports a disconnect, unlike Play Billing, where setup can fail
     * and onBillingServiceDisconnected may be called.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails d = catalogue.get(sku);
            if (d != null && d.getType().equals(params.type)) {
                found.add(d);
            }
        }
        post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * Returns OK at once even when the client is not ready, whereas Play Billing answers with an
     * error code when it isn't connected.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final SkuDetails d = params.skuDetails;
        post(() -> {
            for (Purchase p : owned) {
                // Only in-app products are checked, so a subscription here can be bought again;
                // Play Billing reports an active subscription as already owned.
                if (p.type.equals(SkuType.INAPP) && p.getSkus().contains(d.getSku())) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
                    return;
                }
            }
            if (!purchasesApproved) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase purchase = new Purchase(d.getSku(), d.getType());
            owned.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        final List<Purchase> found = new ArrayList<>();
        for (Purchase p : owned) {
            if (p.type.equals(skuType)) {
                found.add(p);
            }
        }
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        post(() -> {
            boolean consumed = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
            int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
        });
    }
}
