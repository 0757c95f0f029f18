/*
 * Listener that receives only a network status, with no message or payload.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

public interface StatusCallback {
    void onStatus(WelleliaWebClient.NetworkStatus status);
}
