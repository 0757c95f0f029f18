/*
 * Builds and posts the download notifications. showServiceNotification turns downloading and
 * queued entries into one ongoing progress notification per episode, adds a group summary, and
 * makes that summary the service's foreground notification. showSingleDownloadNotification
 * replaces an episode's notification with a completed or failed one plus its own group summary, or
 * cancels it. Both methods post per-episode notifications under the tag "WakaDLNM" with the
 * episode id as notification id, so a later call for the same episode replaces the earlier
 * notification. The channel is created once in the constructor, and every builder reuses its id.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.wellelia.wakanimapp.test.MainActivity;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

import java.util.LinkedHashMap;

import wakanimapp.presetool.R;

/**
 * Used to display download notifications based on the status of a download
 */
public class DownloadNotifier {

    /**
     * Channel id used by every builder in this class; it is set once in the constructor to the
     * text of R.string.downloads, so the id is the localized channel name itself.
     */
    private String channelId;

    public DownloadNotifier(Context context) {
        channelId = context.getString(R.string.downloads);
        // Registers the channel through ExoPlayer's NotificationUtil with no description resource
        // (0) and importance 2, the low level; registering an id that already exists does not add
        // a second channel.
        NotificationUtil.createNotificationChannel(context, channelId, R.string.downloads, 0, 2);
    }

