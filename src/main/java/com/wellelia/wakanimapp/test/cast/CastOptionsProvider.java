package com.wellelia.wakanimapp.test.cast;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;
import com.wellelia.wakanimapp.test.cast.expandedcontrols.ExpandedCustomControlsActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions b(Context context) {
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .b(Arrays.asList("com.google.android.gms.cast.framework.action.DISCONNECT",
                        "com.google.android.gms.cast.framework.action.REWIND",
                        "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                        "com.google.android.gms.cast.framework.action.FORWARD",
                        "com.google.android.gms.cast.framework.action.SKIP_PREV",
                        "com.google.android.gms.cast.framework.action.SKIP_NEXT",
                        "com.google.android.gms.cast.framework.action.STOP_CASTING"), new int[]{0, 1, 2, 3, 4, 5})
                .c(ExpandedCustomControlsActivity.class.getName())
                .a();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .c(new ImagePickerImpl())
                .d(notificationOptions)
                .b(ExpandedCustomControlsActivity.class.getName())
                .a();

        Locale locale = Locale.getDefault();
        LaunchOptions launchOptions = new LaunchOptions.Builder()
                .b(locale)
                .c(false)
                .a();
        return new CastOptions.Builder()
                .c(true)
                .e("CAST_RECEIVER_APP_ID")
                .b(mediaOptions)
                .d(launchOptions)
                .a();
    }

    @Override
    public List<SessionProvider> a(Context context) {
        return null;
    }

    private static class ImagePickerImpl extends ImagePicker {
        @Override
        public WebImage a(MediaMetadata mediaMetadata, int type) {
            // if not set -> no image
            if (mediaMetadata == null || !mediaMetadata.v0()) {
                return null;
            }

            List<WebImage> images = mediaMetadata.r0();
            if (images.size() == 1 || type == 0) {
                return images.get(0);
            }

            return images.get(1);
        }
    }
}
