/*
 * Wraps an existing DownloadsEpisode as a list row by copying its fields once into a new instance,
 * and reports type 0 so DownloadsAdapter treats it as an episode row and casts it back to
 * DownloadsEpisode.
 */
package com.wellelia.wakanimapp.test.downloads;

import com.wellelia.wakanimapp.common.models.DownloadsEpisode;

public class DownloadsEpisodeItem extends DownloadsEpisode implements DownloadItem {
    public DownloadsEpisodeItem(DownloadsEpisode item) {
        title = item.getTitle();
        numero = item.getNumero();
        duration = item.getDuration();
        filesize = item.getFilesize();
        imageFileName = item.getImageFileName();
        id = item.getId();
        playTime = item.getPlayTime();
        epSeasonId = item.getEpSeasonId();
        epSeasonTitle = item.getEpSeasonTitle();
    }

    @Override
    public int getType() {
        return 0;
    }
}
