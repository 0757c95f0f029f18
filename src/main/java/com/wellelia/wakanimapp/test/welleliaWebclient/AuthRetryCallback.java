/*
 * Wraps the callback of a GET so that a 401 leads to one token refresh and a single repeat of the
 * request through AuthRetryRefreshCallback. OK results and other failures pass straight to the
 * wrapped callback. Any non-OK status that carries a message is also logged and sent to analytics.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

import android.os.Bundle;
import android.util.Log;

import com.wellelia.wakanimapp.test.WelleliaAndroidApplication;

class AuthRetryCallback implements WebCallback {
    final WelleliaWebClient client;
    final WebCallback callback;
    final String url;
    AuthRetryCallback(WelleliaWebClient client, WebCallback nested, String url) {
        this.client = client;
        this.callback = nested;
        this.url = url;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String message, String json) {
        if (status == WelleliaWebClient.NetworkStatus.OK) {
            callback.onResult(status, message, json);
        } else {
            // On 401 the wrapped callback is not called here; the refresh callback repeats the GET
            // on success, or calls the client's invalid-login handling on failure.
            if (status == WelleliaWebClient.NetworkStatus.NETWORK_STATUS_CODE_401) {
                client.refreshAccessToken(new AuthRetryRefreshCallback(this));
            } else {
                callback.onResult(status, message, json);
            }
            // Runs for every non-OK status, including the 401 that starts a refresh.
            if (message != null) {
                Log.d(WelleliaWebClient.logTag, message);
                Bundle bundle = new Bundle();
                bundle.putString("message", message);

                WelleliaAndroidApplication.firebaseAnalytics.logEvent(
                        "makeGetRequestError", bundle);
            }
        }
    }
}
