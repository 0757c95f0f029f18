/*
 * Holds everything kept about one episode download: stream source, show and season metadata,
 * progress, current and previous state, and the offline license with its expiry fields. Instances
 * are built through createFromCatalogueEpisodeItem, which derives the stream URI, key id and token
 * from a catalogue episode. They can be turned into JSON bytes and back with the static helpers
 * inherited from JsonSerializer. The license helpers read licenseExpirationType,
 * licenseAcquisitionTime and licenseDuration to report an expiry date and a 0, 1 or 2 status.
 */
package com.wellelia.wakanimapp.test.downloads.models;

import android.net.Uri;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.common.models.ParsedLeaps;
import com.wellelia.wakanimapp.common.models.Subtitle;
import com.wellelia.wakanimapp.test.downloads.JsonSerializer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Model used to store the required information of downloading or of the downloads
 */
public class WakaDownloadData extends JsonSerializer {

    /**
     * The download notifier also uses this as the notification id and as the base of its
     * PendingIntent request codes.
     */
    public int episodeId;
    public int storageType;
    public String contentUri;
    public String kid;
    public String token;
    public int downloadStopReason;
    public int downloadQuality;
    public Boolean userHasBought;
    public Integer epSeasonId;
    public String epSeasonTitle;
    public Integer nextEpisodeId;
    public Integer previousEpisodeId;
    public ArrayList<ParsedLeaps> leaps;
    public ArrayList<Subtitle> subtitles;
    public String episodeTitle;
    public int episodeNumber;
    public int showId;
    public String showTitle;
    public String showImageFileName;
    public String episodeImageFileName;
    public Integer episodeDuration;
    public Integer episodePlaytime;
    public Boolean isApiCallDone;
    /**
     * Rounded to a whole number and shown as a 0-100 progress bar by the download notifier.
     */
    public float downloadPercentage;
    public long downloadedBytes;

    public int videoBitrate;
    public int videoHeight;
    public int videoWidth;
    public int audioBitrate;

    /**
     * Written only by setDownloadState, and only when the state actually changes.
     */
    public int previousDownloadState;
    public int downloadState;

    public byte[] offlineLicenseKeySetId;

    // ExoPlayer license stuff:

    public int licenseExpirationType;   // 0 = none, 2 = duration
    public long licenseAcquisitionTime; // Date when license was acquired (epoch time, in seconds) 0
                                        // if not applicable.
    public long licenseDuration;        // Duration of the license (seconds) 0 if not applicable.
    public long playBackDuration;       // Duration of the playback (seconds) 0 if not applicable.

    private static final String TAG = "WakaDD";

    /**
     * Parses the chosen stream URL with android.net.Uri and stores the parsed URI's string form as
     * contentUri.
     */
    public static WakaDownloadData createFromCatalogueEpisodeItem(CatalogueEpisodeItemExtendedInformation catalogueEpisodeItem,
            int storageType,
            String showImageFileName,
            String episodeImageFileName,
            boolean userHasBought,
            int downloadQuality) {

        String uri;
        // A bought episode downloads from the premium stream; any other episode downloads from the
        // SVOD stream.
        if (userHasBought) {
            uri = catalogueEpisodeItem.getEpisodePremiumStreaming();
        } else {
            uri = catalogueEpisodeItem.getEpisodeSVODStreaming();
        }

        Uri parsedUri = Uri.parse(uri);
        // 2 = HLS, 0 = DASH
        int contentType = uri.contains("m3u8") ? 2 : 0;
        String kid = "";
        String token = "";
        // Only DASH URIs have their token and kid read from query parameters; HLS entries keep
        // both as empty strings. A token of "Bearer=abc" becomes "Bearer abc", and a DASH URI
        // without a token parameter throws here because replace is called on the null result.
        if (contentType != 2) {
            token = parsedUri.getQueryParameter("token").replace("Bearer=", "Bearer ");
            kid = parsedUri.getQueryParameter("kid");
        }
        // Playback metadata comes straight from the catalogue item; the license, bitrate and
        // progress fields start at their zero values in the constructor.
        return new WakaDownloadData (catalogueEpisodeItem.getId(),
                                           storageType,
                                           parsedUri.toString(),
                                           kid,
                                           token,
                                           catalogueEpisodeItem.getMetaTitle(),
                                           catalogueEpisodeItem.getNumero(),
                                           catalogueEpisodeItem.getShow().getIdShowItem(),
                                           catalogueEpisodeItem.getShow().getName(),
                                           showImageFileName,
                                           episodeImageFileName,
                                           catalogueEpisodeItem.getDuration(),
                                           catalogueEpisodeItem.getPlayTime(),
                                           downloadQuality,
                                           userHasBought,
                                           catalogueEpisodeItem.getSeason().getIdSeason(),
                                           catalogueEpisodeItem.getSeason().getName(),
                                           catalogueEpisodeItem.getNextEpisodeId(),
                                           catalogueEpisodeItem.getPreviousEpisodeId(),
                                           catalogueEpisodeItem.getParsedLeaps(),
                                           catalogueEpisodeItem.getSubtitles()
        );
    }

