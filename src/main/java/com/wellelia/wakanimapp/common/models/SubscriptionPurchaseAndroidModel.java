/*
 * Carries one Android subscription purchase as public fields: package, offer ids, order id, token,
 * state and client details.
 */
package com.wellelia.wakanimapp.common.models;

public class SubscriptionPurchaseAndroidModel {
	
	public String packageName;
	public int selectedOfferId;
	public int selectedProviderOfferId;
	public String orderId;
	public String token;
	public int purchaseState;
	public String clientId;
	public String purchaseClientVersion;
	
}
