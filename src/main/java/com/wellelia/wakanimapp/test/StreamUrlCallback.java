/*
 * Handles the reply to a stream request for an episode. On success it parses the episode JSON,
 * stores the episode info and subtitles on the VideoActivity, and hands playVideo a stream Uri
 * rewritten to exclude the audio-only variant. Unlike the full episode load, it sets no position
 * or titles and does not rebuild the player. On failure, restricted sharing closes the activity
 * through a dialog, and forbidden tries a subscription reactivation followed by playEpisode. Every
 * other failure only shows a toast.
 */
package com.wellelia.wakanimapp.test;

import static com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient.NetworkStatus.NETWORK_FORBIDDEN;
import static com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient.NetworkStatus.NETWORK_IS_RESTRICTINGSHARING;
import static com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient.NetworkStatus.OK;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import app.ui.toast.Toaster;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import wakanimapp.presetool.R;

/**
 * The stored arguments are used only by the reactivation retry.
 */
class StreamUrlCallback implements WebCallback {
    final VideoActivity activity;
    final Activity mActivity;
    final int episodeId;
    final int duration;
    final int playtime;
    final boolean playPremium;

    StreamUrlCallback(VideoActivity activity, Activity mActivity, final int episodeId, final int duration, final int playtime, final boolean playPremium) {
        this.activity = activity;
        this.mActivity = mActivity;

        this.episodeId = episodeId;
        this.duration = duration;
        this.playtime = playtime;
        this.playPremium = playPremium;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String errorStr, String result) {
        if (activity != null && !activity.isFinishing()) {
            if (status != OK) {
                if (status == NETWORK_IS_RESTRICTINGSHARING)
                    AppUtils.createRestrictedSharingDialog(mActivity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }).show();
                else if (status == NETWORK_FORBIDDEN) {
                    // After a successful reactivation, playback restarts through playEpisode with
                    // hostActivity and the original values; a failed reactivation only shows a
                    // toast.
                    activity.webClient.reactivateSubscription(episodeId, new WebCallback() {
                        public void onResult(WelleliaWebClient.NetworkStatus status, String errorStr, String result) {
                            if (mActivity != null && !mActivity.isFinishing()) {
                                if (status != OK) {
                                    if (activity.getApplicationContext() != null) {
                                        Toaster.getInstance().show(activity.getApplicationContext(), activity.getApplicationContext().getResources().getString(R.string.dialog_request_fail_desc), Toast.LENGTH_LONG);
                                    }
                                } else {
                                    activity.playEpisode(activity.hostActivity, episodeId, duration, playtime, null, playPremium, false, false);
                                }
                            }
                        }
                    });
                } else {
                    // This covers bad requests, geo restriction and every other failure: no
                    // dialog, just a long toast.
                    if (activity.getApplicationContext() != null) {
                        Toaster.getInstance().show(activity.getApplicationContext(), activity.getApplicationContext().getResources().getString(R.string.dialog_request_fail_desc), Toast.LENGTH_LONG);
                    }
                }
            } else {
                if (activity != null && !activity.isFinishing()) {
                    try {
                        CatalogueEpisodeItemExtendedInformation episode = activity.webClient.gson.fromJson(result.toString(), CatalogueEpisodeItemExtendedInformation.class);
                        activity.episodeItemInfo = episode;
                        String streamUrl = "";
                        activity.subtitles = episode.getSubtitles();
                        // There is no free-stream option here: any request without the premium
                        // flag uses the SVOD stream.
                        if (playPremium)
                            streamUrl = episode.getEpisodePremiumStreaming();
                        else
                            streamUrl = episode.getEpisodeSVODStreaming();
                        // Ask for the m3u8 format explicitly without the audio-only variant
                        Uri subTitleUri = Uri.parse(streamUrl.replace("%28format%3Dm3u8-aapl%29", "%28format%3Dm3u8-aapl%2Caudio-only%3Dfalse%29"));

                        // The ids passed here come from the parsed reply, not from the
                        // constructor.
                        activity.playVideo(mActivity, subTitleUri, episode.getId(), episode.getShow().getIdShowItem(), episode.getSubtitles());
                    } catch (Exception e) {
                        // A parse error or a missing field stops playback setup and is only
                        // logged.
                        if (e.getLocalizedMessage() != null) {
                            Log.e("PlayerActivity", e.getLocalizedMessage());
                        }
                    }
                }
            }
        }
    }
}
