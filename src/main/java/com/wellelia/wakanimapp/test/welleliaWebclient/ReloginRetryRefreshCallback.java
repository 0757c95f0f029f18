/*
 * Second half of the PUT retry: a successful refresh resends the saved request with the current
 * static access token. A failed refresh passes its own status and message to the original
 * callback.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

class ReloginRetryRefreshCallback implements WebCallback {
    final ReloginRetryCallback parent;
    ReloginRetryRefreshCallback(ReloginRetryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String res, String token) {
        if (status == WelleliaWebClient.NetworkStatus.OK) {
            parent.client.putWithToken(parent.url, parent.body,
                    parent.extra, WelleliaWebClient.accessToken,
                    parent.callback);
        } else {
            parent.callback.onResult(status, res, token);
        }
    }
}
