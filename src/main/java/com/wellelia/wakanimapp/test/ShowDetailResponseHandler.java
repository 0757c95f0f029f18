/*
 * Turns the JSON reply of a show-detail web request into the screen state of a
 * ShowDetailFragment2, whose views and fields it writes to directly. On an OK status it parses the
 * body into a PublicCollectionModel and fills the header, title, rating, synopsis, spotlight,
 * continue-watching row, resume button and season picker, then logs a catalog view. Other statuses
 * end in a geo-restriction dialog, an error toast when refreshing, or a retry dialog; the
 * bad-request status changes nothing beyond the shared view reset. The supplied ActionCallback is
 * told of completion after whichever path ran.
 */
package com.wellelia.wakanimapp.test;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.ui.toast.Toaster;
import app.view.Tools;
import app.core.base.callbacks.ActionCallback;

import com.squareup.picasso.Picasso;
import com.wellelia.wakanimapp.common.models.FullShowExtended;
import com.wellelia.wakanimapp.common.models.PublicCollectionEpisodeItem;
import com.wellelia.wakanimapp.common.models.PublicCollectionModel;
import com.wellelia.wakanimapp.common.models.PublicCollectionSeason;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import wakanimapp.presetool.R;

/**
 * Handles the show detail API response.
 */
class ShowDetailResponseHandler implements WebCallback
{

    /**
     * Fragment whose views, fields and helpers are read and written throughout onResult; the
     * handler holds no view state of its own.
     */
    final ShowDetailFragment2 fragment;

    /**
     * True when the request reloads an already shown screen; it picks a toast rather than a
     * blocking retry dialog on failure.
     */
    final boolean refresh;

    /**
     * Called exactly once at the end of onResult, whatever the status and even when the activity
     * is gone.
     */
    final ActionCallback callback;

    ShowDetailResponseHandler( ShowDetailFragment2 fragment, boolean refresh,
                               ActionCallback callback )
    {
        this.fragment = fragment;
        this.refresh = refresh;
        this.callback = callback;
    }

