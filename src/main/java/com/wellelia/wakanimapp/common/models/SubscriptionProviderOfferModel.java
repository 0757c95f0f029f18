/*
 * Plain record that ties a provider-side id to a subscription offer id.
 */
package com.wellelia.wakanimapp.common.models;

public class SubscriptionProviderOfferModel {

    public int id;
    public int subscriptionOfferId;
    public String providerId;

}
