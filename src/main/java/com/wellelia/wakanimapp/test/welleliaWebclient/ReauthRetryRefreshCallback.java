/*
 * Second half of the POST retry: a successful refresh resends the saved request with the current
 * static access token. A failed refresh passes its own status and message to the original
 * callback.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

class ReauthRetryRefreshCallback implements WebCallback {
    final ReauthRetryCallback parent;
    ReauthRetryRefreshCallback(ReauthRetryCallback parent) {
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
