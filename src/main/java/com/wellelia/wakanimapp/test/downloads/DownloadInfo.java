/*
 * Holds a download's app-side record together with the player library's Download and
 * DownloadRequest; the constructor stores all three references as given, and the fields stay
 * public and mutable.
 */
package com.wellelia.wakanimapp.test.downloads;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

public class DownloadInfo {
    public WakaDownloadData data;
    public Download download;
    public DownloadRequest request;

    public DownloadInfo(WakaDownloadData data, Download download, DownloadRequest request) {
        this.data = data;
        this.download = download;
        this.request = request;
    }
}
