/*
 * Feeds an endlessly scrolling pager of episode slides and handles each slide's overflow menu.
 * buildPage reads the pager's layout params, the episode list and the width from setItemWidth, so
 * setEpisodes and setPager have to be called before the pager builds pages. getCount reports
 * Integer.MAX_VALUE whenever there is at least one page, and instantiateItem folds positions back
 * with modulo so the pages repeat. Menu actions go through the web client of the hosting activity.
 * On success, the removal and unfollow callbacks edit this adapter's episode list or the show's
 * follow flag.
 */
package com.wellelia.wakanimapp.test.home;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.EpisodeDetailActivity;
import com.wellelia.wakanimapp.test.ShowDetailActivity;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.override.ExtendedEpisodeSlide;
import com.wellelia.wakanimapp.test.override.EpisodeSliderView;
import com.wellelia.wakanimapp.test.override.EpisodeSliderView.DownloadStateUpdater;
import com.wellelia.wakanimapp.test.override.EpisodeSliderView.EpisodeActionListener;
import com.wellelia.wakanimapp.test.override.InfiniteViewPager;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.util.ArrayList;
import java.util.Arrays;

import wakanimapp.presetool.R;

public class EpisodePagerAdapter2 extends EpisodePagerBase implements DownloadStateUpdater, EpisodeActionListener {


    /**
     * Package-visible because RemoveFromListCallback removes entries from it directly after a
     * successful request and then calls notifyDataSetChanged.
     */
    ArrayList<CatalogueEpisodeItemExtendedInformation> episodes;
    /**
     * One flag per episode, all false after setEpisodes; the same array goes to every slide built
     * by buildPage, so all slides share one selection state.
     */
    private Boolean selectedFlags[];
    /**
     * Created by setEpisodes with one empty slot per episode and passed, as the same array, to
     * every slide.
     */
    private Animator.AnimatorListener animationListeners[];

    private InfiniteViewPager pager;
    /**
     * Called by RemoveFromListCallback with the new episode count after a removal; may stay null,
     * in which case nothing is told.
     */
    PageCountListener pageCountListener;
    /**
     * When true the overflow menu also offers removal from the list; false unless setInList
     * changes it.
     */
    private Boolean inList;
    /**
     * Has to be the hosting activity: the menu actions and the callbacks cast it to that activity
     * type to reach its web client, start screens or finish it.
     */
    Context context3;
    private LayoutInflater inflater;
    private AppUtils layoutHelper;
    private DownloadListener downloadListener;
    /**
     * Collects every tablet row built by buildPage.
     */
    private ArrayList<ExtendedEpisodeSlide> renderedRows;
    /**
     * Width of the pager in pixels; buildPage derives the pager's width and height from it.
     */
    private int itemWidth;
    private User user;

    public EpisodePagerAdapter2 (Context context, DownloadListener downloadListener, User user) {
        super(context);
        context3 = context;
        inList = false;
        this.user = user;
        renderedRows = new ArrayList<>();

        layoutHelper = new AppUtils(context3);
        inflater = (LayoutInflater) context3.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.downloadListener = downloadListener;
    }

    /**
     * Asks the server to remove the episode's show from the user's collection;
     * RemoveFromListCallback handles the reply and calls this method again when the user retries.
     */
    final void removeFromList(final CatalogueEpisodeItemExtendedInformation information) {
        WelleliaWebClient client = ((WelleliaActivity) context3).webClient;
        client.removeFromCollection(information.getShow().getIdShowItem(), new RemoveFromListCallback(this, information));
    }//removeFromList

    /**
     * followed is the current state: true sends a watchlist removal, false an addition. Each
     * callback keeps the same flag, so a retry repeats the same request.
     */
    final void updateWatchlist(final CatalogueEpisodeItemExtendedInformation information, Boolean followed) {

        WelleliaWebClient client = ((WelleliaActivity) context3).webClient;
        if (followed) {

            client.removeFromWatchlist(information.getShow().getIdShowItem(), new UnfollowCallback(this, information, followed));

        } else {

            client.addToWatchlist(information.getShow().getIdShowItem(), new EpisodeFollowCallback(this, information, followed));
        }
    }//updateWatchlist

    @Override
    public void updateDownloadView(WakaDownloadData data, ProgressBar progressBar, LottieAnimationView animationView, ImageView ivDtr) {
        // Slides report download changes here, and they go straight to the listener given at
        // construction.
        downloadListener.onDownloadUpdate(data, progressBar, animationView, ivDtr);
    }

