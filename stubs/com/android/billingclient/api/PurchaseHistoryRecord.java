// Stand-in for Google Play Billing: one entry of the account's purchase history.
package com.android.billingclient.api;

import java.util.List;

public class PurchaseHistoryRecord {
    private final List<String> products;
    private final long purchaseTime;

    public PurchaseHistoryRecord(List<String> products, long purchaseTime) {
        this.products = products;
        this.purchaseTime = purchaseTime;
    }

    public List<String> getProducts() {
        return products;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
