/*
 * Plain public fields with no behaviour and no Parcelable support.
 */
package com.wellelia.wakanimapp.common.models;

public class DtrDownloadCompletedModel {
    public long TotalSize;
    public String DeviceName;
    public int Quality;
    public int EpisodeId;
}
