/*
 * Manages offline episode downloads on top of ExoPlayer's DownloadManager. One manager and cache
 * live in app-private storage, and a second pair is built on a removable volume whenever a
 * writable one is mounted. Public calls prepare a stream with DownloadHelper, pick one video and
 * one audio track, fetch a Widevine offline license for DASH content and hand the request to
 * WakaDownloadService, which calls back into the package-private receive methods to drive the
 * managers. Per-episode metadata sits in a map keyed by episode id and is mirrored to JSON files,
 * while one background handler thread orders file writes, preparation and license work. Manager
 * callbacks update that map, persist it, send changes to registered listeners and start, notify or
 * stop the service.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaDrm;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellelia.wakanimapp.common.models.DtrDownloadCompletedModel;
import com.wellelia.wakanimapp.common.models.Subtitle;
import com.wellelia.wakanimapp.test.AppFlags;
import com.wellelia.wakanimapp.test.WelleliaAndroidApplication;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.w1.ParamKeys;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import wakanimapp.presetool.R;

/**
 * Implements DownloadManager.Listener so that both managers report here. The single instance is
 * reached through getInstance once a context has been supplied.
 */
public class WakaDownloadManager implements DownloadManager.Listener {
    /**
     * Holds the application context, never an Activity, taken from the first non-null context
     * passed to getInstanceWithContext. Everything below depends on it being set before the
     * singleton is built.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Tracked downloads keyed by episode id. Each DownloadInfo pairs the stored metadata with the
     * manager's latest Download and its request. An entry exists from a successful startDownload
     * or a load at startup until onDownloadRemoved or an unmount drops it.
     */
    private final ConcurrentHashMap<Integer, DownloadInfo> downloads;

    /**
     * Replaced in the constructor by a SimpleCache subfolder of the app files dir, which holds the
     * internal cache content.
     */
    private File internalCacheDir;
    /**
     * Single background thread that orders metadata and settings writes, download preparation, DRM
     * license requests and subtitle fetches, so those tasks run in the order they are posted.
     */
    private final Handler handler;
    private String cacheFolderName = "SimpleCache";
    /**
     * HTTP source factory shared by both download managers, DownloadHelper and the DRM callback,
     * which casts it to HttpDataSource.Factory.
     */
    private DataSource.Factory dataSourceFactory;
    private Cache internalCache;
    private Cache externalCache;
    /**
     * Exists for the whole life of the instance once the constructor has run.
     */
    private DownloadManager internalDownloadManager;
    /**
     * Null whenever no writable removable volume is mounted, so every use of it is null-checked.
     */
    private DownloadManager externalDownloadManager;
    private BroadcastReceiver storageReceiver;
    /**
     * A copy-on-write set, so listeners may be added or removed while a dispatch iterates over its
     * snapshot.
     */
    private CopyOnWriteArraySet<DownloadsLoadCallback> listeners = new CopyOnWriteArraySet<>();

    /**
     * Returns null until some caller has supplied a context through getInstanceWithContext.
     */
    public static WakaDownloadManager getInstance() {
        return getInstanceWithContext(null);
    }

    public File getInternalCacheDir() {
        return internalCacheDir;
    }

    /**
     * Storage type 0 maps to the internal cache and 1 to the external one. Any other value, or an
     * unmounted card, yields null.
     */
    public Cache getCache(WakaDownloadData downloadData) {
        if(downloadData.storageType == 0){
            return internalCache;
        }
        if(downloadData.storageType == 1){
            return externalCache;
        }
        return null;
    }

