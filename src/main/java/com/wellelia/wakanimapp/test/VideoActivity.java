package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;
import com.wellelia.wakanimapp.common.models.Subtitle;
import com.wellelia.wakanimapp.common.models.Tags;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.util.ArrayList;

import wakanimapp.presetool.R;

/**
 * The player: streams an episode, or plays its finished download offline. Positions are in seconds, as the
 * server counts them; the player counts in milliseconds.
 */
public class VideoActivity extends WelleliaActivity {
    public Activity hostActivity;
    public boolean playerReady;
    public SimpleExoPlayer player;
    public PlayerView playerView;
    public CatalogueEpisodeItemExtendedInformation episodeItemInfo;
    public ArrayList<Subtitle> subtitles;
    public User user3;
    public Uri contentUri;
    public int contentType;
    public String authToken;
    public String kid;
    public String showImageFileName;
    public String titleText;
    public String seasonTitle;
    public int showId;
    public int episodeId;
    public int requestedEpisodeId;
    public int episodeDuration;
    public int playtime;
    public long playbackPosition;
    public long resumePosition;
    public boolean isFavorite;
    public int watchlistShowId;
    public SmallEpisodeViewModel nextEpisode;
    public SmallEpisodeViewModel previousEpisode;
    public Button leapsButton;
    public View playerOverlay;
    public View controlsRoot;
    public View mediaControllerBottom;
    public View mediaControllerLeaps;
    public View nextButton;
    public View previousButton;
    private ImageButton favoriteButton;
    private boolean playPremium;
    private MediaItem mediaItem;
    /** The cache a download being played was written into. */
    private Cache downloadCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        hostActivity = this;
        playerView = findViewById(R.id.player_view);
        playerOverlay = findViewById(R.id.player_overlay);
        controlsRoot = findViewById(R.id.controls_root);
        mediaControllerBottom = findViewById(R.id.media_controller_bottom);
        mediaControllerLeaps = findViewById(R.id.media_controller_leaps);
        leapsButton = findViewById(R.id.btn_leaps);
        nextButton = findViewById(R.id.btn_next);
        previousButton = findViewById(R.id.btn_previous);
        favoriteButton = findViewById(R.id.btn_favorite);
        user3 = userStore.getUserById(webClient.getUserId());
        playPremium = getIntent().getBooleanExtra("userHasBought", false);
        setResult(RESULT_OK);

        nextButton.setOnClickListener(v -> playOther(nextEpisode));
        previousButton.setOnClickListener(v -> playOther(previousEpisode));
        favoriteButton.setOnClickListener(v -> toggleFavorite());
        playerView.setOnClickListener(v -> showControls());

