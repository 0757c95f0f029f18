/*
 * Handles the server reply to an episode request for the video player. A failed reply leads to a
 * dialog, a toast, or a subscription reactivation followed by a reload, depending on the status. A
 * successful reply is parsed into episode data, which is written into the VideoActivity's public
 * fields (stream, titles, ids, position, favourite state) before the player is rebuilt. Once the
 * new player exists, one timed player message is scheduled per parsed leap to show a skip button.
 * The episode view is then logged, and the web client is asked for the next and previous episodes
 * to enable or dim their buttons.
 */
package com.wellelia.wakanimapp.test;

import androidx.appcompat.app.AlertDialog;
import static com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST;
import static com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient.NetworkStatus.NETWORK_FORBIDDEN;
import static com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED;
import static com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient.NetworkStatus.NETWORK_IS_RESTRICTINGSHARING;
import static com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient.NetworkStatus.OK;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.view.Tools;
import app.ui.toast.Toaster;

import com.google.android.exoplayer2.PlayerMessage;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.common.models.ParsedLeaps;
import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;
import com.wellelia.wakanimapp.common.models.Tags;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import wakanimapp.presetool.R;

import java.util.ArrayList;

class EpisodeLoadCallback implements WebCallback {
    /**
     * activity is the VideoActivity whose fields are filled and which is finished from the geo and
     * request-fail dialogs; mActivity is passed to playVideo and finished from the
     * restricted-sharing dialog.
     */
    final VideoActivity activity;
    final Activity mActivity;
    final int episodeId;
    /**
     * Compared with the playback position against 3 * 60 * 1000 below, so it must be in
     * milliseconds, the same unit as playtime.
     */
    final int duration;
    final int playtime;
    final boolean playPremium;
    final boolean startFromBeginning;

