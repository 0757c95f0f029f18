/*
 * Receives the download records from a load, together with a Throwable that may be null.
 */
package com.wellelia.wakanimapp.test.downloads;

import androidx.annotation.Nullable;

import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

public abstract class DownloadsLoadCallback {
    public abstract void onDataLoaded(WakaDownloadData[] data, @Nullable Throwable error);
}