        int id = getIntent().getIntExtra("episodeId", 0);
        int duration = getIntent().getIntExtra("episodeDuration", 0);
        int time = getIntent().getIntExtra("episodePlaytime", 0);
        WakaDownloadData download = WakaDownloadManager.getInstance().findDownloadData(id);
        if (download != null && download.downloadState == Download.STATE_COMPLETED) {
            playDownload(download);
        } else {
            loadEpisode(id, duration, time, playPremium, false);
        }
    }

    @Override
    protected void onPause() {
        savePosition();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /** Gets the episode's stream and plays it from where the user stopped (or from the start). */
    public void loadEpisode(int episodeId, int duration, int playtime, boolean playPremium, boolean startFromBeginning) {
        playerReady = false;
        webClient.getEpisodeStreaming(episodeId,
                new EpisodeLoadCallback(this, hostActivity, episodeId, duration, playtime, playPremium, startFromBeginning));
    }

    /** Gets the stream of an episode whose subscription was just reactivated, for the player in place. */
    @Override
    public void playEpisode(Activity activity, int episodeId, Integer duration, Integer playtime, ArrayList<Tags> tags,
                            Boolean playPremium, boolean haveFree, boolean haveSVOD) {
        webClient.getEpisodeStreaming(episodeId, new StreamUrlCallback(this, activity, episodeId,
                duration == null ? 0 : duration, playtime == null ? 0 : playtime, Boolean.TRUE.equals(playPremium)));
    }

    public void playVideo(Activity activity, Uri uri, int episodeId, int showId, ArrayList<Subtitle> subtitles) {
        this.subtitles = subtitles;
        mediaItem = new MediaItem.Builder()
                .setUri(uri)
                .setMimeType(uri.toString().contains("m3u8") ? MimeTypes.APPLICATION_M3U8 : MimeTypes.APPLICATION_MPD)
                .build();
        if (player != null) {
            player.setMediaItem(mediaItem);
            player.prepare();
        }
    }

    /** Plays a finished download from the cache, with its tracks and licence. */
    private void playDownload(WakaDownloadData download) {
        WakaDownloadManager manager = WakaDownloadManager.getInstance();
        episodeId = download.episodeId;
        showId = download.showId;
        titleText = download.showTitle + " " + download.episodeNumber;
        seasonTitle = download.epSeasonTitle;
        episodeDuration = download.episodeDuration * 1000;
        playbackPosition = download.episodePlaytime;
        subtitles = download.subtitles;
        downloadCache = manager.getCache(download);
        mediaItem = new MediaItem.Builder()
                .setUri(Uri.parse(download.contentUri))
                .setMimeType(download.getContentType() == 2 ? MimeTypes.APPLICATION_M3U8 : MimeTypes.APPLICATION_MPD)
                .setStreamKeys(manager.getStreamKeys(download))
                .setDrmKeySetId(download.offlineLicenseKeySetId)
                .build();
        nextButton.setEnabled(false);
        previousButton.setEnabled(false);
        favoriteButton.setVisibility(View.GONE);
        updateActionBarTitle();
        applySubtitleStyle();
        initializePlayer(true);
    }

    public void initializePlayer(boolean playWhenReady) {
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
        if (downloadCache != null) {
            // a download plays from its cache, not from the network
            builder.setMediaSourceFactory(new DefaultMediaSourceFactory(new CacheDataSource.Factory().setCache(downloadCache)));
        }
        player = builder.build();
        playerView.setPlayer(player);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.seekTo(playbackPosition * 1000);
        player.setPlayWhenReady(playWhenReady);
        playerReady = true;
    }

    /** The position reached is stored on the server, for "continue watching" and the next start. */
    private void savePosition() {
        if (player != null && episodeId != 0 && episodeItemInfo != null) {
            webClient.sendViewingProgress(episodeId, (int) (player.getCurrentPosition() / 1000), (status, message, body) -> { });
        }
    }

    private void playOther(SmallEpisodeViewModel episode) {
        if (episode != null) {
            savePosition();
            loadEpisode(episode.getEpisodeId(), episode.getDuration(), episode.getPlayTime(), playPremium, false);
        }
    }

    private void toggleFavorite() {
        WebCallback done = (status, message, body) -> {
            if (status == WelleliaWebClient.NetworkStatus.OK) {
                isFavorite = !isFavorite;
                updateFavoriteButton();
            }
        };
        if (isFavorite) {
            webClient.removeFromWatchlist(watchlistShowId, done);
        } else {
            webClient.addToWatchlist(watchlistShowId, done);
        }
    }

    public void updateFavoriteButton() {
        favoriteButton.setImageDrawable(ContextCompat.getDrawable(this, isFavorite ? R.drawable.ic_heart_moins : R.drawable.ic_heart_plus));
    }

    public void updateActionBarTitle() {
        ((TextView) findViewById(R.id.tv_player_title)).setText(titleText);
        ((TextView) findViewById(R.id.tv_player_season)).setText(seasonTitle);
    }

    /** Subtitles at a readable size, in the app's style rather than the file's. */
    public void applySubtitleStyle() {
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        playerView.getSubtitleView().setFractionalTextSize(new AppUtils(this).isTablet() ? 0.04f : 0.06f);
    }

    private void showControls() {
        controlsRoot.setVisibility(View.VISIBLE);
        mediaControllerBottom.setVisibility(View.VISIBLE);
        playerView.showController();
    }

    public void hideControls() {
        controlsRoot.setVisibility(View.GONE);
        mediaControllerBottom.setVisibility(View.GONE);
        mediaControllerLeaps.setVisibility(View.GONE);
        playerView.hideController();
    }

    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
