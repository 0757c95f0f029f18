/*
 * Foreground service through which commands reach the download manager. Each static helper wraps
 * one command in an intent with its own action and starts the service, and onStartCommand hands
 * that action to the matching receive method on the manager. onCreate attaches the service to the
 * shared manager and onDestroy detaches it; in between the manager can call back notifyDownload,
 * notifyOngoingDownloads and stop. Every start first refreshes the ongoing-downloads notification.
 * stop marks the service stopped and removes its notification, and the next start clears the mark.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

/**
 * The foreground service that runs the downloads: the engine's requests go through it, and its notification shows
 * the ongoing downloads.
 */
public class WakaDownloadService extends Service {
    /**
     * Each action is a unique string that onStartCommand compares to choose the command; extras
     * carry its arguments.
     */
    private static final String ACTION_INIT = "com.wellelia.wakanimapp.test.downloads.WakaDownloadService.INIT";
    private static final String ACTION_RESTART = "com.wellelia.wakanimapp.test.downloads.WakaDownloadService.RESTART";
    private static final String ACTION_ADD = "com.wellelia.wakanimapp.test.downloads.WakaDownloadService.ADD";
    private static final String ACTION_PAUSE = "com.wellelia.wakanimapp.test.downloads.WakaDownloadService.PAUSE";
    private static final String ACTION_RESUME = "com.wellelia.wakanimapp.test.downloads.WakaDownloadService.RESUME";
    private static final String ACTION_REQUIREMENTS = "com.wellelia.wakanimapp.test.downloads.WakaDownloadService.REQUIREMENTS";
    private static final String ACTION_REMOVE = "com.wellelia.wakanimapp.test.downloads.WakaDownloadService.REMOVE";
    private static final String ACTION_REMOVE_SHOW = "com.wellelia.wakanimapp.test.downloads.WakaDownloadService.REMOVE_SHOW";
    private static final String ACTION_REMOVE_ALL = "com.wellelia.wakanimapp.test.downloads.WakaDownloadService.REMOVE_ALL";

    private WakaDownloadManager manager;
    private DownloadNotifier notifier;
    private boolean stopped;

    private static void send(Context context, Intent intent) {
        intent.setClass(context, WakaDownloadService.class);
        // From Android O on, an app in the background must start a service with
        // startForegroundService, and the platform then expects that service to call
        // startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void start(Context context) {
        send(context, new Intent(ACTION_INIT));
    }

    public static void sendAddDownload(Context context, DownloadRequest request) {
        send(context, new Intent(ACTION_ADD).putExtra("request", request));
    }

    public static void sendPauseDownloads(Context context) {
        send(context, new Intent(ACTION_PAUSE));
    }

    public static void sendResumeDownloads(Context context) {
        send(context, new Intent(ACTION_RESUME));
    }

    public static void sendSetRequirements(Context context, Requirements requirements) {
        // Only the requirement flags travel in the intent; onStartCommand rebuilds a Requirements
        // from them.
        send(context, new Intent(ACTION_REQUIREMENTS).putExtra("requirements", requirements.getRequirements()));
    }

    public static void sendRemoveDownload(Context context, String episodeId) {
        // Integer.parseInt throws NumberFormatException for a non-numeric id before any intent is
        // sent, and the same holds for the show id below.
        send(context, new Intent(ACTION_REMOVE).putExtra("id", Integer.parseInt(episodeId)));
    }

    public static void sendRemoveShowDownloads(Context context, String showId) {
        send(context, new Intent(ACTION_REMOVE_SHOW).putExtra("id", Integer.parseInt(showId)));
    }

    public static void sendRemoveAllDownloads(Context context) {
        send(context, new Intent(ACTION_REMOVE_ALL));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = new DownloadNotifier(this);
        manager = WakaDownloadManager.getInstanceWithContext(this);
        manager.attachService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start after stop() means there is new work, so the service is no longer stopped.
        stopped = false;
        notifyOngoingDownloads(manager.getOngoingDownloads(true));
        // The system restarts a sticky service with a null intent; that start counts as INIT,
        // which matches no branch, so it only refreshes the notification.
        String action = intent != null ? intent.getAction() : ACTION_INIT;
        if (ACTION_ADD.equals(action)) {
            manager.receiveAddDownload(intent.getParcelableExtra("request"), 0);
        } else if (ACTION_PAUSE.equals(action)) {
            manager.receivePauseDownloads();
        } else if (ACTION_RESUME.equals(action) || (ACTION_RESTART.equals(action) && !manager.isPaused())) {
            manager.receiveResumeDownloads();
        } else if (ACTION_REQUIREMENTS.equals(action)) {
            // Without the extra, the requirement falls back to Requirements.NETWORK.
            manager.receiveSetRequirements(new Requirements(intent.getIntExtra("requirements", Requirements.NETWORK)));
        } else if (ACTION_REMOVE.equals(action)) {
            // A missing id reaches the manager as -1, and the same holds for the show removal
            // below.
            manager.receiveRemoveDownload(intent.getIntExtra("id", -1));
        } else if (ACTION_REMOVE_SHOW.equals(action)) {
            manager.receiveRemoveShowDownloads(intent.getIntExtra("id", -1));
        } else if (ACTION_REMOVE_ALL.equals(action)) {
            manager.receiveRemoveAllDownloads();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent case above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy stops the manager from calling into a service that is
        // being destroyed.
        manager.detachService(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Nothing is left to download: the service and its notification go. */
    public void stop() {
        stopped = true;
        // Passing true removes the foreground notification together with leaving the foreground
        // state.
        stopForeground(true);
        stopSelf();
    }

    public void notifyDownload(WakaDownloadData downloadData) {
        notifier.showSingleDownloadNotification(this, downloadData);
    }

    public void notifyOngoingDownloads(WakaDownloadData[] downloads) {
        notifier.showServiceNotification(this, downloads, manager.isPaused());
    }
}
