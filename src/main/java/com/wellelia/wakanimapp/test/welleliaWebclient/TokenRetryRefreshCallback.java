/*
 * Repeats the saved DELETE with the current static access token after a successful refresh.
 * Otherwise it reports the refresh's status to the original callback.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

class TokenRetryRefreshCallback implements WebCallback {
    final TokenRetryCallback parent;
    TokenRetryRefreshCallback(TokenRetryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String res, String token) {
        if (status == WelleliaWebClient.NetworkStatus.OK) {
            parent.client.deleteRequest(parent.url, WelleliaWebClient.accessToken,
                    parent.callback);
        } else {
            parent.callback.onResult(status, res, token);
        }
    }
}
