/*
 * Builds the configuration the Cast SDK reads for this app: a media notification with seven
 * actions, one activity used both for the notification tap and the expanded controller, an image
 * picker for artwork, launch options and reconnection. getCastOptions puts the notification
 * options into the media options, and then the media and launch options into the returned
 * CastOptions. The nested picker chooses between the first two images of a media item.
 */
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
    public CastOptions getCastOptions(Context context) {
        // The int array holds indexes into the action list, chosen for the compact notification
        // view, so stop casting is not among them.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(Arrays.asList("com.google.android.gms.cast.framework.action.DISCONNECT",
                        "com.google.android.gms.cast.framework.action.REWIND",
                        "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                        "com.google.android.gms.cast.framework.action.FORWARD",
                        "com.google.android.gms.cast.framework.action.SKIP_PREV",
                        "com.google.android.gms.cast.framework.action.SKIP_NEXT",
                        "com.google.android.gms.cast.framework.action.STOP_CASTING"), new int[]{0, 1, 2, 3, 4, 5})
                .setTargetActivityClassName(ExpandedCustomControlsActivity.class.getName())
                .build();

        // Both the notification tap target and the expanded controller point at
        // ExpandedCustomControlsActivity, so either entry point opens the same screen.
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setImagePicker(new ImagePickerImpl())
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedCustomControlsActivity.class.getName())
                .build();

        // The receiver is launched with the device's default locale. With relaunch disabled, a
        // receiver that is already running is joined rather than restarted.
        Locale locale = Locale.getDefault();
        LaunchOptions launchOptions = new LaunchOptions.Builder()
                .setLocale(locale)
                .setRelaunchIfRunning(false)
                .build();
        // The reconnection service lets the SDK try to resume a session after it is interrupted.
        return new CastOptions.Builder()
                .setEnableReconnectionService(true)
                .setReceiverApplicationId("CAST_RECEIVER_APP_ID")
                .setCastMediaOptions(mediaOptions)
                .setLaunchOptions(launchOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No session providers are supplied beyond the default Cast one.
        return null;
    }

    /**
     * Chooses the artwork for each image request from the media's own image list.
     */
    private static class ImagePickerImpl extends ImagePicker {
        @Override
        public WebImage onPickImage(MediaMetadata mediaMetadata, int type) {
            // if not set -> no image
            if (mediaMetadata == null || !mediaMetadata.hasImages()) {
                return null;
            }

            List<WebImage> images = mediaMetadata.getImages();
            // Type 0, or a list with one image, yields the first image, and any other type yields
            // the second. For example, three images with type 1 return images.get(1), while one
            // image with type 1 returns images.get(0).
            if (images.size() == 1 || type == 0) {
                return images.get(0);
            }

            return images.get(1);
        }
    }
}