    /**
     * Runs on the web client's callback; every UI step is guarded by the activity check so a
     * closed screen is left untouched.
     */
    @Override
    public void onResult( WelleliaWebClient.NetworkStatus status, String operation, String jsonResult )
    {
        // When the activity is null or finishing, all UI work is skipped and control falls through
        // to callback.onComplete.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
        {
            // The loader is hidden and the empty message and retry button shown before the status
            // is checked, so every failure branch leaves a retry path on screen.
            fragment.emptyLoaderView.setVisibility(View.GONE);
            fragment.emptyMessageText.setVisibility(View.VISIBLE);
            fragment.emptyTryAgainButton.setVisibility(View.VISIBLE);

            if (status == WelleliaWebClient.NetworkStatus.OK)
            {
                if (fragment.getActivity() != null && fragment.getContext() != null)
                {
                    AppUtils dialogHelper = fragment.dialogHelper;

                    // If content cannot be shown, the detail views are still populated below but
                    // the wrapper stays hidden behind the empty layout.
                    if (Tools.canShowContent(fragment.getActivity()))
                    {
                        fragment.detailWrapper.setVisibility(View.VISIBLE);
                        fragment.emptyLayout.setVisibility(View.GONE);
                    }

                    try
                    {

                        // A null jsonResult throws NullPointerException here, and any parse
                        // failure also throws; both are caught below, skipping the rest of the
                        // update.
                        PublicCollectionModel showDetail = fragment
                                .webClient.gson.fromJson(
                                        jsonResult.toString(),
                                        PublicCollectionModel.class
                                );
                        FullShowExtended show = showDetail.getShow();

                        // The poster loads asynchronously with a portrait placeholder; the handler
                        // and show are passed to CollectionPosterLoadCallback for when the load
                        // finishes.
                        Picasso.get()
                                .load(show.getTrueHQImageUrl(true))
                                .placeholder(ContextCompat.getDrawable(fragment.activity,
                                        R.drawable.ic_placeholder_portrait))
                                .into(fragment.headerImage, new CollectionPosterLoadCallback(this, show));

                        // The watchlist flag must be set before updateWatchlistIcon so the icon
                        // reflects the loaded state.
                        fragment.isInWatchlist = show.isFollowedByMe();
                        fragment.updateWatchlistIcon();

                        fragment.titleText.setText(show.getName());

                        // The hosting activity must be a WelleliaActivity for the typeface casts;
                        // otherwise a ClassCastException ends the update through the catch block.
                        fragment.titleText.setTypeface(((WelleliaActivity) fragment.activity).mediumTypeface);

                        fragment.ratingBar.setRating(show.getRating());

                        fragment.ratingBar.setOnTouchListener(new ShowTouchListener(this, show));

                        // The season count is passed twice: once to pick the plural form and once
                        // as the format argument, so 1 selects the singular text and 3 the plural
                        // text containing 3.
                        fragment.seasonNumberText.setText(
                                fragment.getResources().getQuantityString(R.plurals.nbSeasons,
                                        showDetail.getNbSeasons(), showDetail.getNbSeasons())
                        );
                        fragment.seasonNumberText.setTypeface(((WelleliaActivity) fragment.activity).regularTypeface);

                        fragment.descriptionText.setTypeface(((WelleliaActivity) fragment.activity).regularTypeface);

                        // Render the synopsis as HTML
                        final String synopsisDescription = (show.getSynopsis());
                        // The HTML is parsed whenever the synopsis is non-null, but an empty
                        // string still hides the view in the branch below.
                        Spanned textSpanHTML = synopsisDescription != null ? Html.fromHtml(synopsisDescription) : null;

                        if (synopsisDescription != null && synopsisDescription.length() > 0)
                        {
                            fragment.descriptionText.setText(textSpanHTML);
                            fragment.descriptionText.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            fragment.descriptionText.setVisibility(View.GONE);
                        }


                        fragment.spotlightText.setTypeface(((WelleliaActivity) fragment.activity).mediumTypeface);
                        // Spotlight text shows only when it is non-empty and its end date is
                        // either absent or still in the future; with an end date of yesterday and
                        // text present it is hidden.
                        if ((show.getSpotLightEnd() != null &&
                                show.getSpotLightEnd().after(new Date()) ||
                                show.getSpotLightEnd() == null) &&
                                show.getSpotLight() != null &&
                                !show.getSpotLight().isEmpty())
                        {
                            fragment.spotlightText.setVisibility(View.VISIBLE);
                            fragment.spotlightText.setText(show.getSpotLight());
                        }
                        else
                        {
                            fragment.spotlightText.setVisibility(View.GONE);
                        }

                        // Scratch list reused by all three episode scans below, so its value after
                        // each scan means nothing to the next.
                        ArrayList<PublicCollectionEpisodeItem> episodes = null;

                        boolean isNextEpisodeToSeePresentOnCurrentShow = false;
                        // Searches every season for the next-episode id; seasons with a null
                        // episode list are skipped and the loop keeps running after a match.
                        if (show.isContinueWatching()
                                && show.getNextEpisodeToSee() != null)
                        {
                            for (PublicCollectionSeason tempSeason :
                                    showDetail.getSeasons())
                            {
                                episodes = tempSeason.getCollectionEpisodes();
                                if (episodes == null)
                                {
                                    continue;
                                }
                                for (PublicCollectionEpisodeItem tempEpisode :
                                        episodes)
                                {
                                    if (tempEpisode.getEpisodeId() ==
                                            show.getNextEpisodeToSee().getEpisodeId())
                                    {
                                        isNextEpisodeToSeePresentOnCurrentShow = true;
                                    }
                                }
                            }
                        }

                        // The continue-watching row appears only when the server's next episode is
                        // actually listed in this show's seasons.
                        if (show.isContinueWatching() &&
                                show.getNextEpisodeToSee() != null &&
                                isNextEpisodeToSeePresentOnCurrentShow)
                        {
                            fragment.continueWatchingLayout.setVisibility(View.VISIBLE);
                            // Builds text such as "Season 2 : <episode_for_title> 5" from the next
                            // episode's season name and number.
                            fragment.continueWatchingText.setText(
                                    show.getNextEpisodeToSee().getSeason().getName()
                                            + " : " + fragment.getContext().
                                            getString(R.string.episode_for_title) +
                                            " " + show.getNextEpisodeToSee().getEpisodeNumber());

                            int progressWatching = 0;

                            // Progress stays 0 when the next episode is a fresh continuation;
                            // otherwise the saved progress of the partly watched episode is shown,
                            // for example 40.
                            if (!show.isContinueWatchingNextEpisode())
                            {
                                progressWatching = show.getProgressNextEpisode();
                            }

                            fragment.continueWatchingProgress.setProgress(progressWatching);
                        }
                        else
                        {
                            fragment.continueWatchingLayout.setVisibility(View.GONE);
                        }

                        // Find the first episode of the show available
                        PublicCollectionEpisodeItem firstEpisodeAvailable = null;
                        // Seasons are sorted in place with CollectionSeasonStartDateComparator,
                        // then the first active one in that order becomes the default season.
                        ArrayList<PublicCollectionSeason> seasons =
                                showDetail.getSeasons();
                        if (seasons != null)
                        {
                            Collections.sort(seasons, new CollectionSeasonStartDateComparator(this));
                            PublicCollectionSeason lastSeasonAvailable = null;
                            for (PublicCollectionSeason season : seasons)
                            {
                                if (season.isActive())
                                {
                                    // The first active season becomes the default season
                                    lastSeasonAvailable = season;
                                    break;
                                }
                            }
                            if (lastSeasonAvailable != null)
                            {
                                episodes = lastSeasonAvailable.getCollectionEpisodes();
                                if (episodes != null)
                                {
                                    // Order episodes within the first active season
                                    Collections.sort(
                                            episodes,
                                            new CollectionEpisodeNumberComparator(this));
                                    // After sorting by CollectionEpisodeNumberComparator, the
                                    // first active episode of that season is the fallback play
                                    // target; it stays null if none is active.
                                    for (PublicCollectionEpisodeItem episode : episodes)
                                    {
                                        if (episode.isActive())
                                        {
                                            firstEpisodeAvailable = episode;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Second scan across all seasons confirming that the fallback episode's id
                        // is present; it runs only when a fallback was found.
                        boolean isFirstEpisodeToSeePresentOnCurrentShow = false;
                        if (firstEpisodeAvailable != null)
                        {
                            for (PublicCollectionSeason tempSeason :
                                    showDetail.getSeasons())
                            {
                                episodes = tempSeason.getCollectionEpisodes();
                                if (episodes == null)
                                {
                                    continue;
                                }
                                for (PublicCollectionEpisodeItem tempEpisode :
                                        episodes)
                                {
                                    if (tempEpisode.getEpisodeId() ==
                                            firstEpisodeAvailable.getEpisodeId())
                                    {
                                        isFirstEpisodeToSeePresentOnCurrentShow = true;
                                    }
                                }
                            }
                        }

                        // Defaults to the play label; continue or resume replaces it only when the
                        // show has a next episode to see.
                        String buttonText = fragment.getContext().
                                getString(R.string.resume_watching_play);

                        if (show.isContinueWatching() && show.getNextEpisodeToSee() != null)
                        {
                            if (show.isContinueWatchingNextEpisode())
                            {
                                buttonText = fragment.getActivity().
                                        getString(R.string.resume_watching_continue);
                            }
                            else
                            {
                                buttonText = fragment.getActivity().
                                        getString(R.string.resume_watching_resume);
                            }
                        }

                        // The button shows when either the next episode or the fallback episode
                        // was found in the seasons, so firstEpisodeAvailable may be null when only
                        // the next episode qualifies.
                        if ((show.getNextEpisodeToSee() != null && isNextEpisodeToSeePresentOnCurrentShow) ||
                                (firstEpisodeAvailable != null && isFirstEpisodeToSeePresentOnCurrentShow))
                        {
                            fragment.resumeWatchingButton.setVisibility(View.VISIBLE);
                            fragment.resumeWatchingButton.setText(buttonText);
                            //Only add listener when the button is displayed
                            fragment.resumeWatchingButton.setOnClickListener(
                                    new ResumeButtonClickListener(this, show, firstEpisodeAvailable));
                        }
                        else
                        {
                            fragment.resumeWatchingButton.setVisibility(View.GONE);
                        }

                        // Build seasons
                        fragment.seasons = showDetail.getSeasons();

                        // The season picker is built only when at least one season exists; a null
                        // list would throw here and be caught below.
                        if (!fragment.seasons.isEmpty())
                        {
                            fragment.seasonText.setVisibility(View.GONE);


                            ArrayList<String> seasonsString = new ArrayList<String>();
                            ArrayList<PublicCollectionSeason> seasonsToRemove =
                                    new ArrayList<PublicCollectionSeason>();
                            // Partitions seasons into those with at least one bought episode,
                            // whose names feed the picker, and those to drop.
                            for (PublicCollectionSeason season : fragment.seasons)
                            {
                                if (season.getNbTotalEpisodesBought() > 0)
                                {
                                    seasonsString.add(season.getName());
                                }
                                else
                                {
                                    seasonsToRemove.add(season);
                                }
                            }

                            // Removal happens after the loop because removing from the list while
                            // iterating it would throw ConcurrentModificationException.
                            for (PublicCollectionSeason season : seasonsToRemove)
                            {
                                fragment.seasons.remove(season);
                            }

                            // Names stay in the same order as the filtered fragment.seasons, so a
                            // picker position maps to the same index in that list.
                            ArrayAdapter<String> seasonsArrayAdapter = new ArrayAdapter<>(
                                    fragment.getContext(),
                                    android.R.layout.simple_dropdown_item_1line,
                                    seasonsString.toArray(new String[seasonsString.size() - 1]));


                            // selectedSeasonIndex indexes the filtered list and must be below its
                            // size; an out-of-range index throws and is caught, leaving the
                            // spinner and episodes unset.
                            fragment.seasonSpinner.setText
                                    (fragment.seasons.get(fragment.selectedSeasonIndex).getName());
                            fragment.seasonSpinner.setAdapter(seasonsArrayAdapter);
                            fragment.seasonSpinner.setVisibility(View.VISIBLE);


                            // Refresh the episode list for the selected season
                            fragment.refreshEpisodes();
                            // Clearing focus after setting the adapter keeps the dropdown from
                            // opening on its own.
                            fragment.seasonSpinner.clearFocus();

                        }

                        // Logged only after the whole render succeeded; an exception earlier skips
                        // it.
                        AnalyticsEvents.logCatalogItemView(show.getIdShowItem(),
                                show.getName());

                    }
                    catch (Exception ex)
                    {
                        // Failures are only logged, and only when the exception carries a message;
                        // the screen keeps whatever was set before the exception.
                        if (ex.getLocalizedMessage() != null)
                        {
                            Log.e("ShowDetailFragment", ex.getLocalizedMessage());
                        }
                    }
                }
            }
            else if (status == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST)
            {
            }
            else if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED)
            {
                // Geo-restricted content gets a dialog whose dismiss listener closes the screen
                // instead of offering a retry.
                AlertDialog.Builder dialogBuilder = AppUtils.createGeoRestrictedDialog(fragment.getActivity(),
                        new DismissAndFinishClickListener(this));

                dialogBuilder.show();
            }
            else
            {
                // On a refresh the existing content stays and a long toast reports the failure; on
                // a first load a dialog offers retry or dismiss-and-finish.
                if (this.refresh)
                {
                    // If we are refreshing data, show an error toast
                    Toaster.getInstance()
                            .show(
                                    fragment.getContext(),
                                    fragment.getContext().getResources().getString(
                                            R.string.data_not_refresh_problem
                                    ),
                                    Toast.LENGTH_LONG);

                }
                else
                {
                    // ConfirmClickListener handles the retry choice and
                    // DismissAndFinishClickListener the dismissal.
                    AlertDialog.Builder dialogBuilder = AppUtils.createRetryDialog(
                            fragment.getActivity(),
                            new ConfirmClickListener(this),
                            new DismissAndFinishClickListener(this));

                    dialogBuilder.show();
                }
            }
        }

        // Reached on every path, including when the activity was gone or an exception was caught,
        // so callers can always stop their loading state.
        this.callback.onComplete();
    }

}
