/*
 * Completes the 401 recovery begun by AuthRetryCallback. After a successful refresh it repeats the
 * GET and hands the result straight to the original callback, so a second 401 is not retried.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

import android.os.Bundle;
import android.util.Log;

import com.wellelia.wakanimapp.test.WelleliaAndroidApplication;

class AuthRetryRefreshCallback implements WebCallback {
    final AuthRetryCallback parent;
    AuthRetryRefreshCallback(AuthRetryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String res, String token) {
        if (status == WelleliaWebClient.NetworkStatus.OK) {
            // Reads the static access token at this point, so the retry uses whatever value the
            // refresh left there.
            parent.client.getRequest(parent.url, WelleliaWebClient.accessToken,
                    parent.callback);
        } else {
            if (res != null) {
                Log.d(WelleliaWebClient.logTag, res);
                Bundle bundle = new Bundle();
                bundle.putString("message", res);
                WelleliaAndroidApplication.firebaseAnalytics.logEvent(
                        "getAuthTokenRefreshTokenError", bundle);
            }
            // On a failed refresh the original callback is never called; control passes to
            // openAccountInvalidLogin instead.
            parent.client.openAccountInvalidLogin();
        }
    }
}
