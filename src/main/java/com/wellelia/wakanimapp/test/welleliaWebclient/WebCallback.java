/*
 * Result listener that every retry wrapper implements and chains through: a status, a message and
 * a third string payload.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

public interface WebCallback {
    void onResult(WelleliaWebClient.NetworkStatus status, String res, String json);
}
