/*
 * Fills the show detail screen from the server's reply about one show. On an OK status it parses
 * the JSON into a FullShowExtended and sets the header views: poster, title, rating, season count,
 * synopsis, spotlight, the continue-watching block and the play button. It then builds the season
 * dropdown. The play listener, poster fallback, rating touch handler and both comparators receive
 * this object and reach the fragment through its fragment field. For every status, even when the
 * activity is gone, it ends by calling the fragment's loadEpisodes with the completion callback.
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

import app.core.base.callbacks.ActionCallback;
import app.view.Tools;
import app.ui.toast.Toaster;

import com.squareup.picasso.Picasso;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItem;
import com.wellelia.wakanimapp.common.models.CatalogueSeason;
import com.wellelia.wakanimapp.common.models.FullShowExtended;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import wakanimapp.presetool.R;

class ShowDetailCallback implements WebCallback
{
    final ShowDetailFragment fragment;
    /**
     * When true, this reply refreshes a screen that already has content, so a failed request shows
     * only a short toast instead of the retry-or-exit dialog.
     */
    final boolean refresh;
    final ActionCallback actionCallback;

    ShowDetailCallback(ShowDetailFragment fragment, boolean refresh, ActionCallback actionCallback) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.actionCallback = actionCallback;
    }

    @Override
    public void onResult(final WelleliaWebClient.NetworkStatus status, String url, final String jsonResult)
    {
        // Only update the views while the activity is alive
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
        {
            // Hide loader
            fragment.loaderEmpty.setVisibility(View.GONE);
            // Set before branching on status, so each failure path leaves the empty message and
            // the try-again button on screen.
            fragment.messageEmpty.setVisibility(View.VISIBLE);
            fragment.emptyTryAgainButton.setVisibility(View.VISIBLE);

            if (status == WelleliaWebClient.NetworkStatus.OK)
            {
                if (fragment.activity != null && fragment.getContext() != null)
                {
                    // Switch from the empty layout to the detail layout
                    if (Tools.canShowContent(fragment.getActivity()))
                    {
                        fragment.detailWrapper.setVisibility(View.VISIBLE);
                        fragment.emptyLayout.setVisibility(View.GONE);
                    }

                    try
                    {
                        // Any exception from here on, such as a parse failure, is caught below and
                        // stops filling the remaining views. Views already set keep their new
                        // values.
                        FullShowExtended show = fragment.webClient.gson.fromJson(jsonResult.toString(), FullShowExtended.class);
                        final FullShowExtended fShow = show;

                        // Images from picasso
                        Picasso.get().load(show.getTrueHQImageUrl(true))
                                .placeholder(ContextCompat.getDrawable(fragment.activity, R.drawable.ic_placeholder_portrait))
                                .fit().into(fragment.headerImage, new PosterLoadCallback(this, show));

                        // Header data
                        fragment.inWatchlist = show.isFollowedByMe();
                        // updateWatchlistIcon reads inWatchlist, so the flag must be assigned
                        // first.
                        fragment.updateWatchlistIcon();
                        fragment.titleText.setText(show.getName());
                        // These casts require the fragment's activity to be a WelleliaActivity,
                        // whose shared typefaces are reused for all header texts.
                        fragment.titleText.setTypeface(((WelleliaActivity) fragment.activity).mediumTypeface);
                        fragment.ratingBar.setRating(show.getRating());
                        fragment.ratingBar.setOnTouchListener(new PosterTouchListener(this, fShow));
                        // The season count is passed twice: once as the quantity that picks the
                        // plural form, and once as the number formatted into the text.
                        fragment.seasonNumberText.setText(fragment.getResources().getQuantityString(R.plurals.nbSeasons, show.getNbSeasons(),  show.getNbSeasons()));
                        fragment.seasonNumberText.setTypeface(((WelleliaActivity) fragment.activity).regularTypeface);

                        fragment.descriptionText.setTypeface(((WelleliaActivity) fragment.activity).regularTypeface);
                        String description = show.getSynopsis();

                        // The synopsis is converted from HTML markup into styled text. It is used
                        // only when it has at least one character; a null or empty synopsis hides
                        // the view.
                        Spanned spanned = description != null ? Html.fromHtml(description) : null;

                        if(description != null && description.length() > 0){
                            fragment.descriptionText.setText(spanned);
                            fragment.descriptionText.setVisibility(View.VISIBLE);
                        }else{
                            fragment.descriptionText.setVisibility(View.GONE);
                        }

                        fragment.spotlightText.setTypeface(((WelleliaActivity) fragment.activity).mediumTypeface);

                        // The spotlight is live when it has no end date or its end date is still
                        // ahead. For example, an end date of yesterday hides the text even if a
                        // spotlight string exists. A live spotlight still needs non-empty text to
                        // be shown.
                        if((show.getSpotLightEnd() != null && show.getSpotLightEnd().after(new Date())) || show.getSpotLightEnd() == null){
                            if(show.getSpotLight() != null && !show.getSpotLight().isEmpty()){
                                fragment.spotlightText.setVisibility(View.VISIBLE);
                                fragment.spotlightText.setText(show.getSpotLight());
                            }else{
                                fragment.spotlightText.setVisibility(View.GONE);
                            }
                        }else{
                            fragment.spotlightText.setVisibility(View.GONE);
                        }

                        if(show.isContinueWatching() && show.getNextEpisodeToSee() != null){
                            fragment.continueWatchingLayout.setVisibility(View.VISIBLE);
                            // The label is the season name, then " : ", then the localized episode
                            // word and the episode number.
                            fragment.continueWatchingText.setText(show.getNextEpisodeToSee().getSeason().getName() + " : " + fragment.getContext().getString(R.string.episode_for_title) + " " + show.getNextEpisodeToSee().getEpisodeNumber());
                            int progress = 0;
                            // When isContinueWatchingNextEpisode() is true the bar stays at 0.
                            // Otherwise it shows getProgressNextEpisode().
                            if(!show.isContinueWatchingNextEpisode()){progress = show.getProgressNextEpisode();}
                            fragment.continueWatchingProgress.setProgress(progress);
                        }else{
                            fragment.continueWatchingLayout.setVisibility(View.GONE);
                        }

                        //Determine the first available episode
                        ArrayList<CatalogueSeason> seasons = show.getSeasons();
                        CatalogueEpisodeItem firstEpisode = null;

                        if(seasons != null) {
                            // Sorts the list returned by getSeasons() in place, so the first
                            // active season found next is the earliest-starting active one.
                            Collections.sort(seasons, new SeasonStartDateComparator(this));

                            CatalogueSeason firstActiveSeason = null;
                            for (CatalogueSeason season : seasons) {
                                if (season.isActive()) {
                                    firstActiveSeason = season;
                                    break;
                                }
                            }

                            // Take the first active episode visible to the user
                            if (firstActiveSeason != null) {
                                ArrayList<CatalogueEpisodeItem> episodesTemp = firstActiveSeason.getEpisodes();
                                if (episodesTemp != null) {
                                    // Order the episodes by their number
                                    Collections.sort(episodesTemp, new EpisodeNumberComparator(this));
                                    for (CatalogueEpisodeItem episodeItem : episodesTemp) {
                                        // Inactive or hidden episodes are skipped. firstEpisode
                                        // becomes the lowest-numbered episode that is both active
                                        // and visible, and stays null when none qualifies or no
                                        // season is active.
                                        if (!episodeItem.isActive() || !episodeItem.isVisibleForEndUser()) {
                                            continue;
                                        }
                                        firstEpisode = episodeItem;
                                        break;
                                    }
                                }
                            }
                        }

                        // The default label is the play text. With a continue-watching next
                        // episode it becomes the continue text when
                        // isContinueWatchingNextEpisode() is true, and the resume text otherwise.
                        String playButtonText = fragment.getContext().getString(R.string.resume_watching_play);
                        if(show.isContinueWatching() && show.getNextEpisodeToSee() != null){
                            playButtonText = show.isContinueWatchingNextEpisode() ? fragment.getActivity().getString(R.string.resume_watching_continue) : fragment.getActivity().getString(R.string.resume_watching_resume);
                        }

                        // The button is hidden only when there is neither a next episode nor a
                        // first playable episode. This is why ContinueWatchingClickListener always
                        // has one of the two to play.
                        if (show.getNextEpisodeToSee() == null && firstEpisode == null) {
                            fragment.resumeWatchingButton.setVisibility(View.GONE);
                        }else {
                            fragment.resumeWatchingButton.setVisibility(View.VISIBLE);

                            fragment.resumeWatchingButton.setText(playButtonText);
                            fragment.resumeWatchingButton.setOnClickListener(new ContinueWatchingClickListener(this, show, firstEpisode));
                        }

                        // Seasons
                        fragment.seasons = show.getSeasons();
                        if(!fragment.seasons.isEmpty())
                        {
                            // Hide season text
                            fragment.seasonText.setVisibility(View.GONE);

                            ArrayList<String> catalogueSeasonsItems = new ArrayList<>();
                            ArrayList<CatalogueSeason> toRemove = new ArrayList<>();
                            for(CatalogueSeason season : fragment.seasons)
                            {
                                // Seasons with no episodes are dropped so the dropdown names and
                                // fragment.seasons line up index for index. Removals are collected
                                // first and applied after the loop, because removing during a
                                // for-each over the same list would throw
                                // ConcurrentModificationException.
                                if(season.getNbTotalEpisodes() > 0)
                                {
                                    catalogueSeasonsItems.add(season.getName());
                                }
                                else
                                {
                                    toRemove.add(season);
                                }
                            }

                            for(CatalogueSeason season : toRemove)
                            {
                                fragment.seasons.remove(season);
                            }

                            ArrayAdapter<String> dropdownAdapter = new ArrayAdapter(fragment.getContext(), android.R.layout.simple_dropdown_item_1line, catalogueSeasonsItems.toArray(new String[catalogueSeasonsItems.size() - 1]));
                            // selectedSeason indexes the filtered season list, so it must be below
                            // that list's size.
                            fragment.seasonSpinner.setText(fragment.seasons.get(fragment.selectedSeason).getName());
                            fragment.seasonSpinner.setAdapter(dropdownAdapter);
                            fragment.seasonSpinner.setVisibility(View.VISIBLE);

                            fragment.reloadSeason();
                            fragment.seasonSpinner.clearFocus();
                        }
                        // Logged only when everything above succeeded; any exception skips this
                        // analytics event.
                        AnalyticsEvents.logCatalogItemView(show.getIdShowItem(), show.getName());
                    }
                    catch (Exception e)
                    {
                        // Only exceptions that carry a message are logged; others pass silently,
                        // and the screen keeps whatever was filled so far.
                        if(e.getLocalizedMessage() != null){
                            Log.e("ShowDetailFragment", e.getLocalizedMessage());
                        }
                    }
                }
            }
            else if (status == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                // Null response, nothing to show
            }
            else if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED)
            {
                // Geo-restriction gets a dialog with only an exit action, which finishes the
                // activity.
                AlertDialog.Builder builder = AppUtils.createGeoRestrictedDialog(fragment.getActivity(), new ExitAfterDismissAltListener(this));
                builder.show();
            }
            else
            {
                // refresh decides how a failure is shown. A toast keeps the existing content
                // visible, while a first load offers retry or exit.
                if (refresh)
                {
                    Toaster.getInstance().show(fragment.getContext(), fragment.getContext().getResources().getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
                }
                else
                {
                    AlertDialog.Builder builder = AppUtils.createRequestFailDialog(fragment.getActivity(), new ShowDetailRetryClickListener(this), new ExitAfterDismissListener(this));
                    builder.show();
                }
            }
        }

        // Sits outside the activity check, so episodes are requested even when the header could
        // not be filled or the activity is finishing.
        fragment.loadEpisodes(fragment.showId, actionCallback);
    }
}
