package com.wellelia.wakanimapp.test.downloads;

/**
 * The download engine's settings, kept in "WakaDownload.settings".
 */
public class WakaDownloadSettings {
    /** The user paused all downloads. */
    public boolean paused;
}
