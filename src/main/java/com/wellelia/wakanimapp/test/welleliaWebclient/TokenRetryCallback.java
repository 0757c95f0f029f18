/*
 * Wraps a DELETE callback. A 401 leads to a token refresh and, through TokenRetryRefreshCallback,
 * one repeat of the DELETE for the saved url. Any other status goes straight to the wrapped
 * callback.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

class TokenRetryCallback implements WebCallback {
    final WelleliaWebClient client;
    final String url;
    final WebCallback callback;
    TokenRetryCallback(WelleliaWebClient client, String url,
                       WebCallback callback) {
        this.client = client;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String res, String json) {
        if (status == WelleliaWebClient.NetworkStatus.NETWORK_STATUS_CODE_401) {
            client.refreshAccessToken(new TokenRetryRefreshCallback(this));
        } else {
            callback.onResult(status, res, json);
        }
    }
}
