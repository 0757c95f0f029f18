/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the download manager. It really copies a
 * stream's manifest and the media of the kept tracks from their urls into a folder of the cache named after the
 * download (a file per url, named by its cache key), one download at a time on a worker thread, through the real
 * states (queued, downloading, completed or failed, stopped, removing) with the bytes and percentage done. The
 * downloads are indexed in a table of the app's database (the default one unless a named index is given) and found
 * again after a restart. Listeners are told on the thread that created the manager.
 */
package com.google.android.exoplayer2.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadManager {

    public interface Listener {
        default void onInitialized(DownloadManager downloadManager) {
        }

        default void onDownloadsPausedChanged(DownloadManager downloadManager, boolean downloadsPaused) {
        }

        default void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {
        }

        default void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        }

        default void onIdle(DownloadManager downloadManager) {
        }

        default void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {
        }

        default void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waitingForRequirements) {
        }
    }

    /** Why the running download stopped before its end. */
    private enum Interrupt { NONE, PAUSE, STOP, REMOVE }

    private static final Gson GSON = new Gson();
    private final Context context;
    private final File indexFile;
    private final File directory;
    private final DataSource.Factory dataSourceFactory;
    private final Handler handler;
    /**
     * Downloads run on this single thread of the manager's own. The Executor handed to the
     * constructor is not used for them, while in ExoPlayer the downloaders run their work on it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, Download> downloads = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Requirements requirements = new Requirements(Requirements.NETWORK);
    private boolean paused;
    private boolean waitingForRequirements;
    private String runningId;
    private volatile Interrupt interrupt = Interrupt.NONE;

    public DownloadManager(Context context, DatabaseProvider databaseProvider, Cache cache, DataSource.Factory dataSourceFactory, Executor executor) {
        this(context, new DefaultDownloadIndex(databaseProvider),
                new DefaultDownloaderFactory(new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(dataSourceFactory), executor));
    }

    public DownloadManager(Context context, DefaultDownloadIndex downloadIndex, DefaultDownloaderFactory downloaderFactory) {
        this.context = context.getApplicationContext();
        this.indexFile = downloadIndex.file;
        this.directory = downloaderFactory.cacheDataSourceFactory.getCache().getDirectory();
        this.dataSourceFactory = downloaderFactory.cacheDataSourceFactory.getUpstreamDataSourceFactory();
        this.handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        loadIndex();
        handler.post(() -> {
            for (Listener listener : listeners) {
                listener.onInitialized(this);
            }
        });
    }

    /**
     * Ignored in this stub, which runs one download at a time. ExoPlayer runs up to this many
     * downloads at once, three by default.
     */
    public void setMaxParallelDownloads(int maxParallelDownloads) {
    }

    /**
     * Ignored here: a download whose copy throws fails at once. ExoPlayer retries a failing
     * download at least this many times before marking it failed.
     */
    public void setMinRetryCount(int minRetryCount) {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public synchronized Requirements getRequirements() {
        return requirements;
    }

    public synchronized void setRequirements(Requirements requirements) {
        this.requirements = requirements;
        startNext();
    }

    /** The downloads not yet completed or failed. */
    public synchronized List<Download> getCurrentDownloads() {
        List<Download> current = new ArrayList<>();
        for (Download download : downloads.values()) {
            if (download.state != Download.STATE_COMPLETED && download.state != Download.STATE_FAILED) {
                current.add(download);
            }
        }
        return current;
    }

    synchronized List<Download> allDownloads() {
        return new ArrayList<>(downloads.values());
    }

    public DownloadIndex getDownloadIndex() {
        return new DownloadIndex(this);
    }

    public synchronized boolean getDownloadsPaused() {
        return paused;
    }

    public synchronized boolean isIdle() {
        return runningId == null;
    }

    /**
     * Always true in this stub, which reads its index in the constructor. ExoPlayer returns false
     * until its index has been loaded on its internal thread.
     */
    public boolean isInitialized() {
        return true;
    }

    public synchronized boolean isWaitingForRequirements() {
        return waitingForRequirements;
    }

    public synchronized void addDownload(DownloadRequest request) {
        Download existing = downloads.get(request.id);
        // A new request for the running download is dropped here. Any other request replaces the
        // stored one and starts again from zero bytes. ExoPlayer instead merges the new request's
        // stream keys into the existing download.
        if (existing != null && existing.state == Download.STATE_DOWNLOADING) {
            return;
        }
        int stopReason = existing == null ? 0 : existing.stopReason;
        update(new Download(request, stopReason == 0 ? Download.STATE_QUEUED : Download.STATE_STOPPED, stopReason, 0, 0), null);
        startNext();
    }

    public synchronized void pauseDownloads() {
        if (!paused) {
            paused = true;
            interruptRunning(null, Interrupt.PAUSE);
            tell(listener -> listener.onDownloadsPausedChanged(this, true));
        }
    }

    public synchronized void resumeDownloads() {
        if (paused) {
            paused = false;
            tell(listener -> listener.onDownloadsPausedChanged(this, false));
        }
        startNext();
    }

    public synchronized void setStopReason(String id, int stopReason) {
        Download download = downloads.get(id);
        if (download == null || download.stopReason == stopReason) {
            return;
        }
        if (stopReason != 0 && interruptRunning(id, Interrupt.STOP)) {
            update(with(download, Download.STATE_DOWNLOADING, stopReason), null);
            return;
        }
        boolean finished = download.state == Download.STATE_COMPLETED || download.state == Download.STATE_FAILED;
        int state = finished ? download.state : stopReason != 0 ? Download.STATE_STOPPED : Download.STATE_QUEUED;
        update(with(download, state, stopReason), null);
        startNext();
    }

    public synchronized void removeDownload(String id) {
        Download download = downloads.get(id);
        if (download == null) {
            return;
        }
        update(with(download, Download.STATE_REMOVING, download.stopReason), null);
        if (!interruptRunning(id, Interrupt.REMOVE)) {
            deleteFiles(download);
        }
    }

    public synchronized void removeAllDownloads() {
        for (String id : new ArrayList<>(downloads.keySet())) {
            removeDownload(id);
        }
    }

    public void release() {
        worker.shutdownNow();
    }

    //region Work

    private interface Event {
        void tell(Listener listener);
    }

    private void tell(Event event) {
        handler.post(() -> {
            for (Listener listener : listeners) {
                event.tell(listener);
            }
        });
    }

    private static Download with(Download download, int state, int stopReason) {
        return new Download(download.request, state, stopReason, download.getBytesDownloaded(), download.getPercentDownloaded());
    }

    private synchronized void update(Download download, Exception finalException) {
        downloads.put(download.request.id, download);
        saveIndex();
        tell(listener -> listener.onDownloadChanged(this, download, finalException));
    }

    /** Asks the running download to stop, when it is the one named (or any, for a null id). */
    private boolean interruptRunning(String id, Interrupt reason) {
        if (runningId != null && (id == null || runningId.equals(id))) {
            interrupt = reason;
            return true;
        }
        return false;
    }

    private void deleteFiles(Download download) {
        File folder = new File(directory, download.request.id);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
        downloads.remove(download.request.id);
        saveIndex();
        tell(listener -> listener.onDownloadRemoved(this, download));
    }

    private synchronized void startNext() {
        if (paused || runningId != null) {
            return;
        }
        Download next = null;
        for (Download download : downloads.values()) {
            if (download.state == Download.STATE_QUEUED) {
                next = download;
                break;
            }
        }
        if (next == null) {
            tell(listener -> listener.onIdle(this));
            return;
        }
        // Requirements are checked only here, before a download starts. ExoPlayer watches them all
        // the time and stops running downloads once they are no longer met, which this stub never
        // does.
        int notMet = requirements.getNotMetRequirements(context);
        boolean waiting = notMet != 0;
        if (waiting != waitingForRequirements) {
            waitingForRequirements = waiting;
            Requirements current = requirements;
            tell(listener -> {
                listener.onRequirementsStateChanged(this, current, notMet);
                listener.onWaitingForRequirementsChanged(this, waiting);
            });
        }
        if (waiting) {
            return;
        }
        Download download = next;
        runningId = download.request.id;
        interrupt = Interrupt.NONE;
        update(with(download, Download.STATE_DOWNLOADING, 0), null);
        worker.execute(() -> run(download.request));
    }

    private void run(DownloadRequest request) {
        Exception failure = null;
        long bytes = 0;
        float percent = 0;
        try {
            DefaultHttpDataSource source = (DefaultHttpDataSource) dataSourceFactory.createDataSource();
            Manifest manifest = Manifest.load(source, request.uri.toString(), request.mimeType);
            List<String> urls = new ArrayList<>();
            urls.add(manifest.url);
            for (StreamKey key : request.streamKeys) {
                Format format = manifest.groups.get(key.groupIndex).getFormat(key.trackIndex);
                urls.addAll(manifest.mediaOf(source, format));
            }
            // The files go into a plain folder per download under the cache's directory, one file
            // per url. ExoPlayer writes them into the cache itself.
            File folder = new File(directory, request.id);
            folder.mkdirs();
            byte[] buffer = new byte[16 * 1024];
            for (int i = 0; i < urls.size() && interrupt == Interrupt.NONE; i++) {
                try (InputStream in = source.open(urls.get(i)); OutputStream out = new FileOutputStream(new File(folder, CacheDataSource.cacheKey(urls.get(i))))) {
                    for (int n; interrupt == Interrupt.NONE && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        bytes += n;
                    }
                }
                percent = 100f * (i + 1) / urls.size();
                if (interrupt == Interrupt.NONE && i + 1 < urls.size()) {
                    // Progress is reported here through onDownloadChanged after each url.
                    // ExoPlayer calls onDownloadChanged only on state changes and leaves progress
                    // to be polled.
                    update(new Download(request, Download.STATE_DOWNLOADING, 0, bytes, percent), null);
                }
            }
        } catch (IOException e) {
            failure = e;
        }
        finish(request, bytes, percent, failure);
    }

    private synchronized void finish(DownloadRequest request, long bytes, float percent, Exception failure) {
        runningId = null;
        Download download = downloads.get(request.id);
        switch (interrupt) {
            case REMOVE:
                deleteFiles(download);
                break;
            case STOP:
                update(new Download(request, Download.STATE_STOPPED, download.stopReason, bytes, percent), null);
                break;
            case PAUSE:
                update(new Download(request, Download.STATE_QUEUED, 0, bytes, percent), null);
                break;
            default:
                update(failure == null
                        ? new Download(request, Download.STATE_COMPLETED, 0, bytes, 100f)
                        : new Download(request, Download.STATE_FAILED, 0, bytes, percent), failure);
        }
        interrupt = Interrupt.NONE;
        startNext();
    }

    //endregion

    //region Index

    private static class Entry {
        String id;
        String uri;
        String mimeType;
        int[][] keys;
        int state;
        int stopReason;
        long bytes;
        float percent;
    }

    /**
     * The index is a JSON file, rewritten whole on each change. ExoPlayer keeps it in an SQLite
     * table.
     */
    private void saveIndex() {
        List<Entry> entries = new ArrayList<>();
        for (Download download : downloads.values()) {
            Entry entry = new Entry();
            entry.id = download.request.id;
            entry.uri = download.request.uri.toString();
            entry.mimeType = download.request.mimeType;
            entry.keys = new int[download.request.streamKeys.size()][];
            for (int i = 0; i < entry.keys.length; i++) {
                StreamKey key = download.request.streamKeys.get(i);
                entry.keys[i] = new int[] {key.periodIndex, key.groupIndex, key.trackIndex};
            }
            entry.state = download.state;
            entry.stopReason = download.stopReason;
            entry.bytes = download.getBytesDownloaded();
            entry.percent = download.getPercentDownloaded();
            entries.add(entry);
        }
        try {
            Files.write(indexFile.toPath(), GSON.toJson(entries).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            android.util.Log.e("DownloadManager", "Failed to save the download index", e);
        }
    }

    private void loadIndex() {
        if (!indexFile.exists()) {
            return;
        }
        try {
            List<Entry> entries = GSON.fromJson(new String(Files.readAllBytes(indexFile.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<List<Entry>>() { }.getType());
            for (Entry entry : entries) {
                List<StreamKey> keys = new ArrayList<>();
                for (int[] key : entry.keys) {
                    keys.add(new StreamKey(key[0], key[1], key[2]));
                }
                DownloadRequest request = new DownloadRequest(entry.id, android.net.Uri.parse(entry.uri), entry.mimeType, keys);
                // A download cut by the end of the process starts again
                int state = entry.state == Download.STATE_DOWNLOADING ? Download.STATE_QUEUED : entry.state;
                downloads.put(entry.id, new Download(request, state, entry.stopReason, entry.bytes, entry.percent));
            }
        } catch (IOException | RuntimeException e) {
            android.util.Log.e("DownloadManager", "Failed to read the download index", e);
        }
    }

    //endregion
}
