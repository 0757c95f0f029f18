/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, not served). Told of the purchases a billing flow made.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
