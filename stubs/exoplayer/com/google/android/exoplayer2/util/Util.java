/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): platform helpers.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * getDrmUuid knows only widevine, and getUserAgent drops the app version that ExoPlayer's adds.
 */
public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.14.0";
    }

    public static UUID getDrmUuid(String drmScheme) {
        return "widevine".equalsIgnoreCase(drmScheme) ? WIDEVINE_UUID : null;
    }

    public static byte[] getUtf8Bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
