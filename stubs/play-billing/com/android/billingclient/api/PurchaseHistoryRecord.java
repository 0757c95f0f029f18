/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, not served). A past purchase; none is ever recorded here.
 */
package com.android.billingclient.api;

import java.util.List;

public class PurchaseHistoryRecord {
    private final long purchaseTime;
    private final List<String> skus;

    PurchaseHistoryRecord(long purchaseTime, List<String> skus) {
        this.purchaseTime = purchaseTime;
        this.skus = skus;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public List<String> getSkus() {
        return skus;
    }
}
