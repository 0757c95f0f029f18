/*
 * Same flow as ReauthRetryCallback: a 401 leads to one token refresh and, through
 * SessionRetryRefreshCallback, a single repeat of the POST with the saved url, body and extra. Any
 * other status goes straight to the wrapped callback.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

class SessionRetryCallback implements WebCallback {
    final WelleliaWebClient client;
    final String url;
    final String body;
    final String extra;
    final WebCallback callback;
    SessionRetryCallback(WelleliaWebClient client, String url,
                         String body, String extra, WebCallback callback) {
        this.client = client;
        this.url = url;
        this.body = body;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String res, String json) {
        if (status == WelleliaWebClient.NetworkStatus.NETWORK_STATUS_CODE_401) {
            client.refreshAccessToken(new SessionRetryRefreshCallback(this));
        } else {
            callback.onResult(status, res, json);
        }
    }
}
