/*
 * Stand-in for the Google Cast SDK (play-services-cast-framework, not served): provides sessions of another kind than Cast.
 */
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