    /**
     * Builds the overflow menu for one episode. Play, comments and information are made visible
     * every time. Watchlist items appear only when the user passes isAccountValidSVOD, with add or
     * remove chosen by the show's follow flag. List removal appears only while inList is true.
     */
    @Override
    public void onActionClick(View source, final CatalogueEpisodeItemExtendedInformation information, final View view) {
        PopupMenu popup = new PopupMenu(context3, source);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.episode_actions_menu, popup.getMenu());
        popup.getMenu().findItem(R.id.action_play).setVisible(true);
        popup.getMenu().findItem(R.id.action_commentary).setVisible(true);
        popup.getMenu().findItem(R.id.action_informations).setVisible(true);
        if(user != null && user.isAccountValidSVOD()) {
            if (information.getShow().isFollowedByMe()) {
                popup.getMenu().findItem(R.id.action_remove_watchlist).setVisible(true);
            } else {
                popup.getMenu().findItem(R.id.action_add_watchlist).setVisible(true);
            }
        }

        if (inList) {
            popup.getMenu().findItem(R.id.action_remove_from_list).setVisible(true);
        }

        // The download widgets are looked up in the slide view now, so the play action can refresh
        // them after playback starts.
        final ProgressBar progressBar = view.findViewById(R.id.pb_dtr);
        final LottieAnimationView animationView = view.findViewById(R.id.download_anim_view);
        final ImageView ivDtr = view.findViewById(R.id.iv_dtr);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_play) {
                    ((WelleliaActivity)context3).playEpisodeOrPrompt((Activity)context3,
                            information.getId(),
                            information.getPlayTime(),
                            information.getDuration(),
                            information.getTags(),
                            information.isAlreadyBought(),
                            information.isHaveFree(),
                            information.isHaveSVOD());

                    // If the download manager holds a record for this episode, it is pushed to the
                    // listener to refresh the slide's progress bar, animation and icon; without a
                    // record nothing is updated.
                    WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(information.getId());

                    if(downloadData != null){
                        downloadListener.onDownloadUpdate(downloadData, progressBar,animationView,ivDtr);
                    }
                } else if (item.getItemId() == R.id.action_commentary) {
                    // Opens the episode detail screen, passing the id, playtime, duration, free
                    // and subscription flags and tags as extras.
                    Intent calendarIntent = new Intent(context3, EpisodeDetailActivity.class);
                    calendarIntent.putExtra("episodeId", information.getId());
                    calendarIntent.putExtra("episodePlaytime", information.getPlayTime());
                    calendarIntent.putExtra("episodeDuration", information.getDuration());
                    calendarIntent.putExtra("episodeHaveFree", information.isHaveFree());
                    calendarIntent.putExtra("episodeHaveSVOD",information.isHaveSVOD());
                    calendarIntent.putParcelableArrayListExtra("episodeTags", information.getTags());
                    ((WelleliaActivity)context3).startActivity(calendarIntent);
                    ((WelleliaActivity)context3).overridePendingTransition(R.anim.left_in, R.anim.stay);
                } else if (item.getItemId() == R.id.action_informations) {
                    // Opens the show detail screen by show id and title.
                    int idShowItem = information.getShow().getIdShowItem();

                    Bundle showInfos = new Bundle();

                    Intent intent = new Intent(context3, ShowDetailActivity.class);
                    intent.putExtra("idShowItem", idShowItem);
                    intent.putExtra("title", information.getShow().getName());
                    ((WelleliaActivity)context3).startActivity(intent);
                    ((WelleliaActivity)context3).overridePendingTransition(R.anim.left_in, R.anim.stay);

                } else if (item.getItemId() == R.id.action_remove_watchlist) {
                    updateWatchlist(information, true);
                } else if (item.getItemId() == R.id.action_add_watchlist) {
                    updateWatchlist(information, false);
                } else if (item.getItemId() == R.id.action_remove_from_list) {
                    removeFromList(information);
                }
                // Every click counts as handled, including ids not matched above.
                return true;
            }
        });
        popup.show();
    }

    @Override
    public int getCount() {

        // With no pages, 0 keeps the pager empty; otherwise Integer.MAX_VALUE gives a practically
        // endless strip.
        if (getPageCount() == 0) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }//getCount

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Example: with 4 pages, position 10 builds page 2. getPageCount is not 0 here, because
        // getCount returns 0 in that case and the pager asks only for positions below it.
        View view = buildPage(position % this.getPageCount());
        container.addView(view);
        return view;
    }//instantiateItem

    public InfiniteViewPager getPager() {
        return this.pager;
    }//getPager

    public ArrayList<CatalogueEpisodeItemExtendedInformation> getEpisodes() {
        return this.episodes;
    }//getEpisodes

    public Boolean[] getSelectedFlags() {
        return this.selectedFlags;
    }//getSelectedFlags

    /** Tablets show three episodes per page. */
    public int getItemsPerPage() {
        return layoutHelper.isTablet() ? 3 : 1;
    }

    public int getPageCount() {
        if (episodes == null) {
            return 0;
        }

        // tablets show three episodes per page
        if (layoutHelper.isTablet()) {
            // Example: 7 episodes give ceil(7 / 3) = 3 pages, the last holding one episode.
            return (int) Math.ceil(((double) this.episodes.size()) / 3);
        }

        // Phones show one episode per page.
        return this.episodes.size();
    }

    /**
     * Builds one page view and, as a side effect, resizes the pager for it; position is a page
     * index already reduced by instantiateItem.
     */
    public View buildPage(int position) {

        View view = null;
        // Index of the first episode in a tablet row: page 2 starts at episode 6. Only the tablet
        // branch uses it.
        int modPos = (position % this.getPageCount()) * 3;

        ViewGroup.LayoutParams layoutParams = this.pager.getLayoutParams();

        // Ten percent of the item width is split into eight margin units, and the rest is split
        // across three items. Example: itemWidth 1000 gives marginTotal round(12.5) = 13 and width
        // (1000 - 104) / 3 = 298 by integer division.
        int marginTotal = (int) Math.round(((double)this.itemWidth * 0.1) / 8);
        int width = Math.round((this.itemWidth - marginTotal * 8) / 3);

        layoutParams.width = this.itemWidth;
        // Phone height is the image at 0.556 of the width plus two content-band heights and the
        // progress bar height; an itemWidth of 1000 gives 556 pixels plus those three dimensions.
        layoutParams.height = (int) (((double) this.itemWidth) * 0.556 + context3.getResources().getDimension(R.dimen.banner_content_height_with_padding) + context3.getResources().getDimension(R.dimen.banner_content_height_with_padding) + context3.getResources().getDimension(R.dimen.wpb_height));

        int index = 0;

        // Finds the first episode whose id matches the one at position, so duplicate ids resolve
        // to their first occurrence.
        for ( CatalogueEpisodeItemExtendedInformation episodeInformation : this.episodes) {
            if (episodeInformation.getId() == episodes.get(position).getId()) {
                break;
            }
            index++;
        }

        if (this.layoutHelper.isTablet()) {
            layoutParams.width = this.itemWidth;
            // The tablet height uses the three-item width and a two-line content band in place of
            // the first single-line band.
            layoutParams.height = (int) (((double) width) * 0.556 + context3.getResources().getDimension(R.dimen.banner_content_2_lines_height_with_padding) + context3.getResources().getDimension(R.dimen.banner_content_height_with_padding) + context3.getResources().getDimension(R.dimen.wpb_height));

            ArrayList<CatalogueEpisodeItemExtendedInformation> data = new ArrayList<>();

            // Takes up to three episodes from modPos, so the last row may hold fewer; with 7
            // episodes, page 2 gets only episode 6.
            for (int i = modPos; i < modPos + 3 && i < this.episodes.size(); i++) {
                data.add(this.episodes.get(i));
            }

            // The adapter serves as both download updater and action listener for the row, which
            // also gets the shared listener and flag arrays.
            ExtendedEpisodeSlide row = new ExtendedEpisodeSlide(context3, data, position, this, this, index, this.animationListeners, this.selectedFlags, this.user);

            this.renderedRows.add(row);
            view = row.createView();

        } else {
            // Phones take the episode at position directly.
            CatalogueEpisodeItemExtendedInformation episode = this.episodes.get(position);
            EpisodeSliderView episodeSlider = new EpisodeSliderView(context3, episode, this, this, index, this.animationListeners, this.selectedFlags, this.user);
            view = episodeSlider.getView();
        }

        // The tag records the position, for example "view-3".
        view.setTag("view-" + position);
        return view;
    }//buildPage

    public void setInList(Boolean inList) {
        this.inList = inList;
    }//setInList

    public void setPager(InfiniteViewPager pager) {
        this.pager = pager;
    }//setPager

    /**
     * Replaces the list and resets both shared arrays to its size, which clears every selection; a
     * null list throws. It does not notify the pager itself.
     */
    public void setEpisodes(ArrayList<CatalogueEpisodeItemExtendedInformation> episodes) {
        this.episodes = episodes;
        animationListeners = new Animator.AnimatorListener[episodes.size()];
        selectedFlags = new Boolean[episodes.size()];

        Arrays.fill(selectedFlags, false);
    }//setEpisodes

    public void setPageCountListener(PageCountListener listener) {

        this.pageCountListener = listener;
    }//setPageCountListener

    public void setItemWidth(int width) {

        this.itemWidth = width;
    }//setItemWidth

    /**
     * RemoveFromListCallback passes the episode count here, not the page count.
     */
    public interface PageCountListener {

        void onPageCountChanged(int size);
    }//PageCountListener

    /**
     * Refreshes a slide's download progress bar, animation and icon for one download record.
     */
    public interface DownloadListener {
        void onDownloadUpdate(WakaDownloadData data,ProgressBar progressBar,LottieAnimationView animationView,ImageView ivDtr);
    }



}//EpisodePagerAdapter2
