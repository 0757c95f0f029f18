/*
 * Holds one subscription offer as plain public fields, optionally pointing to a linked
 * provider-side offer; it has no behaviour.
 */
package com.wellelia.wakanimapp.common.models;

public class SubscriptionOfferModel {

    public int websiteId;
    public String name;
    /**
     * Boxed types here may be null when a value is absent, unlike the int fields, which default to
     * 0.
     */
    public Double amount;
    public String currency;
    public Double strikedAmount;
    public int subscriptionType;
    public int freeTrialDurationDays;
    public Boolean freeTrialAllowed;
    public SubscriptionProviderOfferModel linkedSubscriptionProviderOffer;

}
