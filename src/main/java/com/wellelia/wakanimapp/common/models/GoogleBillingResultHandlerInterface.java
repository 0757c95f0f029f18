/*
 * Single-method callback reporting whether a billing operation succeeded.
 */
package com.wellelia.wakanimapp.common.models;

public interface GoogleBillingResultHandlerInterface {
    void Callback(boolean successCallback);
}
