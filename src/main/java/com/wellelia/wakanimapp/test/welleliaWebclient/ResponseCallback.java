/*
 * Generic result listener that carries a network status, a message string and typed data.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

public interface ResponseCallback<T> {
    void onResponse(WelleliaWebClient.NetworkStatus status, String res, T data);
}
