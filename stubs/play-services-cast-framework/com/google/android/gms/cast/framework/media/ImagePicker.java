/*
 * Stand-in for the Google Cast SDK (play-services-cast-framework, not served): picks the image shown for cast media.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

public abstract class ImagePicker {
    public abstract WebImage onPickImage(MediaMetadata mediaMetadata, int type);
}
