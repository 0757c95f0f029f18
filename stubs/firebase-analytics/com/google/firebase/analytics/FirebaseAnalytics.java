/*
 * Stand-in for Firebase Analytics (firebase-analytics, not served). The analytics service is not rebuilt: events and
 * the user id go to the device log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }

    public void setUserId(String id) {
        Log.i("FirebaseAnalytics", "userId " + id);
    }
}
