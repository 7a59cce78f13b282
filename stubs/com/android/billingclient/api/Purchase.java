/* Stand-in for Google Play Billing's Purchase: one owned product. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String sku;
    final String type;

    Purchase(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
