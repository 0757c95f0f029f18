/*
 * Stand-in for the Google Cast SDK (play-services-cast-framework, not served): the app's cast context, made from the options provider its manifest names. No Cast device is rebuilt: none is ever found, so the state stays NO_DEVICES_AVAILABLE.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    private static CastContext instance;
    private final CastOptions options;
    private final List<CastStateListener> listeners = new ArrayList<>();

    private CastContext(CastOptions options) {
        this.options = options;
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String provider = info.metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
                OptionsProvider options = (OptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance();
                instance = new CastContext(options.getCastOptions(context.getApplicationContext()));
            } catch (Exception e) {
                throw new IllegalStateException("The cast options provider could not be loaded", e);
            }
        }
        return instance;
    }

    public CastOptions getCastOptions() {
        return options;
    }

    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    /**
     * Listeners are kept but never called, since the state never changes here.
     */
    public void addCastStateListener(CastStateListener listener) {
        listeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        listeners.remove(listener);
    }
}
