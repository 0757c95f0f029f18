/*
 * Grid adapter for watchlist episodes: each row shows the episode image sized to the screen, its
 * number, watch progress, tags and download controls, plus popups for playing, detail screens,
 * watchlist removal and download actions. Per-position state lives in two parallel arrays,
 * animatorListeners and downloadingFlags, sized to the list in setEpisodes and shared with this
 * package's listener and runnable classes. Removal goes through the activity's web client to
 * RemoveFromWatchlistCallback, which edits episodes and calls notifyDataSetChanged. Download
 * records come from WakaDownloadManager and are rendered by the DownloadActionHandler given to the
 * constructor.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;
import com.wellelia.wakanimapp.common.models.Tags;
import com.wellelia.wakanimapp.test.EpisodeDetailActivity;
import com.wellelia.wakanimapp.test.ShowDetailActivity;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import jp.shts.android.library.TriangleLabelView;

import wakanimapp.presetool.R;

public class WatchlistAdapter extends BaseAdapter {

    /**
     * Backing list; getView reads entries by position and RemoveFromWatchlistCallback removes
     * them.
     */
    ArrayList<SmallEpisodeViewModel> episodes;
    /**
     * Cast to Activity and WelleliaActivity throughout, so it has to be a WelleliaActivity.
     */
    Context context;
    /**
     * Renders a download record into a row's progress bar, animation and icon; called from
     * getView, the image tap and the play menu item.
     */
    DownloadActionHandler downloadHandler;
    private AppUtils displayHelper;
    /**
     * Told after RemoveFromWatchlistCallback removes an entry.
     */
    OnItemRemovedListener removalListener;
    private boolean tabletLayout;
    /**
     * Width available to the grid, recomputed on each getView call.
     */
    private int gridWidth;
    /**
     * Indexed by row position; each getView stores a new DtrAnimatorListener for its position.
     */
    Animator.AnimatorListener[] animatorListeners;
    /**
     * Indexed by row position; true while a download tap is in progress for that row. Entries are
     * boxed, so setEpisodes fills them with false.
     */
    Boolean[] downloadingFlags;

    /**
     * A null list gets an empty list without allocating the per-position arrays; getCount is then
     * 0, so getView never indexes them.
     */
    public WatchlistAdapter(Context c, ArrayList<SmallEpisodeViewModel> episodesList,
                            boolean istabletLayout, DownloadActionHandler videoPlayerActivity, WatchlistAdapter.OnItemRemovedListener onItemRemovedListener) {
        context = c;
        if(episodesList==null) {
            episodes = new ArrayList<SmallEpisodeViewModel>();
        }else{
            setEpisodes(episodesList);
        }
        tabletLayout = istabletLayout;
        downloadHandler = videoPlayerActivity;
        removalListener = onItemRemovedListener;
    }

    /**
     * Sends the episode's show id, while the reply handler matches list entries by episode id.
     */
    final void removeFromWatchlist(SmallEpisodeViewModel episode) {
        ((WelleliaActivity) context).webClient.removeFromWatchlist(episode.getShowId(), new RemoveFromWatchlistCallback(this, episode));
    }

    @Override
    public int getCount() {
        // A null or empty list counts as 0 rows.
        return episodes == null || episodes.isEmpty() ?0: episodes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Screen metrics are recomputed on every call.
        displayHelper = new AppUtils((Activity) context);
        gridWidth = displayHelper.getScreenWidthExcludingNav(tabletLayout);

        LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated without a parent on every call and convertView is not reused, so
        // each row gets fresh views and listeners.
        final View gridView = inflater.inflate(R.layout.watchlist_grid_item, null);
        final SmallEpisodeViewModel episode = episodes.get(position);
        for(SmallEpisodeViewModel smallEpisodeViewModel : episodes) {
            if(smallEpisodeViewModel.getEpisodeId()==episode.getEpisodeId()) break;
        }

        RelativeLayout rlEpisodeImages = (RelativeLayout) gridView.findViewById(R.id.rl_images);
        // Phones use 2 columns and tablets 3.
        int nbColumns = displayHelper.isTablet() ? 3 : 2;
        // Each column has two margins plus two outer ones, and together they take 10% of the
        // width. With gridWidth 1080 and 2 columns: 0.10 * 1080 / 6 = 18, so imgWidth = (1080 - 6
        // * 18) / 2 = 486.
        int margin = (int) Math.round(0.10 * gridWidth / (2 * nbColumns + 2));
        int imgWidth = Math.round((gridWidth - (2 * nbColumns + 2) * margin) / nbColumns);
        // Height keeps a 64:36 ratio in integer math: 486 * 36 / 64 = 273 after truncation.
        int imgHeight = Math.round(imgWidth * 36 / 64);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        ImageView img = (ImageView) gridView.findViewById(R.id.iv_episode);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setLayoutParams(params);

        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_placeholder_land).priority(Priority.HIGH);
        // Glide shows the placeholder until the image loads, then cross-fades to it.
        Glide.with(context).load(episode.getTrueImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).apply(options).into(img);

        TriangleLabelView label = (TriangleLabelView) gridView.findViewById(R.id.tv_episodeNum);
        label.setPrimaryText(Integer.toString(episode.getEpisodeNumber()));

        final ProgressBar progressWatchingBar = (ProgressBar) gridView.findViewById(R.id.progressWatchingBar);
        final LinearLayout layoutNoProgress = (LinearLayout) gridView.findViewById(R.id.layout_noProgressBar);
        Integer playTime = episode.getPlayTime();
        // Progress shows only when play time and duration are both non-zero, which also keeps the
        // division below from dividing by zero.
        if (playTime != 0 && episode.getDuration() != 0) {
            // Whole-number percentage, e.g. 300 of 1200 gives 25.
            int percentage = (playTime * 100) / episode.getDuration();
            progressWatchingBar.setProgress(percentage);
            progressWatchingBar.setVisibility(View.VISIBLE);
            layoutNoProgress.setVisibility(View.GONE);
        } else {
            progressWatchingBar.setVisibility(View.GONE);
            layoutNoProgress.setVisibility(View.VISIBLE);
        }

        TextView tvTitle = (TextView) gridView.findViewById(R.id.tv_episodeTitle);
        tvTitle.setText(episode.getShow().getName());
        tvTitle.setTypeface(((WelleliaActivity) context).mediumTypeface);

        LinearLayout llTags = (LinearLayout) gridView.findViewById(R.id.layout_tags);
        ArrayList<Tags> tags;
        ArrayList<TextView> tagsText = new ArrayList<TextView>();
        ArrayList<ImageView> tagsIcon = new ArrayList<ImageView>();
        tags = episode.getTags();

        // Tablets use 16dp text and a 38 icon height, phones 12dp and 36.
        int textSize = 12;
        if (displayHelper.isTablet()) textSize = 16;
        double Height = 36;
        if (displayHelper.isTablet()) Height = 38;
        float scale = context.getResources().getDisplayMetrics().density;
        // 10dp converted to pixels, e.g. 20 px at density 2.0; used as the right margin of each
        // tag.
        int dpWidthInPx2 = (int) (10 * scale);
        llTags.removeAllViews();

        LinearLayout llShare = (LinearLayout) gridView.findViewById(R.id.ll_actions_menu);
        // Opens the actions popup anchored to the tapped view, passing the row so the menu can
        // find the row's download views.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionsMenu(v, episode, gridView);
            }
        });

        int id;
        if (tags != null && !tags.isEmpty()) {

            for (final Tags tag : tags) {
                // Tags without a name are skipped, whatever text or icon they carry.
                if (tag.getName() == null) continue;
                // Text tags become TextViews collected in tagsText.
                if (!tag.isIcon()) {
                    TextView txt = new TextView(context);
                    LinearLayout.LayoutParams txtparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    txtparams.setMargins(0, 0, dpWidthInPx2, 0);
                    txt.setLayoutParams(txtparams);
                    txt.setText(tag.getText());
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    txt.setTextColor(ContextCompat.getColor(context, R.color.show_detail_text));
                    tagsText.add(txt);
                } else {
                    id = 0;
                    Drawable tagIcon;
                    // Only these five icon keys map to drawables; any other key leaves id at 0 and
                    // the tag is dropped.
                    if (tag.getIcon().contentEquals("20")) id = R.drawable.ic_icon_20;
                    else if (tag.getIcon().contentEquals("51")) id = R.drawable.ic_icon_51;
                    else if (tag.getIcon().contentEquals("hd")) id = R.drawable.ic_icon_hd;
                    else if (tag.getIcon().contentEquals("720")) id = R.drawable.ic_icon_720;
                    else if (tag.getIcon().contentEquals("4k")) id = R.drawable.ic_icon_4k;
                    if (id != 0) {
                        tagIcon = ContextCompat.getDrawable(context, id);
                        // Multiplies the icon by the detail text colour so icons match the text
                        // tags.
                        tagIcon.setColorFilter(ContextCompat.getColor(context, R.color.show_detail_text), PorterDuff.Mode.MULTIPLY);
                        ImageView iconView = new ImageView(context);
                        // The height goes in directly as pixels, unlike the margin, which is
                        // scaled by density.
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Height);
                        imgParams.setMargins(0, 0, dpWidthInPx2, 0);
                        iconView.setLayoutParams(imgParams);
                        iconView.setImageDrawable(tagIcon);
                        iconView.setAdjustViewBounds(true);
                        tagsIcon.add(iconView);
                    }
                }
            }

            // All text tags are added before all icon tags, whatever their order in the list.
            for (TextView txt : tagsText) {
                llTags.addView(txt);
            }
            for (ImageView iconView : tagsIcon) {
                llTags.addView(iconView);
            }
            // The tag row shows only with at least one text tag and at least one icon tag; with
            // only one kind it is hidden even though its views were added.
            if (!tagsText.isEmpty() && !tagsIcon.isEmpty()) {
                llTags.setVisibility(View.VISIBLE);
            } else {
                llTags.setVisibility(View.GONE);
            }
        } else {
            llTags.setVisibility(View.GONE);
        }

        final ProgressBar downloadProgress = (ProgressBar) gridView.findViewById(R.id.pb_dtr);
        final LottieAnimationView downloadAnimation = gridView.findViewById(R.id.download_anim_view);
        final ImageView icon =  (ImageView) gridView.findViewById(R.id.iv_dtr);

        downloadProgress.setProgress(0);

        // Replaces any earlier listener for this position; DownloadClickListener attaches it and
        // UpdateDownloadViewRunnable detaches it.
        this.animatorListeners[position] = new DtrAnimatorListener(this, downloadProgress, downloadAnimation, position, icon);

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadMenu(v, episode, downloadProgress, downloadAnimation, icon, position);
            }
        });
        // A tap on the animation starts the download flow through DownloadClickListener, while a
        // tap on the icon opens the download menu.
        downloadAnimation.setOnClickListener(new DownloadClickListener(this, position, downloadAnimation, episode, icon, downloadProgress));
        // Only episodes with this flag have the handler render their download state; the lookup
        // result may be null and is passed on as is.
        if (episode.isDtrAvailable()) {
            WakaDownloadData wakaDownloadData = WakaDownloadManager.getInstance().findDownloadData(episode.getEpisodeId());
            downloadHandler.onDownloadAction(wakaDownloadData, downloadProgress, downloadAnimation, icon);
        }

        // Tapping the image plays the episode and refreshes the download views when a download
        // record exists.
        rlEpisodeImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WelleliaActivity) context).playEpisodeOrPrompt((Activity) context, episode.getEpisodeId(), episode.getPlayTime(), episode.getDuration(), episode.getTags(), episode.isAlreadyBought(), episode.isHaveFree(), episode.isHaveSVOD());
                WakaDownloadData wakaDownloadData = WakaDownloadManager.getInstance().findDownloadData(episode.getEpisodeId());
                if (wakaDownloadData != null) {
                    downloadHandler.onDownloadAction(wakaDownloadData, downloadProgress, downloadAnimation, icon);
                }
            }
        });

        // Tags the row by position, e.g. "watchlist-item-3".
        gridView.setTag("watchlist-item-" + position);
        return gridView;
    }

    public Boolean[] getDownloadingFlags() {
        return downloadingFlags;
    }

    public ArrayList<SmallEpisodeViewModel> getEpisodes() {
        return episodes;
    }

    /**
     * Shows the episode actions popup. The four actions are forced visible, and the row view is
     * searched for its download views so the play action can refresh them.
     */
    public void showActionsMenu(View v, final SmallEpisodeViewModel episode, final View view) {
        PopupMenu showPopup = new PopupMenu(context, v);
        showPopup.getMenuInflater().inflate(R.menu.episode_actions_menu, showPopup.getMenu());

        showPopup.getMenu().findItem(R.id.action_play).setVisible(true);
        showPopup.getMenu().findItem(R.id.action_commentary).setVisible(true);
        showPopup.getMenu().findItem(R.id.action_informations).setVisible(true);
        showPopup.getMenu().findItem(R.id.action_remove_watchlist).setVisible(true);

        final ProgressBar downloadProgress = (ProgressBar) view.findViewById(R.id.pb_dtr);
        final LottieAnimationView downloadAnimation = view.findViewById(R.id.download_anim_view);
        final ImageView icon =  (ImageView) view.findViewById(R.id.iv_dtr);

        showPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Same play path as the image tap.
                if (item.getItemId() == R.id.action_play) {
                    ((WelleliaActivity) context).playEpisodeOrPrompt((Activity) context, episode.getEpisodeId(), episode.getPlayTime(), episode.getDuration(), episode.getTags(), episode.isAlreadyBought(), episode.isHaveFree(), episode.isHaveSVOD());
                    WakaDownloadData wakaDownloadData = WakaDownloadManager.getInstance().findDownloadData(episode.getEpisodeId());
                    if (wakaDownloadData != null) {
                        downloadHandler.onDownloadAction(wakaDownloadData, downloadProgress, downloadAnimation, icon);
                    }
                } else if (item.getItemId() == R.id.action_commentary) {
                    // Episode details get id, play time, duration, purchase flags and tags as
                    // extras.
                    Intent intent = new Intent(context, EpisodeDetailActivity.class);
                    intent.putExtra("episodeId", episode.getEpisodeId());
                    intent.putExtra("episodePlaytime", episode.getPlayTime());
                    intent.putExtra("episodeDuration", episode.getDuration());
                    intent.putExtra("userHasBought", episode.isAlreadyBought());
                    intent.putExtra("episodeHaveFree", episode.isHaveFree());
                    intent.putExtra("episodeHaveSVOD", episode.isHaveSVOD());
                    intent.putParcelableArrayListExtra("episodeTags", episode.getTags());
                    ((WelleliaActivity) context).startActivity(intent);
                    ((WelleliaActivity) context).overridePendingTransition(R.anim.left_in, R.anim.stay);
                } else if (item.getItemId() == R.id.action_informations) {
                    int showId = episode.getShowId();
                    Bundle bundle = new Bundle();

                    // Show details get the show id and the show name as title.
                    Intent intent = new Intent(context, ShowDetailActivity.class);
                    intent.putExtra("idShowItem", showId);
                    intent.putExtra("title", episode.getShow().getName());
                    ((WelleliaActivity) context).startActivity(intent);
                    ((WelleliaActivity) context).overridePendingTransition(R.anim.left_in, R.anim.stay);
                } else if (item.getItemId() == R.id.action_remove_watchlist) {
                    // The reply arrives in RemoveFromWatchlistCallback, which updates the list.
                    removeFromWatchlist(episode);
                }
                // Every item counts as handled.
                return true;
            }
        });
        showPopup.show();
    }

    /**
     * Builds the download popup from the episode's download record; which items show depends on
     * the license status and download state.
     */
    public void showDownloadMenu(View v, final SmallEpisodeViewModel episode, final ProgressBar downloadProgress, final LottieAnimationView downloadAnimation, final ImageView icon, final int position) {
        final PopupMenu popup = new PopupMenu(context, v);
        popup.getMenuInflater().inflate(R.menu.dtr_actions, popup.getMenu());
        // Without a record the only item offered is try again.
        final WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(episode.getEpisodeId());
        if (downloadData != null) {
            // A license status of 2 takes precedence over the download state and offers renew and
            // delete.
            if (downloadData.getLicenseExpirationStatus() == 2) {
                popup.getMenu().findItem(R.id.dtr_action_renew_licence).setVisible(true);
                popup.getMenu().findItem(R.id.dtr_action_delete_download).setVisible(true);
            } else {
                // State 0 offers pause all or resume all, following the manager's paused flag,
                // plus cancel; 4 offers try again and cancel; 3 play and delete; 2 pause all and
                // cancel.
                switch (downloadData.downloadState) {
                    case 0:
                        if (WakaDownloadManager.getInstance().isPaused()) {
                            popup.getMenu().findItem(R.id.dtr_action_resume_all).setVisible(true);
                        } else {
                            popup.getMenu().findItem(R.id.dtr_action_pause_all).setVisible(true);
                        }
                        popup.getMenu().findItem(R.id.dtr_action_cancel_download).setVisible(true);
                        break;
                    case 4:
                        popup.getMenu().findItem(R.id.dtr_action_try_again).setVisible(true);
                        popup.getMenu().findItem(R.id.dtr_action_cancel_download).setVisible(true);
                        break;
                    case 3:
                        popup.getMenu().findItem(R.id.dtr_action_play).setVisible(true);
                        popup.getMenu().findItem(R.id.dtr_action_delete_download).setVisible(true);
                        break;
                    case 2:
                        popup.getMenu().findItem(R.id.dtr_action_pause_all).setVisible(true);
                        popup.getMenu().findItem(R.id.dtr_action_cancel_download).setVisible(true);
                        break;
                    default:
                        // Other states offer no actions, so no menu is shown
                        return;
                }
            }
        } else {
            popup.getMenu().findItem(R.id.dtr_action_try_again).setVisible(true);
        }
        // The listener gets the record, possibly null, along with the row views and position.
        popup.setOnMenuItemClickListener(new DownloadMenuListener(this, downloadData, downloadProgress, downloadAnimation, icon, episode, position));
        popup.show();
    }

    /**
     * Replaces the list and, when it is non-empty, allocates fresh per-position arrays of its size
     * with every flag false; a null or empty list keeps the previous arrays.
     */
    public void setEpisodes(ArrayList<SmallEpisodeViewModel> newList) {
        episodes = newList;
        if (newList != null && !newList.isEmpty()) {
            this.animatorListeners = new Animator.AnimatorListener[newList.size()];
            this.downloadingFlags = new Boolean[newList.size()];
            Arrays.fill(downloadingFlags, false);
        }
    }

    /**
     * Notified after an episode is removed from the list.
     */
    public interface OnItemRemovedListener {
        void onListChanged();
    }

    /**
     * Renders one download record, which may be null, into a row's progress bar, animation and
     * icon.
     */
    public interface DownloadActionHandler {
        void onDownloadAction(WakaDownloadData data, ProgressBar downloadProgress, LottieAnimationView downloadAnimation, ImageView icon);
    }
}
