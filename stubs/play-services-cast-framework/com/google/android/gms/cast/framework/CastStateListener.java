/*
 * Stand-in for the Google Cast SDK (play-services-cast-framework, not served): told when the cast state changes.
 */
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
