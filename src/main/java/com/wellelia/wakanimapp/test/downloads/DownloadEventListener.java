/*
 * Callback contract for a download: one method receives a named status change with its record, the
 * other an updated record.
 */
package com.wellelia.wakanimapp.test.downloads;

import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

public abstract class DownloadEventListener {
    public abstract void onStatusChanged(String name, WakaDownloadData data);
    public abstract void onDownloadChanged(WakaDownloadData data);
}
