/*
 * Builds the episode rows for the fragment's selected season, one inflated row for each bought
 * episode. It replaces the fragment's episode list, animator listener array and download flag
 * array, and clears the list layout and the row list. For each qualifying episode it then binds
 * the thumbnail, the play and menu listeners, the number, watched progress, title, tags and
 * download controls. Both arrays are indexed by an episode's position in the whole season list
 * rather than by row, and the download listeners and tasks read them with that same index.
 */
package com.wellelia.wakanimapp.test;

import android.animation.Animator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.wellelia.wakanimapp.common.models.PublicCollectionEpisodeItem;
import com.wellelia.wakanimapp.common.models.Tags;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;

import java.util.ArrayList;
import java.util.Random;

import jp.shts.android.library.TriangleLabelView;

import wakanimapp.presetool.R;

class EpisodeListRenderer implements Runnable {
    final ShowDetailFragment2 fragment;

    EpisodeListRenderer(ShowDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Reads and writes fragment state and views directly, so it must run on the UI thread.
     */
    @Override
    public void run() {
        // Nothing is built without an activity and a context, because inflation, image loading and
        // resources all need them.
        if (fragment.activity == null) {
            return;
        }
        if (fragment.getContext() == null){
            return;
        }
        // seasons must hold an entry at selectedSeasonIndex, otherwise get throws.
        fragment.episodes = fragment.seasons.get(fragment.selectedSeasonIndex).getCollectionEpisodes();

        // Both arrays are sized to the full episode list so that count can index them;
        // animatorListeners entries stay null for positions that get no download controls.
        fragment.animatorListeners = new Animator.AnimatorListener[fragment.episodes.size()];
        fragment.episodeDownloadFlags = new Boolean[fragment.episodes.size()];
        fragment.episodeListLayout.removeAllViews();
        fragment.episodeLayouts.clear();
        Random generator = new Random();
        // Starts at -1 and is incremented first, so it matches the episode's index in episodes
        // even when rows are skipped; the third episode gets 2 even if the first two are not
        // shown.
        int count = -1;
        int vote = generator.nextInt(1000);

        for(PublicCollectionEpisodeItem episodeItem : fragment.episodes){
            count++;

            // Every position, skipped or not, is set to false, so the Boolean array holds no nulls
            // when download code unboxes it.
            fragment.episodeDownloadFlags[count] = false;

            // Only bought episodes are listed
            if (!episodeItem.isBought() || !episodeItem.isAlreadyBought()) {
                // Both isBought and isAlreadyBought must be true; if either is false, no row is
                // built.
                continue;
            }

            LayoutInflater layoutInflater = LayoutInflater.from(fragment.getContext());
            // With a null parent, the layout_ attributes on the XML root are ignored; the row gets
            // default parameters when it is added to episodeListLayout.
            LinearLayout showDetailEpisodeLayout = (LinearLayout) layoutInflater.inflate(R.layout.show_detail_episode, null, true);
            RelativeLayout relativeLayout = (RelativeLayout) showDetailEpisodeLayout.findViewById(R.id.rl_images);
            relativeLayout.setOnClickListener(new EpisodePlayClickListener(this, episodeItem));
            // Overwritten for each row, so after the loop it refers to the last row's thumbnail.
            fragment.placeholderImage = (ImageView) showDetailEpisodeLayout.findViewById(R.id.iv_episode);

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_placeholder_land)
                    .priority(Priority.HIGH);

            Glide.with(fragment.activity)
                    .load(episodeItem.getTrueImageUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(requestOptions)
                    .into(fragment.placeholderImage);

            LinearLayout actionsMenuLayout = (LinearLayout) showDetailEpisodeLayout.findViewById(R.id.ll_actions_menu);
            actionsMenuLayout.setOnClickListener(new EpisodeMenuClickListener(this, episodeItem, showDetailEpisodeLayout));

            TriangleLabelView episodeNumberTextView = (TriangleLabelView) showDetailEpisodeLayout.findViewById(R.id.tv_episodeNum);
            episodeNumberTextView.setPrimaryText(Integer.toString(episodeItem.getEpisodeNumber()));

            //set progress bar
            ProgressBar progressWatchingBar = (ProgressBar) showDetailEpisodeLayout.findViewById(R.id.progressWatchingBar);
            // Watched progress is a percentage of duration, for example 300 of 1200 gives
            // 300*100/1200 = 25. A zero play time or zero duration hides the bar instead, which
            // also avoids dividing by zero.
            Integer temp = episodeItem.getPlayTime();
            if (temp == 0 ||episodeItem.getDuration() == 0 ){
                progressWatchingBar.setVisibility(View.GONE);
            } else{
                progressWatchingBar.setProgress((temp*100)/episodeItem.getDuration());
                progressWatchingBar.setVisibility(View.VISIBLE);
            }

            TextView episodeTitleTextView = (TextView) showDetailEpisodeLayout.findViewById(R.id.tv_episodeTitle);
            episodeTitleTextView.setText(episodeItem.getTitle());
            episodeTitleTextView.setTypeface(((WelleliaActivity) fragment.activity).mediumTypeface);

            LinearLayout layout = (LinearLayout) showDetailEpisodeLayout.findViewById(R.id.layout_tags);
            ArrayList<TextView> textTags = new ArrayList<>();
            ArrayList<ImageView> iconTags = new ArrayList<>();
            int pixels = 0;
            DisplayMetrics metrics = fragment.activity.getResources().getDisplayMetrics();
            // Right margin after each tag is 15 dp in pixels, for example 30 px at a density of
            // 2.0.
            pixels = (int) ((15) * metrics.density);
            ArrayList<Tags> tags = episodeItem.getTags();
            if (tags != null && !tags.isEmpty()) {
                for (Tags tag : tags) {
                    if (tag.getName() == null) continue;
                    if (tag.isIcon()) {
                        // Only the icon codes below map to a drawable; any other code leaves
                        // resource at 0, and the tag is dropped.
                        int resource = 0;
                        if (tag.getIcon().contentEquals("20")) {
                            resource = R.drawable.ic_icon_20;
                        } else if (tag.getIcon().contentEquals("51")) {
                            resource = R.drawable.ic_icon_51;
                        } else if (tag.getIcon().contentEquals("hd")) {
                            resource = R.drawable.ic_icon_hd;
                        } else if (tag.getIcon().contentEquals("720")) {
                            resource = R.drawable.ic_icon_720;
                        } else if (tag.getIcon().contentEquals("4k")) {
                            resource = R.drawable.ic_icon_4k;
                        }

                        if (resource != 0) {
                            Drawable drawable = ContextCompat.getDrawable(fragment.getContext(), resource);
                            // MULTIPLY tints the icon with the detail text color.
                            drawable.setColorFilter(ContextCompat.getColor(fragment.getContext(), R.color.show_detail_text), PorterDuff.Mode.MULTIPLY);
                            ImageView imageView = new ImageView(fragment.activity);
                            // The height is 40 or 46 pixels for phone or tablet; the width follows
                            // the image's aspect ratio through adjustViewBounds.
                            int height = fragment.dialogHelper.isTablet() == false ? 40 : 46;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                            layoutParams.setMargins(0, 0, pixels, 0);
                            imageView.setLayoutParams(layoutParams);
                            imageView.setImageDrawable(drawable);
                            imageView.setAdjustViewBounds(true);
                            iconTags.add(imageView);
                        }
                    } else {
                        TextView textView = new TextView(fragment.activity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, pixels, 0);
                        textView.setLayoutParams(layoutParams);
                        textView.setText(tag.getText());
                        // Text tags use 15 dp on phones and 22 dp on tablets.
                        float textSize = fragment.dialogHelper.isTablet() == false ? 15 : 22;
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                        textView.setTextColor(ContextCompat.getColor(fragment.activity, R.color.show_detail_text));
                        textTags.add(textView);
                    }
                }
                // All text tags are added before all icon tags, whatever their order in the tag
                // list.
                for (TextView textView : textTags) {
                    layout.addView(textView);
                }

                for (ImageView imageView : iconTags) {
                    layout.addView(imageView);
                }

                // The tag row stays visible only when it has at least one text tag and at least
                // one icon tag; if either kind is missing, the row is hidden even though views
                // were added.
                if (textTags.isEmpty() || iconTags.isEmpty()) {
                    layout.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                }
            } else {
                layout.setVisibility(View.GONE);
            }

            // download view
            ProgressBar dtrProgressBar = (ProgressBar) showDetailEpisodeLayout.findViewById(R.id.pb_dtr);
            LottieAnimationView dtrAnimationView = (LottieAnimationView) showDetailEpisodeLayout.findViewById(R.id.download_anim_view);
            ImageView dtrImageView = (ImageView) showDetailEpisodeLayout.findViewById(R.id.iv_dtr);
            // Rows reaching this point already passed the bought check, so this holds whenever
            // user is non-null. Otherwise the three download widgets are hidden and this position
            // gets no listeners.
            if (fragment.user != null && (fragment.user.isAccountValidSVOD() || episodeItem.isAlreadyBought())) {
                dtrProgressBar.setProgress(0);
                // Stored by position so DownloadStartClickListener can attach it and the failure
                // tasks can remove it.
                fragment.animatorListeners[count] = new CollectionDownloadAnimationListener(this, dtrProgressBar, dtrAnimationView, count, dtrImageView);
                dtrImageView.setOnClickListener(new DownloadMenuOpenListener(this, episodeItem, dtrProgressBar, dtrAnimationView, dtrImageView, count));
                dtrAnimationView.setOnClickListener(new DownloadStartClickListener(this, count, dtrAnimationView, episodeItem, dtrImageView, dtrProgressBar));

                // For episodes that can be downloaded, the manager's existing download data for
                // the episode is drawn into the row's widgets.
                if (episodeItem.isDtrAvailable()) {
                    WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(episodeItem.getEpisodeId());
                    fragment.updateDownloadView(downloadData, dtrProgressBar, dtrAnimationView, dtrImageView);
                }
            } else {
                dtrProgressBar.setVisibility(View.GONE);
                dtrAnimationView.setVisibility(View.GONE);
                dtrImageView.setVisibility(View.GONE);
            }

            // The tag carries the season-wide position, for example collectionshowdetail-item-2
            // for the third episode.
            String tag = "collectionshowdetail-item-"+count;
            showDetailEpisodeLayout.setTag(tag);

            // Kept in episodeLayouts in display order as well as added to the visible list.
            fragment.episodeLayouts.add(showDetailEpisodeLayout);
            fragment.episodeListLayout.addView(showDetailEpisodeLayout);
        }
    }
}