    /**
     * Only the first non-null context is kept. InstanceHolder is loaded lazily on first access, so
     * the constructor runs only after appContext is non-null. Calls made before that return null
     * without creating the instance.
     */
    public static WakaDownloadManager getInstanceWithContext(Context context) {
        if(context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
        if(appContext == null)
            return null;
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the instance, once and on first
     * access, even when several threads race.
     */
    private static class InstanceHolder {
        static WakaDownloadManager instance = new WakaDownloadManager();
    }

    /**
     * Order matters here. The handler must exist before loadSettings, which posts saves to it.
     * Settings and the map must exist before loadTrackedDownloads decides whether to resume. The
     * requirements must be set before registerStorageReceiver, which may build the external
     * manager with them.
     */
    private WakaDownloadManager() {
        this.internalCacheDir = appContext.getFilesDir();

        if (internalCacheDir != null) {
            // Internal downloads go into a SimpleCache subfolder of the files dir, for example
            // <filesDir>/SimpleCache. A failed mkdir is only logged.
            internalCacheDir = new File(internalCacheDir.getAbsolutePath() + "/" + cacheFolderName);
            if (!internalCacheDir.exists()) {
                if (!internalCacheDir.mkdir()) {
                    Log.e("WakaDL", "Failed to create directory at storage path : " + internalCacheDir.getAbsolutePath());
                } else {
                    Log.d("WakaDL", "Internal storage path : " + internalCacheDir.getAbsolutePath());
                }
            } else {
                Log.d("WakaDL", "Directory already exists at storage path : " + internalCacheDir.getAbsolutePath());
            }
        }

        // Create a factory for reading the data from the network.
        dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(
                Util.getUserAgent(appContext,
                    Util.getUserAgent(appContext,
                        appContext.getString(R.string.app_name))));

        // Create the download indexes.
        ExoDatabaseProvider databaseProvider = new ExoDatabaseProvider(appContext);
        // NoOpCacheEvictor never evicts, so downloaded segments stay in the cache until their
        // download is removed.
        this.internalCache = new SimpleCache(this.internalCacheDir, new NoOpCacheEvictor(), databaseProvider);

        // Create the download manager.
        internalDownloadManager =
            new DownloadManager(
                appContext, databaseProvider, this.internalCache, dataSourceFactory, Runnable::run
        );
        // Up to three downloads run at once, and a failing download is retried at least five times
        // before it is marked failed.
        internalDownloadManager.setMaxParallelDownloads(3);
        internalDownloadManager.setMinRetryCount(5);
        // The network requirements come from the saved Wi-Fi-only preference, which defaults to
        // true, so a fresh install waits for an unmetered network.
        requirements = createRequirements(appContext.getSharedPreferences(ParamKeys.versionPref, Context.MODE_PRIVATE).getBoolean(ParamKeys.wifiOnlyPref, true));
        internalDownloadManager.setRequirements(requirements);
        // Both managers report to this object through the DownloadManager.Listener methods at the
        // end of the class.
        internalDownloadManager.addListener(this);
        downloads = new ConcurrentHashMap<>();

        // Lives for the life of the process and backs the handler used by every asynchronous
        // helper.
        HandlerThread thread = new HandlerThread("GeneralHandlerThread");
        thread.start();
        this.handler = new Handler(thread.getLooper());
        loadSettings();
        // Rebuilds the map from the internal index. A resume is sent only when something was
        // downloading or queued and the user had not paused.
        boolean hasDownloads = loadTrackedDownloads(0);
        if(!this.settings.paused && hasDownloads){
            resumeDownloads();
        }
        // Also checks the current storage state right away, which may create the external manager
        // and load its downloads.
        registerStorageReceiver();
        // The scheduler is created last, so an updateScheduler call that runs during construction
        // may find it null and return early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            platformScheduler = new PlatformScheduler(appContext, 1);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private void acquireDrmLicense(WakaDownloadData wdd, String kid, String token, DashManifest dashManifest) throws DrmSession.DrmSessionException, UnsupportedDrmException, IOException {
        String url = "https://drm-license.example/Widevine/?kid=" + kid;
        // Platform DRM needs API 18. Below that, and when no Widevine UUID is found, an
        // UnsupportedDrmException carrying a reason code is thrown.
        if (Util.SDK_INT < 18) {
            throw new UnsupportedDrmException(2);
        } else {
            UUID uuid = Util.getDrmUuid("widevine");
            if (uuid == null) {
                throw new UnsupportedDrmException(1);
            }
            // Passing true makes the callback always use the given license URL, even when a key
            // request names its own.
            HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(url, true, (HttpDataSource.Factory) dataSourceFactory);
            // The caller's token goes out as the Authorization header on each key request.
            drmCallback.setKeyRequestProperty("Authorization", token);
            drmCallback.setKeyRequestProperty("Content-Type", "application/octet-stream");
            DefaultDrmSessionManager.Builder ddsmBuilder = new DefaultDrmSessionManager.Builder();
            ddsmBuilder.setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER);
            ddsmBuilder.setMultiSession(false);
            DefaultDrmSessionManager ddsm = ddsmBuilder.build(drmCallback);
            // Wraps the session manager so that a license can be fetched in offline mode without a
            // player.
            OfflineLicenseHelper offlineLicenseHelper = new OfflineLicenseHelper(ddsm, new DrmSessionEventListener.EventDispatcher());
            try {
                // Loads the DRM init data for period 0 with blocking network I/O. Callers reach
                // this from the handler thread, where the helper's callbacks run.
                Format format = DashUtil.loadFormatWithDrmInitData(dataSourceFactory.createDataSource(), dashManifest.getPeriod(0));
                Log.d("WakaDL", "Downloading DRM License ...");
                byte[] offlineLicenseKeySetId = offlineLicenseHelper.downloadLicense(format);
                // The pair holds the remaining license duration first and the remaining playback
                // duration second, both in seconds.
                Pair<Long, Long> licenseDurationRemainingSec = offlineLicenseHelper.getLicenseDurationRemainingSec(offlineLicenseKeySetId);
                long licenseDuration = licenseDurationRemainingSec.first;
                long playbackDuration = licenseDurationRemainingSec.second;
                Log.d("WakaDL", "License duration : " + licenseDuration);
                wdd.offlineLicenseKeySetId = offlineLicenseKeySetId;
                // Stored in whole seconds: a clock reading of 12,345 ms becomes 12.
                wdd.licenseAcquisitionTime = new Date().getTime()/1000;
                wdd.licenseDuration = licenseDuration;
                wdd.playBackDuration = playbackDuration;
                // Type 1 marks a license whose two durations are both zero. Any other combination
                // is type 2, the only type requestLicenseRenewal accepts.
                if (licenseDuration == 0 && playbackDuration == 0) {
                    wdd.licenseExpirationType = 1;
                } else {
                    wdd.licenseExpirationType = 2;
                }
            } finally {
                // Releases the helper's DRM resources even when the download or the duration query
                // throws.
                offlineLicenseHelper.release();
            }
        }
    }

    private void saveSettingsAsync() {
        handler.post(this::saveSettings);
    }

    /**
     * Returns the last path segment of the URL, so a path of /subs/ep1.vtt gives ep1.vtt. Subtitle
     * download and lookup both use it, so they map the same URL to the same private file. A path
     * without a slash is returned unchanged.
     */
    private String getFileName(URL url) {
        String fileName = url.getPath();
        if(fileName.contains("/")){
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    /**
     * True when no service is attached or the attached one reports itself stopped.
     */
    private boolean isServiceIdle() {
        return this.downloadService == null || this.downloadService.isStopped();
    }

    /**
     * Copies bytes, percentage, stop reason and state from the manager's Download into the
     * metadata. Entries still waiting for their first manager callback have a null Download and
     * are left as they are.
     */
    private void syncDownloadState(DownloadInfo downloadInfo) {
        if(downloadInfo.download != null){
            Log.d("WakaDL","syncWDDWithDownload - state = " + getStateName(downloadInfo.download.state));
            downloadInfo.data.downloadedBytes = downloadInfo.download.getBytesDownloaded();
            downloadInfo.data.downloadPercentage = downloadInfo.download.getPercentDownloaded();
            downloadInfo.data.downloadStopReason = downloadInfo.download.stopReason;
            downloadInfo.data.setDownloadState(downloadInfo.download.state);
        }
    }

    /**
     * Null below API 21, where the constructor does not create it. updateScheduler and
     * detachService check for that.
     */
    @Nullable
    private PlatformScheduler platformScheduler;
    /**
     * Set only between attachService and detachService. Notifications and stop requests go through
     * it when present.
     */
    private WakaDownloadService downloadService;

    /**
     * Maps manager states to log names. State 18 is this class's own state for a removed download,
     * which onDownloadRemoved and removeExternalDownloads assign.
     */
    public static String getStateName(int state){
        if(state == Download.STATE_COMPLETED){
            return "completed";
        }else if(state == Download.STATE_DOWNLOADING){
            return "downloading";
        }else if(state == Download.STATE_FAILED){
            return "failed";
        }else if(state == Download.STATE_QUEUED){
            return "queued";
        }else if(state == Download.STATE_REMOVING){
            return "removing";
        }else if(state == Download.STATE_STOPPED){
            return "stopped";
        }else if(state == Download.STATE_RESTARTING){
            return "restarting";
        }else if(state == 18){
            return "waka.removed";
        }
        return "unknown";
    }

    /**
     * Drops every external entry when the card goes away. Each entry gets state 18 and is reported
     * to listeners without service handling. Its metadata file is not touched, so a remount lets
     * loadTrackedDownloads(1) rebuild the entry. Removing during the loop is allowed because
     * ConcurrentHashMap iterators are weakly consistent.
     */
    private void removeExternalDownloads() {
        for (DownloadInfo di : downloads.values()){
            if(di.data.storageType == 1){
                di.data.setDownloadState(18);
                downloads.remove(di.data.episodeId);
                notifyDownloadChanged(di.data, null, false);
            }
        }
    }

    /**
     * With no intent, the current Environment state is tested; with an intent, its action string
     * is used. A mounted state and ACTION_MEDIA_MOUNTED both rebuild external storage. Every other
     * state or action, read-only included, tears it down.
     */
    private void onStorageStateChanged(Intent intent) {
        String state = Environment.getExternalStorageState();
        if (intent != null) {
            state = intent.getAction();
        }
        if (Environment.MEDIA_MOUNTED.equals(state) || Intent.ACTION_MEDIA_MOUNTED.equals(state)) {
            Log.d("WakaDL",  "SD card is mounted and ready for use");
            initExternalStorage(false);
        } else {
            // Cleared before the teardown, so from here on queueDownload refuses downloads to
            // external storage.
            externalStorageReady = false;
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                Log.d("WakaDL",  "SD card is mounted, but it is read only");
            } else {
                Log.d("WakaDL",  "SD card is unavailable");
            }
            // Remove external downloads.
            removeExternalDownloads();
            // Runs after the entries are dropped. It releases the external manager and cache and
            // clears the directory.
            releaseExternalStorage();
        }
    }

    /**
     * Metadata lives in app-private files named after the episode, for example 42.dlinfo for
     * episode 42, whichever storage holds the media.
     */
    private String getMetadataFileName(Integer episodeId){
        return episodeId + ".dlinfo";
    }

    /**
     * When the given manager is waiting for requirements, asks the platform scheduler to send the
     * service's restart action once the internal manager's requirements are met. Otherwise cancels
     * any pending job. Does nothing when no scheduler exists.
     */
    private void updateScheduler(DownloadManager downloadManager) {
        Log.d("WakaDL", "updateScheduler.");
        if(platformScheduler == null) {
            Log.d("WakaDL", "updateScheduler - scheduler not found.");
            return;
        }
        if (downloadManager.isWaitingForRequirements()) {
            if (Build.VERSION.SDK_INT >= 21) {
                Log.d("WakaDL", "updateScheduler - waiting for requirements :  scheduling ...");
                String servicePackage = appContext.getPackageName();
                Requirements requirements = internalDownloadManager.getRequirements();
                if (!platformScheduler.schedule(requirements, servicePackage, "com.wellelia.wakanimapp.test.downloads.WakaDownloadService.RESTART")) {
                    Log.e("WakaDL", "updateScheduler - Failed to schedule WakaDownloadService.ACTION_RESTART with requirements.");
                }
            }else{
                Log.e("WakaDL", "updateScheduler - cannot schedule, API < 21 does not support PlatformScheduler.");
            }
        } else {
            // Nothing is waiting for the requirements to be met.
            Log.d("WakaDL", "updateScheduler - not waiting for requirements, cancelling scheduler ...");
            if(Build.VERSION.SDK_INT >= 21){
                platformScheduler.cancel();
            }else{
                Log.e("WakaDL", "updateScheduler - cannot cancel scheduler (that could not have started anyway), API < 21 does not support PlatformScheduler.");
            }
        }
    }

    /**
     * Reads and parses the episode's JSON metadata from the private files dir. Any failure,
     * including a missing file, is logged and yields null, which loadTrackedDownloads treats as a
     * reason to drop the download.
     */
    private WakaDownloadData readDownloadData(Integer episodeId, Integer storageType) {
        try {
            String metadataFileName = getMetadataFileName(episodeId);
            try (FileInputStream fis = appContext.openFileInput(metadataFileName)) {
                try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = fis.read(buffer)) != -1) {
                        baos.write(buffer, 0, length);
                    }

                    WakaDownloadData wakaDownloadData = JsonSerializer.fromByteArrayJson(baos.toByteArray(), WakaDownloadData.class);
                    Log.d("WakaDL", "getWakaDownloadDataFromFile - read wakaDownloadData file for episodeId = " + episodeId);
                    return wakaDownloadData;
                }
            }
        } catch (Exception ex) {
            Log.e("WakaDL", "getWakaDownloadDataFromFile - failed to read wakaDownloadData file for episodeId = " + episodeId + " - " + ex.getMessage());
        }
        return null;
    }

    /**
     * Loaded by loadSettings in the constructor. Only the paused flag is read or written in this
     * class.
     */
    private WakaDownloadSettings settings;

    /**
     * Errors reach the listener through onStatusChanged with the message text, while successes use
     * onDownloadChanged. A null callback only logs.
     */
    private void handleErrorCallback(DownloadEventListener callback, String errorMessage, WakaDownloadData downloadData) {
        Log.e("WakaDL", "handleErrorCallback text message : " + errorMessage);
        if(callback != null){
            callback.onStatusChanged(errorMessage, downloadData);
        }
    }

    private void notifySuccess(DownloadEventListener callback, WakaDownloadData downloadData) {
        Log.d("WakaDL", "handleSuccessCallback : " + downloadData.episodeId);
        if(callback != null){
            callback.onDownloadChanged(downloadData);
        }
    }

    // Interval.
    private Timer intervalTimer = null;
    /**
     * Guards both the creation of intervalTimer and each tick. Ticks use tryLock, so a tick that
     * finds the lock held is skipped rather than queued.
     */
    private Lock intervalLock = new ReentrantLock();

    /**
     * Polls both managers' current downloads, syncs each tracked entry, queues a metadata save and
     * sends one batched change per manager with service handling. If nothing is in the downloading
     * state, the timer is cancelled, and onDownloadChanged starts a new one on the next
     * downloading state. For example, one download at 40% keeps the timer running, and the tick
     * after it completes stops it.
     */
    private void runIntervalTask() {
        boolean idle = true;
        DownloadManager[] managers = new DownloadManager[] { internalDownloadManager, externalDownloadManager };
        for(DownloadManager manager : managers){
            if(manager == null) {
                continue;
            }
            List<Download> dls = new LinkedList<>(manager.getCurrentDownloads());
            LinkedList<WakaDownloadData> downloadDataList = new LinkedList<>();
            for(Download download : dls){
                if(download == null) {
                    continue;
                }
                // Request ids are episode ids written as decimal strings, so parseInt recovers the
                // map key.
                DownloadInfo di = downloads.get(Integer.parseInt(download.request.id));
                if(di != null){
                    syncDownloadState(di);
                    if(di.download == null){
                        continue;
                    }
                    // still downloading ?
                    if(di.download.state == Download.STATE_DOWNLOADING){
                        idle = false;
                    }
                    saveDownloadMetadataAsync(di.data);
                    downloadDataList.add(di.data);
                } else{
                    Log.e("WakaDL","intervalTaskExecute - An existing download was not found in our tracked download list !");
                }
            }
            // An empty list, such as one for a manager whose downloads are all untracked, is
            // rejected by dispatchDownloadChanged without notifying anyone.
            dispatchDownloadChanged(downloadDataList.toArray(new WakaDownloadData[0]), null, true);
        }
        if(idle && intervalTimer != null) {
            // Stop interval.
            intervalTimer.cancel();
            intervalTimer = null;
        }
    }

    /**
     * Set by initExternalStorage to the first app-specific external dir that is not on emulated
     * storage. Null when no dir qualifies or after a release.
     */
    private File externalStorageDir;
    /**
     * True only between a successful initExternalStorage and the next unmount. queueDownload
     * checks it for storage type 1.
     */
    public boolean externalStorageReady = false;
    /**
     * The current network requirements, kept so that an external manager created later gets the
     * same ones.
     */
    private Requirements requirements;

    /**
     * Asks the service to pause both managers and persists the paused flag. That flag stops the
     * constructor and initExternalStorage from resuming on their own later.
     */
    public void pauseDownloads() {
        WakaDownloadService.sendPauseDownloads(appContext);
        this.settings.paused = true;
        saveSettingsAsync();
    }

    /**
     * Renewal runs on the handler thread, and only for type 2 licenses. Any other type is reported
     * at once through the callback's error path.
     */
    public void requestLicenseRenewal(WakaDownloadData wdd, String token, DownloadEventListener downloadEventListener) {
        if(wdd.licenseExpirationType == 2) {
            handler.post(() -> {
                renewDrmLicense(wdd, token, downloadEventListener);
            });
        }else{
            handleErrorCallback(downloadEventListener,"Can not renew drm license : license expiration type is NONE or INFINITE.", wdd);
        }
    }

    /**
     * Removal goes through the service. A value of -1 in either slot means no filter, so (-1, -1)
     * removes everything.
     */
    public void removeAllDownloads() {
        sendRemoveRequest(-1, -1);
    }

    public void removeShowDownloads(Integer showId) {
        sendRemoveRequest(-1, showId);
    }

    public void removeEpisodeDownload(Integer episodeId) {
        sendRemoveRequest(episodeId, -1);
    }

    /**
     * Clears the paused flag and resends the original request for a tracked episode, which adds it
     * to its manager again. An untracked episode is only logged.
     */
    public void retryDownload(WakaDownloadData wdd) {
        this.settings.paused = false;
        saveSettingsAsync();
        DownloadInfo di = downloads.get(wdd.episodeId);
        if(di != null){
            Log.d("WakaDL", "retryDownloadStream - for episodeId = " + wdd.episodeId);
            WakaDownloadService.sendAddDownload(appContext, di.request);
        }else{
            Log.e("WakaDL", "retryDownloadStream - failed for episodeId = " + wdd.episodeId + ", failed to find download.");
        }
    }

    /**
     * Posting to the single handler thread keeps saves in the order they were requested.
     */
    public void saveDownloadMetadataAsync(WakaDownloadData wakaDownloadData) {
        handler.post(() -> saveDownloadMetadata(wakaDownloadData));
    }

    public File getExternalStorageDir() {
        return externalStorageDir;
    }

    /**
     * Rebuilds the requirements, adding the unmetered condition when the flag is set, and sends
     * them through the service to both managers. Updating the field means an external manager
     * created later picks them up too.
     */
    public void setUnmeteredOnly(boolean unmeteredOnly) {
        this.requirements = createRequirements(unmeteredOnly);
        WakaDownloadService.sendSetRequirements(appContext, this.requirements);
    }

    /**
     * Asks the service to resume both managers and clears the persisted paused flag.
     */
    public void resumeDownloads() {
        WakaDownloadService.sendResumeDownloads(appContext);
        this.settings.paused = false;
        saveSettingsAsync();
    }

    /**
     * State 18 deletes the metadata file and handles the subtitle files. Any other state writes
     * JSON only while the episode is still in the map, so a save queued before a removal cannot
     * recreate the file once the entry is gone.
     */
    private void saveDownloadMetadata(WakaDownloadData wakaDownloadData) {
        String fileName = getMetadataFileName(wakaDownloadData.episodeId);
        // If this is a REMOVE call, remove the file.
        if(wakaDownloadData.downloadState == 18){
            Log.d("WakaDL", "saveDownloadMetadata - Removing main file.");
            if(!appContext.deleteFile(fileName)){
                Log.e("WakaDL","saveDownloadMetadata - Failed to remove file : " + fileName);
            }
            // Remove subtitles.
            if(wakaDownloadData.subtitles != null && wakaDownloadData.subtitles.size() > 0){
                Log.d("WakaDL", "saveDownloadMetadata - Removing subtitle files.");
                for(Subtitle subtitle : wakaDownloadData.subtitles){
                    File file = getSubtitleFile(subtitle);
                    try{
                        file.deleteOnExit();
                        Log.d("WakaDL", "saveDownloadMetadata - Removed subtitle file : " + file.getAbsolutePath());
                    } catch (Exception ex){
                        Log.e("WakaDL","saveDownloadMetadata - Failed to remove subtitle file : " + file.getAbsolutePath());
                    }
                }
            }
        } else {
            // Only save the file if a download is still tracked.
            DownloadInfo di = downloads.get(wakaDownloadData.episodeId);
            if(di != null){
                // MODE_PRIVATE replaces the whole file on each save instead of appending.
                try (FileOutputStream fos = appContext.openFileOutput(getMetadataFileName(wakaDownloadData.episodeId), WelleliaAndroidApplication.MODE_PRIVATE)) {
                    fos.write(JsonSerializer.toByteArrayJson(wakaDownloadData));
                    fos.flush();
                    Log.d("WakaDL", "saveDownloadMetadata - Saved file for episodeId = " + wakaDownloadData.episodeId);
                } catch (Exception e) {
                    Log.e("WakaDL","saveDownload - Failed save file for episodeId = " + wakaDownloadData.episodeId);
                    // Write failures are reported to Crashlytics unless AppFlags.DEFAULT_FALSE is
                    // set.
                    if(!AppFlags.DEFAULT_FALSE) FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else{
                Log.e("WakaDL","saveDownload - Failed to find download to save for episodeId = " + wakaDownloadData.episodeId + " - download not found.");
            }
        }
    }

    /**
     * Writes the settings as JSON to a private file. Failures are only logged, and the in-memory
     * settings stay in use.
     */
    private void saveSettings() {
        try (FileOutputStream fos = appContext.openFileOutput("WakaDownload.settings", WelleliaAndroidApplication.MODE_PRIVATE)) {
            fos.write(JsonSerializer.toByteArrayJson(this.settings));
            fos.flush();
        } catch (Exception e) {
            Log.e("WakaDL", "Failed to save settings.", e);
        }
    }

    /**
     * A missing file or unparseable content both produce default settings, which are saved back. A
     * successful parse is also saved back asynchronously. Other read errors are only logged and
     * leave the field as it was.
     */
    private void loadSettings() {
        try (FileInputStream fis = appContext.openFileInput("WakaDownload.settings")) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, length);
                }

                byte[] baosData = baos.toByteArray();
                WakaDownloadSettings settings = null;
                try{
                    settings = JsonSerializer.fromByteArrayJson(baosData, WakaDownloadSettings.class);
                    if(settings != null) {
                        saveSettingsAsync();
                    }
                }catch (Exception ex){}
                if(settings == null){
                    try{
                        settings = JsonSerializer.fromByteArrayJson(baosData, WakaDownloadSettings.class);
                    }catch (Exception ex){}
                }
                this.settings = settings;
                if (this.settings == null) {
                    Log.e("WakaDL", "Failed to load settings, create new settings ...");
                    this.settings = new WakaDownloadSettings();
                    saveSettingsAsync();
                }
            }
        } catch (FileNotFoundException e) {
            Log.d("WakaDL", "Settings file not found.");
            this.settings = new WakaDownloadSettings();
            saveSettingsAsync();
        } catch (Exception e) {
            Log.e("WakaDL", "Failed to load settings.", e);
        }
    }

    /**
     * Type 0 reads the internal index and any other value the external one. Each indexed download
     * with readable metadata goes into the map, and one without metadata is removed from its
     * manager. Returns true when a kept download is downloading or queued, and false on an index
     * read error. For example, 11 queued, 12 completed and 13 without metadata leave 11 and 12
     * tracked, remove 13 and return true.
     */
    private boolean loadTrackedDownloads(int storageType) {
        // Check for existing downloads.
        DownloadManager downloadManager;
        if(storageType == 0){
            downloadManager = internalDownloadManager;
        }else{
            downloadManager = externalDownloadManager;
        }
        boolean hasDownloading = false;
        try {
            DownloadIndex downloadIndex = downloadManager.getDownloadIndex();
            try (DownloadCursor cursor = downloadIndex.getDownloads()) {
                while (cursor.moveToNext()) {
                    Download d = cursor.getDownload();
                    Integer episodeId = Integer.valueOf(d.request.id);
                    WakaDownloadData wdd = readDownloadData(episodeId, storageType);
                    boolean foundDownload = true;
                    if(wdd == null){
                        Log.d("WakaDL", "loadTrackedDownloads - Could not load WakaDownloadData : removing download for episodeId = " + d.request.id);
                        // Unable so force remove.
                        downloadManager.removeDownload(d.request.id);
                        foundDownload = false;
                    } else {
                        Log.d("WakaDL", "loadTrackedDownloads - Found download for episodeId = " + wdd.episodeId);
                        DownloadInfo di = new DownloadInfo(wdd, d, d.request);
                        downloads.put(episodeId, di);
                    }
                    if (foundDownload) {
                        if (d.state == Download.STATE_DOWNLOADING || d.state == Download.STATE_QUEUED) {
                            // Needs to be resumed.
                            hasDownloading = true;
                        }
                    }
                }
            }
        } catch (IOException ioe) {
            Log.e("WakaDL", "loadTrackedDownloads - Failed to get all downloads.");
            ioe.printStackTrace();
            return false;
        }
        return hasDownloading;
    }

    /**
     * True when any entry is downloading or restarting, the states for which notifyService makes
     * sure the service is running.
     */
    private static boolean hasDownloadingData(WakaDownloadData[] wddArray){
        for(WakaDownloadData wdd : wddArray){
            if(wdd.downloadState == Download.STATE_DOWNLOADING || wdd.downloadState == Download.STATE_RESTARTING){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the show's downloads in every state.
     */
    public WakaDownloadData[] getDownloadsForShow(Integer showId){
        return getDownloads(showId, false);
    }

    /**
     * Returns every tracked download, whatever its state.
     */
    public WakaDownloadData[] getAllDownloads(){
        return getDownloads(-1, false);
    }

    /**
     * The flag is passed on as activeOnly, so true keeps only downloading, queued and stopped
     * entries.
     */
    public WakaDownloadData[] getOngoingDownloads(boolean incStopped) {
        return getDownloads(-1, incStopped);
    }

    /**
     * Filters a snapshot of the map: -1 matches every show, and activeOnly keeps only downloading,
     * queued and stopped entries. The array is new, but it holds the live metadata objects stored
     * in the map.
     */
    public WakaDownloadData[] getDownloads(Integer showId, boolean activeOnly){
        LinkedList<WakaDownloadData> list = new LinkedList<>();
        if(this.downloads != null){
            for (DownloadInfo wdd : this.downloads.values().toArray(new DownloadInfo[0])) {
                if(showId == -1 || wdd.data.showId == showId) {
                    if(activeOnly) {
                        if(wdd.data.downloadState != Download.STATE_DOWNLOADING &&
                                wdd.data.downloadState != Download.STATE_QUEUED &&
                                wdd.data.downloadState != Download.STATE_STOPPED){
                            continue;
                        }
                    }
                    list.add(wdd.data);
                }
            }
        }
        Log.d("WakaDL","Retrieve " + list.size() + " downloads for showId = " + showId.toString());
        return list.toArray(new WakaDownloadData[0]);
    }

    /**
     * Wraps a single entry in an array for dispatchDownloadChanged.
     */
    private void notifyDownloadChanged(WakaDownloadData downloadData, @Nullable Throwable throwable, boolean handleService) {
        dispatchDownloadChanged(new WakaDownloadData[]{downloadData}, throwable, handleService);
    }

    /**
     * Sends the batch to each listener, catching and logging anything a listener throws, so the
     * other listeners and the service step still run. With handleService set, notifyService then
     * updates the foreground service and the notifications. An empty batch returns before any
     * listener is called.
     */
    private void dispatchDownloadChanged(WakaDownloadData[] downloadDataArray, @Nullable Throwable throwable, boolean handleService) {
        if(downloadDataArray.length == 0){
            Log.e("WakaDL","notifyDownloadChanged - No download to process.");
            return;
        }
        StringBuilder episodeIds = new StringBuilder();
        for(WakaDownloadData wdd : downloadDataArray){
            if(!episodeIds.toString().equals("")){
                episodeIds.append(",");
            }
            episodeIds.append(wdd.episodeId);
        }
        Log.d("WakaDL","notifyDownloadChanged - episode Ids = " + episodeIds.toString());
        for (DownloadsLoadCallback eventListener : listeners) {
            try {
                eventListener.onDataLoaded(downloadDataArray, throwable);
            } catch (Exception ex){
                Log.e("WakaDL", "An error occurred in a listener.");
                ex.printStackTrace();
            }
        }
        if(handleService) {
            notifyService(downloadDataArray);
        }
    }

    /**
     * First starts the service if it is idle while an entry is downloading or restarting. A batch
     * of exactly one entry in a completed, failed, stopped or removed state gets its own
     * notification, through the service when one is attached and directly otherwise. Any other
     * batch refreshes the ongoing notification with every downloading, queued or stopped entry,
     * but only when the service is attached.
     */
    private void notifyService(WakaDownloadData[] downloadDataArray){
        // Make sure a foreground service is running.
        if(isServiceIdle() && hasDownloadingData(downloadDataArray)) {
            Log.w("WakaDL","notifyDownloadChanged_handleService - Service wasn't running. Restarting...");
            WakaDownloadService.start(appContext);
        }
        if(downloadDataArray.length == 1 && (
                downloadDataArray[0].downloadState == Download.STATE_COMPLETED ||
                downloadDataArray[0].downloadState == Download.STATE_FAILED ||
                downloadDataArray[0].downloadState == Download.STATE_STOPPED ||
                downloadDataArray[0].downloadState == 18)) {
            // Single download that reached a final state.
            WakaDownloadData downloadData = downloadDataArray[0];
            if(downloadService != null){
                Log.d("WakaDL","notifyDownloadChanged_handleService - notify single download via service.");
                downloadService.notifyDownload(downloadData);
            }else{
                Log.d("WakaDL","notifyDownloadChanged_handleService - notify single download via WakaDownload instance.");
                new DownloadNotifier(appContext).showSingleDownloadNotification(appContext, downloadData);
            }
        }else{
            if(downloadService != null){
                Log.d("WakaDL","notifyDownloadChanged_handleService - notify ongoing downloads via service.");
                WakaDownloadData[] downloads = getOngoingDownloads(true);
                downloadService.notifyOngoingDownloads(downloads);
            }else{
                Log.e("WakaDL","notifyDownloadChanged_handleService - Cannot find service to notify ongoing downloads : won't notify.");
            }
        }
    }

    /**
     * Stops the attached service only when both managers are idle, a missing manager counting as
     * idle.
     */
    private void stopServiceIfIdle(DownloadManager manager) {
        // Service is running ?
        if(areManagersIdle() && downloadService != null && !downloadService.isStopped()) {
            Log.d("WakaDL", "All download managers are idle, stopping service ...");
            downloadService.stop();
        }
    }

    private void onManagerInitialized(DownloadManager manager) {
    }

    /**
     * Reacts only to the internal manager's callbacks. When requirements become met, no manager is
     * waiting and the service is idle, the first queued download found in either manager starts
     * the service. The scheduler is then updated for the internal manager.
     */
    private void handleWaitingForRequirements(DownloadManager manager, boolean waitingForRequirements) {
        Log.d("WakaDL", "onWaitingForRequirementsChanged_handleService.");
        if(manager != internalDownloadManager){
            return;
        }
        // Start the service if a queued download can run now.
        if(!waitingForRequirements && areNoManagersWaiting() && isServiceIdle()) {
            List<Download> dls = new LinkedList<>(internalDownloadManager.getCurrentDownloads());
            if(externalDownloadManager != null){
                dls.addAll(externalDownloadManager.getCurrentDownloads());
            }
            for(int x = 0; x < dls.size(); x++){
                if (dls.get(x).state == Download.STATE_QUEUED) {
                    // Start the service.
                    WakaDownloadService.start(appContext);
                    break;
                }
            }
        }
        updateScheduler(manager);
    }

    /**
     * A null manager counts as idle.
     */
    private boolean areManagersIdle() {
        return (internalDownloadManager == null || internalDownloadManager.isIdle())
            && (externalDownloadManager == null || externalDownloadManager.isIdle());
    }

    /**
     * A null manager counts as not waiting.
     */
    private boolean areNoManagersWaiting() {
        return (internalDownloadManager == null || !internalDownloadManager.isWaitingForRequirements())
            && (externalDownloadManager == null || !externalDownloadManager.isWaitingForRequirements());
    }

    /**
     * An episode id takes precedence over a show id when both are given. Only (-1, -1) removes
     * every download.
     */
    private void sendRemoveRequest(Integer episodeId, Integer showId) {
        if(episodeId == -1 && showId == -1){
            WakaDownloadService.sendRemoveAllDownloads(appContext);
            Log.d("WakaDL", "sendRemoveAllDownloads...");
        }else{
            if(episodeId != -1) {
                WakaDownloadService.sendRemoveDownload(appContext, episodeId.toString());
                Log.d("WakaDL", "sendRemoveDownload for episodeId = " + episodeId.toString());
            }else{
                WakaDownloadService.sendRemoveShowDownloads(appContext, showId.toString());
                Log.d("WakaDL", "sendRemoveShowDownload for showId = " + showId.toString());
            }
        }
    }

    /**
     * True requires a connected unmetered network such as Wi-Fi. False accepts any connected
     * network.
     */
    private Requirements createRequirements(boolean wifiOnly) {
        // Check wi-fi only setting.
        boolean wifiOnlyPref = wifiOnly;
        int requiredNetworkTypes;
        if(wifiOnlyPref){
            requiredNetworkTypes = Requirements.NETWORK | Requirements.NETWORK_UNMETERED;
        }else{
            requiredNetworkTypes = Requirements.NETWORK;
        }
        return new Requirements(requiredNetworkTypes);
    }

    public void addListener(DownloadsLoadCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadsLoadCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Checks write access by writing and then deleting a small file. Returns true only when both
     * the write and the delete succeed, so a read-only mount or a permission error gives false.
     */
    private boolean canWriteToDirectory(File directory) {
        try {
            File file = new File(directory, "file.test");
            FileOutputStream outputStream = new FileOutputStream(file);
            String content = "WriteTestContent";
            byte[] contentInBytes = Util.getUtf8Bytes(content);
            outputStream.write(contentInBytes);
            outputStream.flush();
            outputStream.close();
            return file.delete();
        }catch(Exception ex){
            return false;
        }
    }

    /**
     * Release errors are swallowed so the fields are always cleared. The directory is cleared too,
     * so initExternalStorage starts fresh.
     */
    private void releaseExternalStorage() {
        if(externalDownloadManager != null) {
            try {
                externalDownloadManager.release();
            }catch (Exception ex){}
            externalDownloadManager = null;
        }
        if(externalCache != null) {
            try {
                externalCache.release();
            }catch (Exception ex){}
            externalCache = null;
        }
        externalStorageDir = null;
    }

    /**
     * For each subtitle, parses its URL now and posts the fetch to the handler thread, which
     * copies the response into a private file named by getFileName. A malformed URL skips only
     * that subtitle, and a failed fetch is logged without a retry. Two subtitles whose URLs end in
     * the same segment write to the same file.
     */
    private void downloadSubtitles(WakaDownloadData downloadData) {
        if(downloadData.subtitles != null && downloadData.subtitles.size() > 0){
            for(Subtitle subtitle : downloadData.subtitles){
                try {
                    String urlString = subtitle.getUrl();
                    URL url = new URL(urlString);
                    String fileName = getFileName(url);
                    // startDownload itself runs on the handler thread, so these fetches start only
                    // after that task has finished, in subtitle order.
                    handler.post(() -> {
                        try(FileOutputStream fos = appContext.openFileOutput(fileName, WelleliaAndroidApplication.MODE_PRIVATE)){
                            int read;
                            try(InputStream is = url.openConnection().getInputStream()){
                                byte[] buffer = new byte[8192];
                                do {
                                    read = is.read(buffer);
                                    if (read > 0) {
                                        fos.write(buffer, 0, read);
                                    }
                                } while(read > 0);
                            }
                            fos.flush();
                            fos.close();
                            Log.d("WakaDL", "Downloaded subtitle for episodeId : " + downloadData.episodeId + " - " + fileName);
                        } catch (Exception e) {
                            Log.e("WakaDL", "Failed to download subtitle for episodeId : " + downloadData.episodeId + " - " + urlString);
                            Log.e("WakaDL", " - " + e.getMessage());
                        }
                    });
                } catch (MalformedURLException e) {
                    Log.e("WakaDL", "Failed to download subtitle for episodeId : " + downloadData.episodeId + " - Malformed URL exception");
                }
            }
        }
    }

    /**
     * Listens for mount, unmount, eject, removal and similar media broadcasts. These carry
     * file-scheme data and would not match the filter without addDataScheme. The direct call at
     * the end handles the state at startup, since no broadcast arrives for a volume that is
     * already mounted.
     */
    private void registerStorageReceiver() {
        storageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("WakaDL", "External storage state changed : " + (intent != null ? intent.getAction() : "Unknown"));
                onStorageStateChanged(intent);
            }
        };
        IntentFilter mediaIntentFilter = new IntentFilter();
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_NOFS);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        mediaIntentFilter.addDataScheme(ContentResolver.SCHEME_FILE);
        WelleliaAndroidApplication.appContext.registerReceiver(storageReceiver, mediaIntentFilter);
        onStorageStateChanged(null);
    }

    /**
     * Uses the same naming as downloadSubtitles, so it points to the private file a subtitle was
     * saved to. Returns null when the URL is malformed. The file may not exist yet if its fetch
     * has not run.
     */
    public File getSubtitleFile(Subtitle subtitle) {
        File subtitleFile = null;
        try {
            String subtitleUrlStr = subtitle.getUrl();
            String subtitleFileName = getFileName(new URL(subtitleUrlStr));
            subtitleFile = appContext.getFileStreamPath(subtitleFileName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return subtitleFile;
    }

    /**
     * Clears the paused flag, then rejects an episode that is already tracked, or an external
     * download while external storage is not ready, reporting both through the callback's error
     * path. Otherwise preparation continues on the handler thread. The episode is tracked only
     * once startDownload succeeds.
     */
    public void queueDownload(Context context, WakaDownloadData downloadData, @Nullable DownloadEventListener callback) {
        this.settings.paused = false;
        saveSettingsAsync();
        if (this.downloads.containsKey(downloadData.episodeId)) {
            handleErrorCallback(callback, "Error, existing download found.", downloadData);
            return;
        }
        if(downloadData.storageType == 1 && !externalStorageReady){
            handleErrorCallback(callback, "External storage unavailable.", downloadData);
            return;
        }
        handler.post(() -> {
            startDownload(downloadData, context, callback);
        });
    }

    /**
     * Builds a helper for DASH or HLS content from the stored URI, with the manifest MIME type set
     * explicitly. Any other content type throws IllegalStateException.
     */
    private DownloadHelper createDownloadHelper(WakaDownloadData wakaDownloadData){
        Uri contentUri = Uri.parse(wakaDownloadData.contentUri);
        int type = wakaDownloadData.getContentType();
        if (type == C.TYPE_DASH || type == C.TYPE_HLS) {
            String mimeType = type == C.TYPE_HLS
                ? MimeTypes.APPLICATION_M3U8
                : MimeTypes.APPLICATION_MPD;
            MediaItem.Builder builder = new MediaItem.Builder()
                .setMimeType(mimeType)
                .setUri(contentUri);
            return DownloadHelper.forMediaItem(
                appContext,
                builder.build(),
                new DefaultRenderersFactory(appContext),
                dataSourceFactory
            );
        } else {
            throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Fetches subtitles, then prepares the helper. onPrepared selects tracks, obtains a DRM
     * license for DASH, and only then tracks the download and queues it through the service. Every
     * failure before the request is built is reported through the callback and leaves nothing
     * tracked.
     */
    private void startDownload(WakaDownloadData downloadData, Context context, DownloadEventListener callback){
        downloadSubtitles(downloadData);

        createDownloadHelper(downloadData).prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(@NonNull DownloadHelper helper) {
                // A quality of 0 means automatic: the preference becomes the smaller screen
                // dimension, and tracks taller than 720 are excluded. A 1080x2340 display gives
                // 1080, so among tracks of 480, 720 and 1080 the 1080 one is skipped, 480 is
                // picked first, and 720 replaces it for being closer (360 away against 600).
                int heightPreference = downloadData.downloadQuality;
                boolean autoQuality = false;
                if (heightPreference == 0) {
                    autoQuality = true;
                    // Set the resolution preference equal to the resolution of the screen.
                    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getMetrics(displayMetrics);
                    heightPreference = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
                }
                Log.d("WakaDL","Preferred video height to download : " + heightPreference);

                DefaultTrackSelector.ParametersBuilder parametersBuilder = new DefaultTrackSelector.ParametersBuilder(context);
                // Selected.
                int selectedVideoGroupIndex = -1;
                int selectedVideoTrackInGroupIndex = -1;
                int selectedVideoTrackIndex = -1;
                int selectedAudioGroupIndex = -1;
                int selectedAudioTrackInGroupIndex = -1;
                int selectedAudioTrackIndex = -1;
                Format selectedVideo = null;
                Format selectedAudio = null;
                TrackGroup selectedVideoGroup = null;
                TrackGroup selectedAudioGroup = null;

                // groupIndex walks periods, because DownloadHelper reports its track groups per
                // period.
                for(int groupIndex = 0; groupIndex < helper.getPeriodCount(); groupIndex++){
                    TrackGroupArray trackGroups = helper.getTrackGroups(groupIndex);
                    for(int trackGroupIndex = 0; trackGroupIndex < trackGroups.length; trackGroupIndex++){
                        TrackGroup trackGroup = trackGroups.get(trackGroupIndex);
                        for(int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++){
                            Format track = trackGroup.getFormat(trackIndex);
                            Log.d("WakaDL","(" + groupIndex + "/" + trackGroupIndex + "/" + trackIndex + ") Track Key Id: " + track.id + " type: " + track.containerMimeType + " bitrate: " + track.bitrate + " height: " + track.height+ " width: " + track.width );

                            // Video track: neither an audio/mp4 track nor an aac_und_ track.
                            if((track.containerMimeType == null || !track.containerMimeType.contains(MimeTypes.AUDIO_MP4)) && (track.id == null || !track.id.toLowerCase().contains("aac_und_"))){
                                // If Auto quality, do not look for tracks > 720
                                if(!autoQuality || track.height <= 720){
                                    // If selected is not set, or this track is closer to the preferred height.
                                    if(selectedVideo == null || Math.abs(heightPreference - track.height) < Math.abs(heightPreference - downloadData.videoHeight)){
                                        // The distance is measured against
                                        // downloadData.videoHeight, which is overwritten with each
                                        // chosen track, so it always compares with the current
                                        // best, and a tie keeps the earlier track. With a manual
                                        // quality of 1080 and tracks of 720 and 1080, the 1080
                                        // track wins.
                                        selectedVideo = track;
                                        selectedVideoGroupIndex = groupIndex;
                                        selectedVideoTrackInGroupIndex = trackGroupIndex;
                                        selectedVideoTrackIndex = trackIndex;
                                        selectedVideoGroup = trackGroup;
                                        downloadData.videoHeight = track.height;
                                        downloadData.videoWidth = track.width;
                                        downloadData.videoBitrate = track.bitrate;
                                    }
                                }
                            } else if(selectedAudio == null || downloadData.audioBitrate < track.bitrate){
                                // Every track not classed as video counts as audio. The first one
                                // is always taken, and after that the highest bitrate wins,
                                // compared against downloadData.audioBitrate as it is updated.
                                selectedAudio = track;
                                selectedAudioGroupIndex = groupIndex;
                                selectedAudioTrackInGroupIndex = trackGroupIndex;
                                selectedAudioTrackIndex = trackIndex;
                                selectedAudioGroup = trackGroup;
                                downloadData.audioBitrate = track.bitrate;
                            }
                        }
                    }
                }

                if(selectedVideo != null) {
                    Log.d("WakaDL", "Selected video track : (" + selectedVideoGroupIndex + "/" + selectedVideoTrackInGroupIndex + "/" + selectedVideoTrackIndex + ") height: " + downloadData.videoHeight + ", width: " + downloadData.videoWidth + ", bitrate:" + downloadData.videoBitrate);
                }
                if(selectedAudio != null) {
                    Log.d("WakaDL", "Selected audio track : (" + selectedAudioGroupIndex + "/" + selectedAudioTrackInGroupIndex + "/" + selectedAudioTrackIndex + ") bitrate: " + downloadData.audioBitrate);
                }
                // Both a video and an audio track are required. Otherwise the download is reported
                // as failed and nothing is queued.
                if(selectedAudio != null && selectedVideo != null) {
                    // select the tracks
                    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = helper.getMappedTrackInfo(selectedVideoGroupIndex);
                    // The loop index is a renderer index. Each video or audio renderer gets an
                    // override naming group 0 of a one-group array that holds just the chosen
                    // group, together with the chosen track index. Other renderers get no
                    // override.
                    for (int trackGroupIndex = 0; trackGroupIndex < mappedTrackInfo.getRendererCount(); ++trackGroupIndex) {
                        DefaultTrackSelector.SelectionOverride override;
                        TrackGroupArray trackGroups;
                        int trackType = mappedTrackInfo.getRendererType(trackGroupIndex);
                        if (trackType == C.TRACK_TYPE_VIDEO) {
                            trackGroups = new TrackGroupArray(selectedVideoGroup);
                            override = new DefaultTrackSelector.SelectionOverride(0, selectedVideoTrackIndex);
                        } else if (trackType == C.TRACK_TYPE_AUDIO) {
                            trackGroups = new TrackGroupArray(selectedAudioGroup);
                            override = new DefaultTrackSelector.SelectionOverride(0, selectedAudioTrackIndex);
                        } else {
                            continue;
                        }
                        parametersBuilder.setSelectionOverride(trackGroupIndex, trackGroups, override);
                    }
                    // Replaces the helper's default selection for that period with one built from
                    // these overrides, so the request is built from the chosen tracks.
                    helper.replaceTrackSelections(selectedVideoGroupIndex, parametersBuilder.build());

                    Object manifestObj = helper.getManifest();
                    // Only DASH content gets a license; HLS downloads skip this step.
                    if(manifestObj instanceof DashManifest){
                        DashManifest dashManifest = (DashManifest)manifestObj;
                        try {
                            // Runs on the handler thread, where the helper delivers its callbacks,
                            // so the blocking license request stays off the main thread.
                            acquireDrmLicense(downloadData, downloadData.kid, downloadData.token, dashManifest);
                        } catch (UnsupportedDrmException e) {
                            handleErrorCallback(callback, "Unsupported DRM Exception." + e.getMessage(), downloadData);
                            e.printStackTrace();
                            return;
                        } catch (DrmSession.DrmSessionException e) {
                            handleErrorCallback(callback, "Session drm exception." + e.getMessage(), downloadData);
                            e.printStackTrace();
                            return;
                        } catch (IOException e) {
                            handleErrorCallback(callback, "Failed to get drm license. Failed to get manifest." + e.getMessage(), downloadData);
                            e.printStackTrace();
                            return;
                        } catch (Exception e) {
                            String message = "An unknown exception occurred while getting a DRM license. " + e.getMessage();
                            // MediaDrmStateException exists only from API 21, which is why the
                            // version is checked before the instanceof test.
                            if (Util.SDK_INT >= 21 && e instanceof MediaDrm.MediaDrmStateException) {
                                message = "An exception occurred with MediaDRM. " + e.getMessage();
                            }
                            handleErrorCallback(callback, message, downloadData);
                            e.printStackTrace();
                            return;
                        }
                    }

                    // The request id is the episode id as a string, which every manager callback
                    // parses back into the map key.
                    DownloadRequest request = helper.getDownloadRequest(String.valueOf(downloadData.episodeId), null);
                    // Tracked before sendAddDownload and the save, because receiveAddDownload
                    // looks the episode up in the map and drops untracked requests, and
                    // saveDownloadMetadata writes only tracked entries. The Download stays null
                    // until the manager reports it.
                    downloads.put(downloadData.episodeId, new DownloadInfo(downloadData, null, request));
                    WakaDownloadService.sendAddDownload(context, request);
                    saveDownloadMetadataAsync(downloadData);
                    notifySuccess(callback, downloadData);
                } else {
                    handleErrorCallback(callback,"Failed to launch download : missing audio or video track key.", downloadData);
                }
            }

            @Override
            public void onPrepareError(@NonNull DownloadHelper helper, @NonNull IOException e) {
                handleErrorCallback(callback, "Failed to download episode." + e.getMessage(), downloadData);
            }
        });
    }

    /**
     * Marks the completion report as done on OK or no-content responses. On any other status the
     * flag stays false, so the next completed callback sends the report again. The state is saved
     * and reported either way.
     */
    private void onApiCallComplete(DownloadInfo downloadInfo, WelleliaWebClient.NetworkStatus networkStatus, String responseContent, String errorMessage) {
        if(networkStatus == WelleliaWebClient.NetworkStatus.OK || networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_NOCONTENT){
            downloadInfo.data.isApiCallDone = true;
        }
        // Save state.
        saveDownloadMetadataAsync(downloadInfo.data);
        notifyDownloadChanged(downloadInfo.data, null, true);
    }

    /**
     * Prepares a fresh helper for the stored content and downloads a new license into the metadata
     * using the new token. On success it stores the token, saves and notifies listeners without
     * service handling, then calls the success callback.
     */
    private void renewDrmLicense(WakaDownloadData wakaDownloadData, String token, DownloadEventListener downloadEventListener) {
        createDownloadHelper(wakaDownloadData).prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(@NonNull DownloadHelper helper) {
                try {
                    acquireDrmLicense(wakaDownloadData, wakaDownloadData.kid, token, (DashManifest)helper.getManifest());
                } catch (UnsupportedDrmException e) {
                    handleErrorCallback(downloadEventListener, "Unsupported DRM Exception." + e.getMessage(), wakaDownloadData);
                    e.printStackTrace();
                    return;
                } catch (DrmSession.DrmSessionException e) {
                    handleErrorCallback(downloadEventListener, "Session drm exception." + e.getMessage(), wakaDownloadData);
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    handleErrorCallback(downloadEventListener, "Failed to renew drm license. Failed to get manifest." + e.getMessage(), wakaDownloadData);
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    String message = "An unknown exception occurred while getting a DRM license. " + e.getMessage();
                    if (Util.SDK_INT >= 21 && e instanceof MediaDrm.MediaDrmStateException) {
                        message = "An exception occurred with MediaDRM. " + e.getMessage();
                    }
                    handleErrorCallback(downloadEventListener, message, wakaDownloadData);
                    e.printStackTrace();
                    // Only this generic failure branch is also recorded in Crashlytics, and only
                    // when AppFlags.DEFAULT_FALSE is not set.
                    if(!AppFlags.DEFAULT_FALSE) FirebaseCrashlytics.getInstance().recordException(e);
                    return;
                }
                // The token is stored only after the license call succeeds, so a failed renewal
                // keeps the old one.
                wakaDownloadData.token = token;
                saveDownloadMetadataAsync(wakaDownloadData);
                notifyDownloadChanged(wakaDownloadData, null, false);
                notifySuccess(downloadEventListener, wakaDownloadData);
            }

            @Override
            public void onPrepareError(@NonNull DownloadHelper helper, @NonNull IOException e) {
                handleErrorCallback(downloadEventListener, "Failed to prepare our dash manifest." + e.getMessage(), wakaDownloadData);
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns the stream keys of the tracked request, or null when the episode is not tracked.
     */
    public List<StreamKey> getStreamKeys(WakaDownloadData wakaDownloadData){
        if(this.downloads != null && this.downloads.containsKey(wakaDownloadData.episodeId)) {
            DownloadInfo downloadInfo = this.downloads.get(wakaDownloadData.episodeId);
            if (downloadInfo != null) {
                Log.d("WakaDL","StreamKeys found for episodeId = " + wakaDownloadData.episodeId);
                return downloadInfo.request.streamKeys;
            } else {
                Log.e("WakaDL", "Download not found for episodeId = " + wakaDownloadData.episodeId);
            }
        }
        return null;
    }

    /**
     * Called by the service to add a queued request. Storage type 0 picks the internal manager and
     * anything else the external one. The request is dropped with a log when the episode is not
     * tracked or the external manager is gone.
     */
    void receiveAddDownload(DownloadRequest request, int downloadState) {
        Log.d("WakaDL", "receiveAddDownload for episodeId = " + request.id);
        Integer episodeId = Integer.parseInt(request.id);
        WakaDownloadData wakaDownloadData = findDownloadData(episodeId);
        if(wakaDownloadData != null){
            DownloadManager downloadManager;
            if(wakaDownloadData.storageType == 0){
                downloadManager = internalDownloadManager;
            } else{
                downloadManager = externalDownloadManager;
            }
            if(downloadManager != null) {
                downloadManager.addDownload(request);
            } else{
                Log.e("WakaDL","receiveAddDownload for episodeId = " + episodeId + " - download manager unavailable.");
            }
        } else {
            Log.e("WakaDL","receiveAddDownload for episodeId = " + episodeId + " - stored download not found.");
        }
    }

    /**
     * Looks up the metadata by episode id and returns null when the episode is not tracked.
     */
    public WakaDownloadData findDownloadData(Integer episodeId) {
        if(this.downloads != null && this.downloads.containsKey(episodeId)) {
            DownloadInfo downloadInfo = this.downloads.get(episodeId);
            if (downloadInfo != null) {
                Log.d("WakaDL","Download found for episodeId = " + episodeId.toString());
                return downloadInfo.data;
            } else {
                Log.e("WakaDL", "Download not found for episodeId = " + episodeId.toString());
            }
        }
        return null;
    }

    void attachService(WakaDownloadService service) {
        Log.d("WakaDL","attachService.");
        // checkState throws if another service is already attached, so attach and detach calls
        // must alternate.
        Assertions.checkState(downloadService == null);
        downloadService = service;
        if(internalDownloadManager == null || !internalDownloadManager.isInitialized()){
            if(externalDownloadManager != null){
                externalDownloadManager.isIdle();
            }
        }
    }

    /**
     * The internal manager always exists after construction; the external one is paused only while
     * it is mounted.
     */
    void receivePauseDownloads() {
        Log.d("WakaDL", "receivePauseDownloads.");
        internalDownloadManager.pauseDownloads();
        if(externalDownloadManager != null) {
            externalDownloadManager.pauseDownloads();
        }
    }

    /**
     * Each manager's removals come back one by one through onDownloadRemoved, which updates the
     * map and the metadata files.
     */
    void receiveRemoveAllDownloads() {
        Log.d("WakaDL", "receiveRemoveAllDownloads.");
        internalDownloadManager.removeAllDownloads();
        if(externalDownloadManager != null) {
            externalDownloadManager.removeAllDownloads();
        }
    }

    /**
     * Removes through the episode's own manager. The map entry goes away later, in
     * onDownloadRemoved.
     */
    void receiveRemoveDownload(int episodeId) {
        Log.d("WakaDL", "receiveRemoveDownload for episodeId = " + episodeId);
        WakaDownloadData wakaDownloadData = findDownloadData(episodeId);
        if(wakaDownloadData != null){
            DownloadManager downloadManager;
            if(wakaDownloadData.storageType == 0){
                downloadManager = internalDownloadManager;
            } else{
                downloadManager = externalDownloadManager;
            }
            if(downloadManager != null) {
                downloadManager.removeDownload(String.valueOf(episodeId));
            } else{
                Log.e("WakaDL","receiveRemoveDownload for episodeId = " + episodeId + " - download manager unavailable.");
            }
        } else {
            Log.e("WakaDL","receiveRemoveDownload for episodeId = " + episodeId + " - stored download not found.");
        }
    }

    /**
     * Iterates a snapshot, since removals change the map through onDownloadRemoved. Each episode
     * is removed through its own manager and skipped when that manager is gone.
     */
    void receiveRemoveShowDownloads(int showId) {
        Log.d("WakaDL", "receiveRemoveShowDownloads for showId = " + showId);
        for (DownloadInfo downloadInfo : this.downloads.values().toArray(new DownloadInfo[0])) {
            if(downloadInfo.data.showId == showId){
                DownloadManager dm;
                if(downloadInfo.data.storageType == 0) {
                    dm = this.internalDownloadManager;
                } else {
                    dm = this.externalDownloadManager;
                }
                if(dm != null) {
                    dm.removeDownload(downloadInfo.request.id);
                } else{
                    Log.e("WakaDL","receiveRemoveShowDownloads for showId = " + showId + " - Cannot remove download, download manager not found.");
                }
            }
        }
    }

    void receiveResumeDownloads() {
        Log.d("WakaDL", "receiveResumeDownloads.");
        internalDownloadManager.resumeDownloads();
        if(externalDownloadManager != null) {
            externalDownloadManager.resumeDownloads();
        }
    }

    /**
     * Requires the same instance that was attached. The scheduler job is cancelled only when the
     * internal manager is not waiting, so a pending restart survives the service stopping.
     */
    void detachService(WakaDownloadService downloadService) {
        Log.d("WakaDL", "detachService.");
        Assertions.checkState(this.downloadService == downloadService);
        this.downloadService = null;

        // Cancel the scheduler if not waiting for requirements.
        if (platformScheduler != null && !internalDownloadManager.isWaitingForRequirements()) {
            Log.d("WakaDL", "detachService - cancelling scheduler.");
            if(Build.VERSION.SDK_INT >= 21) {
                platformScheduler.cancel();
            }else {
                Log.e("WakaDL", "detachService - cannot cancel scheduler (that could not have started anyway), API < 21 does not support PlatformScheduler.");
            }
        }
    }

    /**
     * Applies the same requirements to both managers. The constructor and initExternalStorage set
     * them on new managers.
     */
    void receiveSetRequirements(Requirements requirements){
        Log.d("WakaDL", "receiveSetRequirements.");
        internalDownloadManager.setRequirements(requirements);
        if(externalDownloadManager != null) {
            externalDownloadManager.setRequirements(requirements);
        }
    }

    /**
     * The foreground value is passed on as the stop reason. ExoPlayer stops a download with a
     * non-zero reason and lets it run again when the reason is zero.
     */
    void receiveStopDownload(int episodeId, int foreground) {
        Log.d("WakaDL", "receiveStopDownload for episodeId = " + episodeId);
        WakaDownloadData wakaDownloadData = findDownloadData(episodeId);
        if(wakaDownloadData != null){
            DownloadManager downloadManager;
            if(wakaDownloadData.storageType == 0){
                downloadManager = internalDownloadManager;
            } else{
                downloadManager = externalDownloadManager;
            }
            if(downloadManager != null) {
                downloadManager.setStopReason(String.valueOf(episodeId), foreground);
            } else{
                Log.e("WakaDL","receiveStopDownload for episodeId = " + episodeId + " - download manager unavailable.");
            }
        } else {
            Log.e("WakaDL","receiveStopDownload for episodeId = " + episodeId + " - stored download not found.");
        }
    }

    // DownloadManager.Listener

    @Override
    public void onDownloadsPausedChanged(DownloadManager downloadManager, boolean downloadPaused) {
        Log.d("WakaDL", "onDownloadsPausedChanged.");
    }

    @Override
    public void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waitingForRequirements) {
        // Hands off to handleWaitingForRequirements, which starts the service or updates the
        // scheduler.
        Log.d("WakaDL", "onWaitingForRequirementsChanged.");
        handleWaitingForRequirements(downloadManager, waitingForRequirements);
    }

    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download, @Nullable Exception finalException) {
        // The estimate scales the downloaded bytes by the percentage: 50 MB at 25% gives 50 × 100
        // / 25 = 200 MB. A percentage of zero is treated as 1 to avoid dividing by zero.
        Log.d("WakaDL", "onDownloadChanged - episodeId = " + download.request.id + " - state = " + getStateName(download.state) +
                (download.state == Download.STATE_DOWNLOADING ?
                " - " + download.getPercentDownloaded() + " % - ~" + (download.getBytesDownloaded() / (1024*1024L)) + "MB - estimated ~" + ((int)((download.getBytesDownloaded() * 100) / ((download.getPercentDownloaded() > 0) ? download.getPercentDownloaded() : 1) / (1024f * 1024f))) + "MB"
                : ""));
        if(finalException != null){
            Log.e("WakaDL", String.valueOf(finalException.getLocalizedMessage()));
        }
        // Stores the latest Download, syncs the metadata and starts the periodic sync on the first
        // downloading state, then saves and notifies with service handling. A completed download
        // whose API report is not yet done is saved and notified from onApiCallComplete instead.
        // Any exception is logged and recorded.
        try {
            int episodeId = Integer.parseInt(download.request.id);
            DownloadInfo di = this.downloads.get(episodeId);
            if(di != null) {
                // Update stored state.
                di.download = download;
                di.request = download.request;
                syncDownloadState(di);
                // If we need to keep track of the download activity.
                if(download.state == Download.STATE_DOWNLOADING && this.intervalTimer == null) {
                    // tryLock together with the second null check creates at most one timer. If a
                    // tick holds the lock, creation is skipped and the next downloading callback
                    // tries again.
                    if(this.intervalLock.tryLock()) {
                        try {
                            // Make sure there's not another thread, ...
                            if (this.intervalTimer == null) {
                                intervalTimer = new Timer();
                                // The first tick comes 1.5 s after creation and the rest every 1.5
                                // s after that, until runIntervalTask cancels the timer.
                                intervalTimer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // on the thread the download changes are told on, so no tick can undo a later change
                                        new Handler(Looper.getMainLooper()).post(() -> {
                                            if(intervalLock.tryLock()) {
                                                try {
                                                    runIntervalTask();
                                                }finally {
                                                    intervalLock.unlock();
                                                }
                                            }
                                        });
                                    }
                                }, 1500, 1500);
                            }
                        }catch (Exception ex){
                            Log.e("WakaDL", "An error occured while trying to launch the interval.");
                            ex.printStackTrace();
                        } finally {
                            this.intervalLock.unlock();
                        }
                    }
                }
                // Report a completed download to the API once.
                if (download.state == Download.STATE_COMPLETED) {
                    // The report carries the device model, episode id, quality setting and byte
                    // count. Its result arrives in onApiCallComplete.
                    if (!di.data.isApiCallDone) {
                        WelleliaWebClient webClient = new WelleliaWebClient(appContext, true);
                        DtrDownloadCompletedModel model = new DtrDownloadCompletedModel();
                        model.DeviceName = Build.MODEL;
                        model.EpisodeId = di.data.episodeId;
                        model.Quality = di.data.downloadQuality;
                        model.TotalSize = di.data.downloadedBytes;
                        webClient.sendDownloadCompleted(model, (networkStatus, responseContent, errorMessage) -> onApiCallComplete(di, networkStatus, responseContent, errorMessage));
                    } else {
                        saveDownloadMetadataAsync(di.data);
                        notifyDownloadChanged(di.data, null, true);
                    }
                } else {
                    saveDownloadMetadataAsync(di.data);
                    notifyDownloadChanged(di.data, null, true);
                }
            } else {
                Log.e("WakaDL","onDownloadChanged - episodeId = " + download.request.id + " - could not find download.");
            }
        } catch(Exception ex) {
            Log.e("WakaDL","onDownloadChanged - episodeId = " + download.request.id + " - " + ex.getMessage());
            if(!AppFlags.DEFAULT_FALSE) FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {
        Log.d("WakaDL", "onRequirementsStateChanged.");
    }

    @Override
    public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        Log.d("WakaDL", "onDownloadRemoved - episodeId = " + download.request.id);
        // Removes the entry from the map before notifying, so listeners that call getDownloads no
        // longer see it. The save then runs with state 18, which deletes the metadata file.
        DownloadInfo di = downloads.get(Integer.parseInt(download.request.id));
        if(di != null){
            downloads.remove(di.data.episodeId);
            // Set the final download state.
            di.data.setDownloadState(18);
            saveDownloadMetadataAsync(di.data);
            notifyDownloadChanged(di.data, null, true);
        }else{
            Log.e("WakaDL","onDownloadRemoved - Could not find wddf to set to REMOVED.");
        }
    }

    @Override
    public void onIdle(DownloadManager downloading) {
        Log.d("WakaDL", "onIdle.");
        stopServiceIfIdle(downloading);
    }

    @Override
    public void onInitialized(DownloadManager downloadManager) {
        Log.d("WakaDL", "onInitialized");
        onManagerInitialized(downloadManager);
    }

    /**
     * Picks the first app-specific external dir that is not on emulated storage. If a write probe
     * passes, it builds a cache and a manager there, marks storage ready and loads the tracked
     * downloads. Existing external objects are released first, because a SimpleCache folder can be
     * held by only one instance at a time.
     */
    public void initExternalStorage(boolean forceLog) {
        externalStorageReady = false;
        if(this.externalStorageDir != null){
            Log.d("WakaDL", "External storage already initialized. Cleaning existing entities before generating new ones ...");
            releaseExternalStorage();
        }
        // Entries can be null for volumes that are not available, hence the null check in the
        // loop.
        File[] externalDirs = appContext.getExternalFilesDirs(null);
        if(externalDirs != null && externalDirs.length > 0){
            for (File externalDir : externalDirs) {
                if(externalDir != null && !externalDir.getAbsolutePath().contains("emulated")) {
                    externalStorageDir = externalDir;
                    break;
                }
            }
        }
        Log.d("WakaDL", "External storage path : " + (externalStorageDir == null ? "null" : externalStorageDir.getAbsolutePath()));

        if(externalStorageDir != null){
            if(canWriteToDirectory(externalStorageDir)) {
                ExoDatabaseProvider databaseProvider = new ExoDatabaseProvider(appContext);
                externalCache = new SimpleCache(externalStorageDir, new NoOpCacheEvictor(), databaseProvider);
                // The index gets its own name, so its entries stay apart from the internal
                // manager's index. Downloads are read through the external cache, which fetches
                // from the shared HTTP factory.
                externalDownloadManager = new DownloadManager(appContext, new DefaultDownloadIndex(databaseProvider, "external"),
                        new DefaultDownloaderFactory(new CacheDataSource.Factory().setCache(externalCache).setUpstreamDataSourceFactory(dataSourceFactory), Runnable::run));
                externalDownloadManager.setMaxParallelDownloads(3);
                externalDownloadManager.setMinRetryCount(5);
                externalDownloadManager.setRequirements(this.requirements);
                externalDownloadManager.addListener(this);
                // Set only after the manager is fully configured. A failed write probe leaves it
                // false and creates nothing.
                externalStorageReady = true;
                boolean hasDownloads = loadTrackedDownloads(1);
                if(!this.settings.paused && hasDownloads){
                    resumeDownloads();
                }
            }else{
                Log.e("WakaDL", "Unable to write to external storage path : " + externalStorageDir.getAbsolutePath());
            }
        }
    }

    /**
     * False until settings are loaded.
     */
    public boolean isPaused(){
        return this.settings != null && this.settings.paused;
    }
}
