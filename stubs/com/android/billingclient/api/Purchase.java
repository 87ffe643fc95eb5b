// Stand-in for Google Play Billing: a purchase the account owns. Only tests create one (see
// BillingClient.ownedPurchases).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final List<String> products;
    private final int purchaseState;
    private final long purchaseTime;
    private final boolean autoRenewing;
    private final String purchaseToken;

    public Purchase(List<String> products, int purchaseState, long purchaseTime, boolean autoRenewing, String purchaseToken) {
        this.products = products;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isAcknowledged() {
        // Every purchase here counts as acknowledged; in Play Billing this comes from the purchase
        // data and stays false until the purchase is acknowledged.
        return true;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
