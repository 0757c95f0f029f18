/*
 * After a successful refresh, resends the saved POST with the current static access token. On
 * failure it passes the refresh status and message to the original callback.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

class SessionRetryRefreshCallback implements WebCallback {
    final SessionRetryCallback parent;
    SessionRetryRefreshCallback(SessionRetryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String res, String token) {
        if (status == WelleliaWebClient.NetworkStatus.OK) {
            parent.client.postWithToken(parent.url, parent.body,
                    parent.extra, WelleliaWebClient.accessToken,
                    parent.callback);
        } else {
            parent.callback.onResult(status, res, token);
        }
    }
}
