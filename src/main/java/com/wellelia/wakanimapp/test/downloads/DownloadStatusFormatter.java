/*
 * Builds the two texts for a show's row in the downloads list from the downloads that the shared
 * download manager holds for that show. formatSummary adds up their downloaded bytes and scales
 * the total to GB, MB or KB. formatStatus counts running, waiting and failed downloads and joins
 * the non-zero counts with " | ".
 */
package com.wellelia.wakanimapp.test.downloads;

import android.content.Context;

import com.google.android.exoplayer2.offline.Download;
import com.wellelia.wakanimapp.common.models.DownloadsShow;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

import java.text.DecimalFormat;

import wakanimapp.presetool.R;

/**
 * Texts of a show's line in the downloads list: the size on disk and what is still running.
 */
public class DownloadStatusFormatter {

    public static String formatSummary(Context context, DownloadsShow show) {
        long bytes = 0;
        for (WakaDownloadData data : WakaDownloadManager.getInstance().getDownloadsForShow(show.getId())) {
            bytes += data.downloadedBytes;
        }
        DecimalFormat df = new DecimalFormat("##.#");
        // The comparisons are strict, so exactly 1073741824 bytes falls through to the MB case and
        // shows as 1024 plus the MB symbol, while 1610612736 bytes shows as 1.5 plus the GB
        // symbol.
        if (bytes > 1073741824L) return df.format(bytes / 1073741824.0d) + context.getString(R.string.gb_length_symb);
        if (bytes > 1048576L) return df.format(bytes / 1048576.0d) + context.getString(R.string.mb_length_symb);
        if (bytes > 0) return df.format(bytes / 1024.0d) + context.getString(R.string.kb_length_symb);
        // A show with nothing downloaded yet gets an empty summary.
        return "";
    }

    public static String formatStatus(Context context, int showId) {
        int downloading = 0, queued = 0, failed = 0;
        for (WakaDownloadData data : WakaDownloadManager.getInstance().getDownloadsForShow(showId)) {
            // A stopped download counts as queued; completed downloads and any other state are not
            // counted.
            if (data.downloadState == Download.STATE_DOWNLOADING) downloading++;
            else if (data.downloadState == Download.STATE_QUEUED || data.downloadState == Download.STATE_STOPPED) queued++;
            else if (data.downloadState == Download.STATE_FAILED) failed++;
        }
        StringBuilder text = new StringBuilder();
        if (downloading > 0) text.append(context.getString(R.string.downloading)).append(" : ").append(downloading);
        // The separator is added only when earlier text exists, so 2 running and 1 stopped give
        // the downloading text, " : 2 | ", then the queued text and " : 1"; with no counts the
        // result is empty.
        if (queued > 0) text.append(text.length() > 0 ? " | " : "").append(context.getString(R.string.queued)).append(" : ").append(queued);
        if (failed > 0) text.append(text.length() > 0 ? " | " : "").append(context.getString(R.string.exo_download_failed)).append(" : ").append(failed);
        return text.toString();
    }
}