    /**
     * episodeId is unboxed on assignment, so a null id throws. downloadState and
     * previousDownloadState are not set here and start at 0, and epSeasonId is boxed into the
     * Integer field.
     */
    public WakaDownloadData(Integer episodeId,
                            int storageType,
                            String contentUri,
                            String kid,
                            String token,
                            String episodeTitle,
                            int episodeNumber,
                            int showId,
                            String showTitle,
                            String showImageFileName,
                            String episodeImageFileName,
                            Integer episodeDuration,
                            Integer episodePlaytime,
                            int downloadQuality,
                            boolean userHasBought,
                            int epSeasonId,
                            String epSeasonTitle,
                            Integer nextEpisodeId,
                            Integer previousEpisodeId,
                            ArrayList<ParsedLeaps> leaps,
                            ArrayList<Subtitle> subtitles) {

        this.episodeId = episodeId;
        this.storageType = storageType;
        this.contentUri = contentUri;
        this.kid = kid;
        this.token = token;
        this.downloadQuality = downloadQuality;
        this.userHasBought = userHasBought;
        this.epSeasonId = epSeasonId;
        this.epSeasonTitle = epSeasonTitle;
        this.nextEpisodeId = nextEpisodeId;
        this.previousEpisodeId = previousEpisodeId;
        this.leaps = leaps;
        this.subtitles = subtitles;
        this.episodeTitle = episodeTitle;
        this.episodeNumber = episodeNumber;
        this.episodeImageFileName = episodeImageFileName;
        this.showId = showId;
        this.showTitle = showTitle;
        this.showImageFileName = showImageFileName;
        this.episodeDuration = episodeDuration;
        this.episodePlaytime = episodePlaytime;
        this.videoBitrate = 0;
        this.videoHeight = 0;
        this.videoWidth = 0;
        this.audioBitrate = 0;

        this.licenseExpirationType = 0;     // no expiration set yet
        this.licenseAcquisitionTime = 0L;   // 0 if not applicable into expiration logic
        this.licenseDuration = 0L;          // 0 if not applicable into expiration logic
        this.playBackDuration = 0L;         // 0 if not applicable into expiration logic
        this.isApiCallDone = false;

        this.downloadPercentage = 0.0f;
        this.downloadedBytes = 0L;
    }

    /** @return 2 for HLS content, 0 otherwise */
    public int getContentType() {
        // Uses the same "m3u8" substring test as the factory, so for an unchanged contentUri it
        // agrees with whether token and kid were read at creation.
        return this.contentUri.contains("m3u8") ? 2 : 0;
    }

    public Date getLicenseExpirationDate() {
        Calendar calendar = Calendar.getInstance();
        // Both fields are in seconds, so their sum is scaled to milliseconds; acquisition 1000 and
        // duration 3600 give 4600 s, which is 4,600,000 ms. With both at 0 the result is the epoch
        // start.
        calendar.setTimeInMillis((licenseAcquisitionTime + licenseDuration) * 1000L);
        return calendar.getTime();
    }

    /** @return 0 if invalid, 1 if valid, 2 if about to expire */
    public int getLicenseExpirationStatus() {

        int status = 0;

        if(this.licenseExpirationType == 0) {
            // no value set, so status is invalid (not a valid license since no expiration date
            // set) -> return 0
            return status;
        }

        // Type 1 counts as valid without any time check.
        if(this.licenseExpirationType == 1) {
            status = 1;
            return status;
        }

        // all good for now
        status = 1;

        // Only type 2 compares the remaining time; any type other than 0, 1 or 2 keeps the status
        // 1 set just above.
        if(this.licenseExpirationType == 2) {
            long nowInMiliseconds = new Date().getTime();
            long nowInSeconds = nowInMiliseconds / 1000;
            // For example, acquired at 1000 s with a 7200 s duration and now at 7000 s leaves
            // 1200; against an episodeDuration of 1440 that gives status 2. An expiry already
            // passed gives a negative remainder and also status 2, and a null episodeDuration
            // throws when unboxed.
            long secondsRemaining = licenseAcquisitionTime + licenseDuration - nowInSeconds;
            if(secondsRemaining > this.episodeDuration){
                // make sure that there's enough time to watch the video at-least first, aka
                // is the seconds remaining is greater than the video duration
                status = 1;
            }else {
                // about to expire
                status = 2;
            }
        }

        return status;
    }

    public void setDownloadState(int newState) {
        // Setting the same state again leaves previousDownloadState untouched; for example, 2 then
        // 2 keeps whatever state came before the first 2.
        if(this.downloadState != newState) this.previousDownloadState = this.downloadState;
        this.downloadState = newState;
    }
}
