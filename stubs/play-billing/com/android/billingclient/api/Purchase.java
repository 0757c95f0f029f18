/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, not served). A purchase; none is ever made here.
 */
package com.android.billingclient.api;

public class Purchase {
}
