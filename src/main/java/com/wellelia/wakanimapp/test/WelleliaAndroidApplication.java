/*
 * Sets up process-wide state once, when Android creates the application. It stores itself in a
 * static context and keeps one shared analytics instance. It asks the download manager for its
 * instance with this context. It also holds a ready flag and a pending url that other code sets
 * and reads through the accessors.
 */
package com.wellelia.wakanimapp.test;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;

public class WelleliaAndroidApplication extends Application {
    public static Context appContext;
    public static FirebaseAnalytics firebaseAnalytics;

    /** A live support session was opened; its url is kept to show it again. */
    private boolean ready;
    private String pendingUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application object outlives every screen, so this static stays valid from here on,
        // even after activities finish.
        appContext = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        WakaDownloadManager.getInstanceWithContext(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }
}