    /**
     * Displays the download status notifications for completed and failed downloads:
     * a notification for the episode along with a notification summary for its group.
     * A removed download (state 18) has its notification cancelled.
     *
     * @param wakaDownloadData     @NotNull downloadData for which notification is to be displayed.
     */
    public void showSingleDownloadNotification(Context context, WakaDownloadData wakaDownloadData) {
        Log.d("WakaDLNM", "displayServiceNotificationForSingleDownload.");

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The episode id doubles as the notification id and matches the id the progress
        // notification got in showServiceNotification, so with the same tag the cancel or notify
        // below replaces that episode's ongoing notification.
        int notificationId = wakaDownloadData.episodeId;
        if (wakaDownloadData.downloadState == 18) {
            notificationManager.cancel("WakaDLNM", notificationId);
        }

        else if (wakaDownloadData.downloadState == Download.STATE_COMPLETED || wakaDownloadData.downloadState == Download.STATE_FAILED) {

            final String WAKA_DOWNLOADS_COMPLETED = "WAKA_DOWNLOADS_COMPLETED";
            final String WAKA_DOWNLOADS_FAILED = "WAKA_DOWNLOADS_FAILED";
            // Completed and failed notifications go to separate groups, so each kind collects
            // under its own summary posted at the end of this branch.
            String group = WAKA_DOWNLOADS_FAILED;
            if (wakaDownloadData.downloadState == Download.STATE_COMPLETED) {
                group = WAKA_DOWNLOADS_COMPLETED;
            }

            // When the user dismisses the notification, DtrNotifRemoveReceiver is told which group
            // it belonged to through the "group" extra.
            Intent deleteIntent = new Intent(context, DtrNotifRemoveReceiver.class);
            deleteIntent.putExtra("group", group);
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE);

            Intent intent = new Intent(context, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("fromDtrNotif", true)
                    .putExtra("dtrNotifShowId", wakaDownloadData.showId);
            // The request code is the episode id, so each episode keeps its own PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes the show id extra when the same episode is notified
            // again.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, wakaDownloadData.episodeId,
                                                                    intent,
                                                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // notification
            String text = context.getResources().getString(
                    wakaDownloadData.downloadState == Download.STATE_COMPLETED
                            ? R.string.exo_download_completed : R.string.exo_download_failed);
            int notifId = notificationId;
            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setColor(ContextCompat.getColor(context, R.color.colorSecondary))
                    .setSmallIcon(R.drawable.ic_download_notif)
                    .setContentIntent(pendingIntent)
                    .setContentInfo(wakaDownloadData.episodeTitle)
                    .setContentText(wakaDownloadData.episodeTitle)
                    .setDeleteIntent(deletePendingIntent)
                    .setGroup(group)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setAutoCancel(true)
                    .build();
            // Posted under the same tag and episode id as the progress notification, this replaces
            // the ongoing entry for this episode.
            notificationManager.notify("WakaDLNM", notifId, notification);

            // Uses the same request code and an equal intent as the episode's content intent, so
            // the system resolves both to the same PendingIntent.
            PendingIntent summaryPendingIntent = PendingIntent
                    .getActivity(context, wakaDownloadData.episodeId,
                                 new Intent(context, MainActivity.class)
                                         .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                         .putExtra("fromDtrNotif", true)
                                         .putExtra("dtrNotifShowId", wakaDownloadData.showId),
                                 PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification summary = new NotificationCompat.Builder(context, channelId)
                    .setColor(ContextCompat.getColor(context, R.color.colorSecondary))
                    .setSmallIcon(R.drawable.ic_download_notif)
                    .setContentIntent(summaryPendingIntent)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.InboxStyle()
                                      .setSummaryText(text))
                    .setGroup(wakaDownloadData.downloadState == Download.STATE_COMPLETED
                            ? WAKA_DOWNLOADS_COMPLETED : WAKA_DOWNLOADS_FAILED)
                    // Mark this notification as the summary for the group
                    .setGroupSummary(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setAutoCancel(true)
                    .build();
            // Summary ids are fixed per group: completed gives 1 + 1 = 2 and failed gives 2 + 1 =
            // 3, so each group keeps a single summary that is replaced on every call rather than
            // duplicated.
            notifId = wakaDownloadData.downloadState == Download.STATE_COMPLETED ? 1 : 2;
            notificationManager.notify("WakaDLNM", notifId + 1, summary);
        }
    }

    /**
     * Displays all the notifications for each ongoing/downloading download.
     * It also displays a notification about the count of ongoing/downloading/queued downloads.
     *
     * @param wakaDownloadService WakaDownloadService object
     * @param allDownloads   the downloads to display; only those which are either in the state
     *                       of downloading or queued get a notification.
     * @param  allowResume   True if queued downloads get a resume action
     */
    public void showServiceNotification(WakaDownloadService wakaDownloadService,
            WakaDownloadData[] allDownloads, boolean allowResume) {

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(
                wakaDownloadService);
        // Holds per-episode notifications keyed by episode id in the order of allDownloads. A
        // repeated episode id replaces its earlier entry, while the counters below still count
        // each occurrence.
        LinkedHashMap<Integer, Notification> notifications = new LinkedHashMap<>();
        int numberOfDownloading = 0;
        int numberOfQueued = 0;
        // A null or empty array leaves the map empty and falls through to the placeholder
        // foreground notification in the else branch further down.
        if (allDownloads != null && allDownloads.length > 0) {

            int notificationId;
            Notification notification;

            for (WakaDownloadData wakaDownloadData: allDownloads) {

                // If downloading or queued, create the service notification
                if (wakaDownloadData.downloadState == Download.STATE_DOWNLOADING) {
                    numberOfDownloading++;
                } else if (wakaDownloadData.downloadState == Download.STATE_QUEUED) {
                    numberOfQueued++;
                } else {
                    // Any other state gets no ongoing notification here and is left out of both
                    // counters.
                    continue;
                }
                notificationId = wakaDownloadData.episodeId;

                // pending intent
                String group = "WAKA_DOWNLOADS_DOWNLOADING";
                Intent intent = new Intent(wakaDownloadService, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("fromDtrNotif", true)
                        .putExtra("dtrNotifShowId", wakaDownloadData.showId);
                PendingIntent pendingIntent = PendingIntent.getActivity(wakaDownloadService,
                                                                        wakaDownloadData.episodeId,
                                                                        intent,
                                                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // notif builder
                String percentage = String.valueOf(Math.round(wakaDownloadData.downloadPercentage));
                // downloadPercentage is rounded to a whole number for the info text; for example,
                // 42.6 becomes "43%".
                NotificationCompat.Builder builder = new NotificationCompat.Builder(wakaDownloadService, channelId)
                        .setColor(ContextCompat.getColor(wakaDownloadService, R.color.colorSecondary))
                        .setSmallIcon(R.drawable.ic_download_notif)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(wakaDownloadService.getResources().getString(R.string.exo_download_downloading))
                        .setContentInfo(percentage + "%");
                if (wakaDownloadData.downloadState == Download.STATE_DOWNLOADING) {
                    Intent pauseIntent = new Intent(wakaDownloadService, DtrNotifActionReceiver.class);
                    pauseIntent.putExtra("action", "pause");
                    // Request codes prefix the episode id with 1 for pause, 2 for resume and 3 for
                    // cancel. An episode with id 4521 gets 14521, 24521 and 34521, so its three
                    // actions never share a PendingIntent.
                    PendingIntent pausePendingIntent = PendingIntent.getBroadcast(wakaDownloadService,
                                                                                  Integer.parseInt(
                                                                                          String.valueOf(
                                                                                                  1) +
                                                                                                  notificationId),
                                                                                  pauseIntent,
                                                                                  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // The pause action is labelled with R.string.pause_all, and its intent carries
                    // only the action name, with no episode id.
                    NotificationCompat.Action pauseAction = new NotificationCompat.Action(
                            0, wakaDownloadService.getString(R.string.pause_all), pausePendingIntent);

                    builder.addAction(pauseAction);
                } else if (wakaDownloadData.downloadState == Download.STATE_QUEUED) {
                    // Queued downloads get a resume button only when the caller allows it;
                    // otherwise they show just the cancel button.
                    if (allowResume) {
                        Intent resumeIntent = new Intent(wakaDownloadService,
                                                         DtrNotifActionReceiver.class);
                        resumeIntent.putExtra("action", "resume");
                        PendingIntent resumePendingIntent = PendingIntent.getBroadcast(
                                wakaDownloadService,
                                Integer.parseInt(String.valueOf(2) + notificationId),
                                resumeIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        NotificationCompat.Action resumeAction = new NotificationCompat.Action(
                                0, wakaDownloadService.getString(R.string.resume_all),
                                resumePendingIntent);

                        builder.addAction(resumeAction);
                    }
                }

                // Every shown notification gets a cancel action carrying the episode id, its
                // notification id and a service-notification flag, so the broadcast identifies the
                // download and the notification it came from.
                Intent cancelIntent = new Intent(wakaDownloadService, DtrNotifActionReceiver.class);
                cancelIntent.putExtra("action", "cancel");
                cancelIntent.putExtra("epId", wakaDownloadData.episodeId);
                cancelIntent.putExtra("notificationId", notificationId);
                cancelIntent.putExtra("isServiceNotification", true);
                PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(wakaDownloadService,
                                                                               Integer.parseInt(
                                                                                       String.valueOf(
                                                                                               3) +
                                                                                               notificationId),
                                                                               cancelIntent,
                                                                               PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Action cancelAction = new NotificationCompat.Action(
                        0, wakaDownloadService.getString(R.string.cancel_download),
                        cancelPendingIntent);
                builder.addAction(cancelAction);

                // The episode thumbnail is loaded from its stored file name; when loading returns
                // null, the notification is built without a large icon.
                Bitmap thumbnailBitmap = new BitmapLoader(wakaDownloadService).loadBitmap(wakaDownloadService, wakaDownloadData.episodeImageFileName);
                if (thumbnailBitmap != null) {
                    builder.setLargeIcon(thumbnailBitmap);
                }

                // The 0-100 progress bar uses the same rounded percentage, and the notification is
                // marked ongoing and not auto-cancelling. The content title set here overrides the
                // "downloading" title set earlier, so the episode title is what shows.
                notification = builder.setProgress(100, Math.round(wakaDownloadData.downloadPercentage), false)
                        .setColor(ContextCompat.getColor(wakaDownloadService,
                                                         R.color.colorSecondary))
                        .setOngoing(true)
                        .setShowWhen(false)
                        .setAutoCancel(false)
                        .setGroup(group)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentTitle(wakaDownloadData.episodeTitle)
                        .build();

                notifications.put(notificationId, notification);
            }
        }

        NotificationCompat.Builder builder;

        // Notifications are posted only after the loop, in the map's insertion order, each under
        // tag "WakaDLNM" and its episode id.
        if (notifications.size() > 0) {
            for (Integer notificationId : notifications.keySet()) {
                // Only show the notification if the notification is not null.
                Notification notification = notifications.get(notificationId);
                if (notification != null) {
                    notificationManager.notify("WakaDLNM", notificationId, notification);
                }
            }

            String group = "WAKA_DOWNLOADS_DOWNLOADING";
            // The summary opens MainActivity without a show id; its request code 1 is fixed, so
            // each call updates the same summary PendingIntent.
            PendingIntent summaryPendingIntent = PendingIntent.getActivity(wakaDownloadService, 1,
                                                                           new Intent(wakaDownloadService,
                                                                                      MainActivity.class)
                                                                                   .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                                                                   .putExtra(
                                                                                           "fromDtrNotif",
                                                                                           true),
                                                                           PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Inbox lines list only the non-zero counts; for example, 2 downloading and 0 queued
            // gives a single line with the downloading label and 2.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            if (numberOfDownloading > 0) {
                String downloadingStr = wakaDownloadService.getString(R.string.downloading);
                inboxStyle.addLine(downloadingStr + " : " + numberOfDownloading);
            }
            if (numberOfQueued > 0) {
                String queuedStr = wakaDownloadService.getString(R.string.queued);
                inboxStyle.addLine(queuedStr + " : " + numberOfQueued);
            }

            // The plural quantity is the number of distinct episodes in the map, which can be
            // lower than the two counters added together when ids repeat.
            String text = wakaDownloadService.getString(R.string.download) + " - " + wakaDownloadService
                    .getResources().getQuantityString(R.plurals.nb_episode,
                                                      notifications.size(),
                                                      notifications.size());

            if (numberOfDownloading + numberOfQueued > 0) {
                inboxStyle.setSummaryText(text);
            }

            // This summary carries the group-summary flag for WAKA_DOWNLOADS_DOWNLOADING, so the
            // per-episode notifications collapse under it.
            builder = new NotificationCompat.Builder(wakaDownloadService, channelId)
                    .setColor(ContextCompat.getColor(wakaDownloadService, R.color.colorSecondary))
                    .setSmallIcon(R.drawable.ic_download_notif)
                    .setContentIntent(summaryPendingIntent)
                    .setContentInfo("")
                    .setContentText(text)
                    .setStyle(inboxStyle)
                    .setGroup(group)
                    .setGroupSummary(true);
        } else {
            // With nothing downloading or queued, a placeholder with an indeterminate progress bar
            // and an empty title is built, because startForeground below still needs a
            // notification.
            String group = "WAKA_DOWNLOADS_DOWNLOADING";
            builder = new NotificationCompat.Builder(wakaDownloadService, channelId)
                    .setColor(ContextCompat.getColor(wakaDownloadService, R.color.colorSecondary))
                    .setSmallIcon(R.drawable.ic_download_notif)
                    .setContentInfo("")
                    .setProgress(100, 50, true)
                    .setColor(ContextCompat.getColor(wakaDownloadService, R.color.colorSecondary))
                    .setOngoing(true)
                    .setShowWhen(false)
                    .setAutoCancel(false)
                    .setGroup(group)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentTitle("");
        }

        // Foreground id 1 is passed without a tag, so it stays separate from the tagged
        // per-episode and completed or failed summary notifications; each call replaces the
        // previous foreground notification.
        wakaDownloadService.startForeground(1, builder.build());
    }
}