    /**
     * Every argument is kept so that the retry paths can call loadEpisode again with exactly the
     * same values.
     */
    EpisodeLoadCallback(VideoActivity activity, Activity mActivity, final int episodeId, final int duration, final int playtime, final boolean playPremium, final boolean startFromBeginning) {
        this.activity = activity;
        this.mActivity = mActivity;

        this.episodeId = episodeId;
        this.duration = duration;
        this.playtime = playtime;
        this.playPremium = playPremium;
        this.startFromBeginning = startFromBeginning;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String errorStr, String result) {
        activity.playerReady = true;
        if (activity != null && !activity.isFinishing()) {
            // Each non-OK status leads to one of four outcomes: restricted sharing, forbidden, bad
            // request, or any other failure.
            if (status != OK) {
                // The restricted-sharing dialog has a single action, which dismisses it and
                // finishes mActivity.
                if (status == NETWORK_IS_RESTRICTINGSHARING)
                    AppUtils.createRestrictedSharingDialog(activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mActivity.finish();
                        }
                    }).show();
                else if (status == NETWORK_FORBIDDEN) {
                    // A forbidden reply triggers a subscription reactivation for this episode. On
                    // success the whole load is repeated with the original arguments. On failure
                    // only a long toast is shown.
                    activity.webClient.reactivateSubscription(episodeId, new WebCallback() {
                        public void onResult(WelleliaWebClient.NetworkStatus status, String errorStr, String result) {
                            if (activity != null && !activity.isFinishing()) {
                                if (status != OK) {
                                    if (activity.getApplicationContext() != null) {
                                        Toaster.getInstance().show(activity.getApplicationContext(), activity.getApplicationContext().getResources().getString(R.string.dialog_request_fail_desc), Toast.LENGTH_LONG);
                                    }
                                } else {
                                    activity.loadEpisode(
                                            episodeId,
                                            duration,
                                            playtime,
                                            playPremium,
                                            startFromBeginning
                                    );
                                }
                            }
                        }
                    });
                } else if (status != NETWORK_BAD_REQUEST) {
                    // NETWORK_BAD_REQUEST falls through with no feedback at all. Every other
                    // failing status gets one dialog, built in one of the branches below and shown
                    // once at the end.
                    AlertDialog.Builder dialog;
                    if (status == NETWORK_IS_GEORESTRICTED) {
                        // A geo-restricted episode cannot be retried, so its dialog only closes
                        // the activity.
                        dialog = AppUtils.createGeoRestrictedDialog(activity, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (activity != null)
                                    activity.finish();
                            }
                        });
                    } else {
                        // The first listener retries the load with the same arguments; the second
                        // gives up and finishes the activity.
                        dialog = AppUtils.createRequestFailDialog(activity, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.loadEpisode(
                                        episodeId,
                                        duration,
                                        playtime,
                                        playPremium,
                                        startFromBeginning
                                );

                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (activity != null)
                                    activity.finish();
                            }
                        });
                    }
                    dialog.show();
                }
            } else {
                if (activity != null && !activity.isFinishing()) {
                    try {
                        // Everything from parsing to the neighbour requests sits in one try block.
                        // Any exception stops the rest of the setup, leaves the fields assigned so
                        // far in place, and is only logged.
                        CatalogueEpisodeItemExtendedInformation episode = activity.webClient.gson.fromJson(result.toString(), CatalogueEpisodeItemExtendedInformation.class);

                        activity.episodeItemInfo = episode;
                        String streamUrl = "";
                        activity.subtitles = episode.getSubtitles();

                        // The premium flag wins over everything. Otherwise a valid SVOD account
                        // gets the SVOD stream, and everyone else gets the free stream.
                        if (playPremium) {
                            streamUrl = episode.getEpisodePremiumStreaming();
                        } else if (activity.user3 != null && activity.user3.isAccountValidSVOD()) {
                            streamUrl = episode.getEpisodeSVODStreaming();
                        } else {
                            streamUrl = episode.getEpisodeFreeStreaming();
                        }
                        activity.contentUri = Uri.parse(streamUrl);
                        // A URL containing "m3u8" gets type 2, anything else type 0. These match
                        // ExoPlayer's C.TYPE_HLS and C.TYPE_DASH values. Only type 0 reads a token
                        // and kid from the URL query.
                        activity.contentType = streamUrl.contains("m3u8") ? 2 : 0;
                        if (activity.contentType == 0) {
                            // The token parameter carries "Bearer=" and is rewritten into header
                            // form, e.g. token=Bearer=abc becomes "Bearer abc"; replace changes
                            // every occurrence.
                            activity.authToken = activity.contentUri.getQueryParameter("token").replace("Bearer=", "Bearer ");
                            activity.kid = activity.contentUri.getQueryParameter("kid");
                        }
                        activity.showImageFileName = episode.getTrueImageUrl();
                        activity.titleText = episode.getShow().getName() + " " + episode.getNumero();
                        activity.seasonTitle = episode.getSeason().getName();
                        activity.showId = episode.getShow().getIdShowItem();
                        activity.episodeId = episode.getId();
                        activity.requestedEpisodeId = episode.getId();
                        // Converts the server duration from seconds to milliseconds, e.g. 1440
                        // becomes 1,440,000.
                        activity.episodeDuration = episode.getDuration().intValue() * 1000;
                        activity.playtime = episode.getPlayTime();
                        // playVideo receives the server's episode and show ids stored just above,
                        // not the constructor's episodeId.
                        activity.playVideo(mActivity, activity.contentUri, activity.episodeId, activity.showId, episode.getSubtitles());
                        activity.updateActionBarTitle();
                        activity.applySubtitleStyle();

                        // Starting from the beginning ignores any saved progress.
                        if (startFromBeginning)
                            activity.playbackPosition = 0;
                        else {
                            // Takes the larger of the caller's playtime and the server's. Example:
                            // duration 1,440,000 and position 1,400,000 give 1,400,000 * 100 /
                            // 1,440,000 = 97 in integer division, which is over 95. The remaining
                            // 40,000 ms is within 180,000, so playback restarts at 0. The duration
                            // > 0 test keeps the division from dividing by zero.
                            activity.playbackPosition = Math.max(playtime, activity.playtime);
                            // Start over when the episode was almost finished
                            if (duration > 0 && (activity.playbackPosition * 100) / duration > 95 && duration - activity.playbackPosition <= 3 * 60 * 1000) {
                                activity.playbackPosition = 0;
                            }
                        }
                        // resumePosition starts equal to the position just decided.
                        activity.resumePosition = activity.playbackPosition;
                        activity.isFavorite = episode.getShow().isFollowedByMe();
                        activity.updateFavoriteButton();
                        activity.watchlistShowId = episode.getShow().getIdShowItem();
                        // A fresh player is built in both cases; an existing one is released and
                        // cleared first. The leap messages below need activity.player to be
                        // non-null after this.
                        if (activity.player == null) {
                            activity.initializePlayer(true);
                        } else {
                            activity.player.release();
                            activity.player = null;
                            activity.initializePlayer(true);
                        }

                        if (activity.episodeItemInfo != null) {
                            // Each leap gets its own player message, fired when playback reaches
                            // the leap's start.
                            for (final ParsedLeaps leaps : activity.episodeItemInfo.getParsedLeaps()) {

                                // Shows the skip button when playback reaches the start of the leap
                                PlayerMessage message = activity.player.createMessage(new PlayerMessage.Target() {
                                    @Override
                                    public void handleMessage(int messageType, @Nullable Object payload) {
                                        // The button text comes from the leap type. Tapping it
                                        // seeks to the leap end, e.g. an end of 175.5 s seeks to
                                        // 175,500 ms. The other control layers are hidden so only
                                        // the leap button shows.
                                        activity.leapsButton.setText(ParsedLeaps.getParsedLeapsTypeStrByType(activity, leaps.getType()));
                                        activity.leapsButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // By the time the button is tapped the player may
                                                // have been released, so a null player just ignores
                                                // the tap.
                                                if (activity.player != null) {
                                                    activity.player.seekTo(Math.round(leaps.getEnd() * 1000.0));
                                                    activity.hideControls();
                                                }
                                            }
                                        });
                                        activity.playerOverlay.setVisibility(View.GONE);
                                        activity.controlsRoot.setVisibility(View.GONE);
                                        activity.mediaControllerBottom.setVisibility(View.GONE);
                                        activity.mediaControllerLeaps.setVisibility(View.VISIBLE);
                                        activity.leapsButton.setVisibility(View.VISIBLE);
                                        activity.playerView.hideController();
                                        activity.hideSystemUi();
                                    }
                                });
                                // A start of 85.2 s gives a message position of 85,200 ms.
                                message.setPosition(Math.round(leaps.getStart() * 1000.0));
                                // Handler() binds to the Looper of the thread running this
                                // callback, so handleMessage runs on that thread.
                                message.setHandler(new Handler());
                                message.send();
                            }
                        }

                        // Analytics uses the constructor's episodeId, while the fields above use
                        // the id from the reply.
                        AnalyticsEvents.logEpisodeView(episodeId, episode.getSeason().getIdSeason(), episode.getShow().getIdShowItem(), episode.getTitle(),
                                episode.getShow().getName(), episode.getSeason().getName());

                        // The text of every non-icon tag passed in the intent extra "episodeTags"
                        // is sent to the next-episode query. With no tags, an empty array is sent.
                        ArrayList<String> tagNames = new ArrayList<>();
                        ArrayList<Tags> tags = new ArrayList<>();
                        if (activity.getIntent().getExtras().get("episodeTags") != null) {
                            tags = (ArrayList<Tags>) Tools.cast(activity.getIntent().getExtras().get("episodeTags"));
                        }
                        if (tags != null && tags.size() > 0) {
                            for (Tags tag : tags) {
                                if (!tag.isIcon()) {
                                    tagNames.add(tag.getText());
                                }
                            }
                        }
                        // Both neighbour requests start together, and their replies can arrive in
                        // either order. Each button is disabled and dimmed to 0.3 alpha first, and
                        // re-enabled only when a non-null episode parses.
                        activity.webClient.getNextEpisode(activity.showId, activity.episodeId, tagNames.toArray(new String[0]), new WebCallback() {
                            public void onResult(WelleliaWebClient.NetworkStatus status, String errorStr, String result) {
                                activity.nextButton.setEnabled(false);
                                activity.nextButton.setAlpha(0.3f);
                                if (status != OK) {
                                    Log.d("PlayerActivity", "getNextEpisode failed : " + errorStr);
                                } else {
                                    Log.d("PlayerActivity", "getNextEpisode succeed.");

                                    try {
                                        activity.nextEpisode = activity.webClient.gson.fromJson(result.toString(), SmallEpisodeViewModel.class);
                                        if (activity.nextEpisode != null) {
                                            activity.nextButton.setEnabled(true);
                                            activity.nextButton.setAlpha(1f);
                                        }

                                    } catch (Exception e) {
                                        if (e.getLocalizedMessage() != null) {
                                            Log.e("PlayerActivity", e.getLocalizedMessage());
                                        }
                                    }

                                }
                            }
                        });
                        // Same pattern as the next button, using previousEpisode; this request
                        // does not send the show id or tags.
                        activity.webClient.getPreviousEpisode(activity.episodeId, new WebCallback() {
                            public void onResult(WelleliaWebClient.NetworkStatus status, String errorStr, String result) {
                                if (activity.previousButton != null) {
                                    activity.previousButton.setEnabled(false);
                                    activity.previousButton.setAlpha(0.3f);
                                }
                                if (status != OK) {
                                    Log.d("PlayerActivity", "getPreviousEpisode failed : " + errorStr);
                                } else {
                                    Log.d("PlayerActivity", "getPreviousEpisode succeed.");

                                    try {
                                        activity.previousEpisode = activity.webClient.gson.fromJson(result.toString(), SmallEpisodeViewModel.class);
                                        if (activity.previousEpisode != null) {
                                            activity.previousButton.setEnabled(true);
                                            activity.previousButton.setAlpha(1f);
                                        }

                                    } catch (Exception e) {
                                        if (e.getLocalizedMessage() != null) {
                                            Log.e("PlayerActivity", e.getLocalizedMessage());
                                        }
                                    }

                                }
                            }
                        });
                    } catch (Exception e) {
                        // Setup failures are only logged; the user sees no dialog from this path.
                        if (e.getLocalizedMessage() != null) {
                            Log.e("PlayerActivity", e.getLocalizedMessage());
                        }
                    }
                }
            }
        }
    }
}
