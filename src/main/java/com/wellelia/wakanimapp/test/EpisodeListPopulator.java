/*
 * Rebuilds the fragment's episode list for the selected season. First it replaces the fragment's
 * episodes, resizes the per-row arrays animatorListeners and watchedFlags to the episode count,
 * and clears the old rows. Then it inflates one row per episode, filling the thumbnail, the VIP
 * badge, the number, watch progress and tags, plus download controls for entitled users. The
 * download listeners capture the loop counter as the row position, and the callbacks and runnables
 * later use it to index both arrays. For that reason the arrays and rows must always be rebuilt
 * together.
 */
package com.wellelia.wakanimapp.test;

import android.animation.Animator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.request.RequestOptions;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItem;
import com.wellelia.wakanimapp.common.models.Tags;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

import java.util.ArrayList;
import java.util.Random;

import jp.shts.android.library.TriangleLabelView;

import wakanimapp.presetool.R;

class EpisodeListPopulator implements Runnable {

    final ShowDetailFragment fragment;

    EpisodeListPopulator(ShowDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Returns without touching the list when the fragment has no activity or context, since
        // every inflation and resource lookup below needs one.
        if (fragment.activity == null || fragment.getContext() == null) return;
        // selectedSeason must be a valid index into seasons, otherwise get throws before any row
        // is cleared.
        fragment.episodes = fragment.seasons.get(fragment.selectedSeason).getEpisodes();
        fragment.animatorListeners = new Animator.AnimatorListener[fragment.episodes.size()];
        // A new Boolean array holds nulls; each entry is set to false as its row is built, since
        // StartDownloadClickListener unboxes it in its guard.
        fragment.watchedFlags = new Boolean[fragment.episodes.size()];
        fragment.episodeList.removeAllViews();
        // itemLayouts is emptied so that each row's index in it matches the counter used for the
        // arrays.
        if (!fragment.itemLayouts.isEmpty()) fragment.itemLayouts.clear();
        new Random().nextInt(1000);
        int count = 0;
        for (CatalogueEpisodeItem episode : fragment.episodes) {
            fragment.watchedFlags[count] = false;
            // Inflate the showdetail-item layout
            LayoutInflater li = LayoutInflater.from(fragment.getContext());
            // With a null parent the attach flag has no effect, so the row is added to episodeList
            // explicitly at the end of the loop.
            final LinearLayout itemLayout = (LinearLayout) li.inflate(R.layout.show_detail_episode, null, true);
            final RelativeLayout rlImages = itemLayout.findViewById(R.id.rl_images);
            final CatalogueEpisodeItem finalEpisode = episode;
            // Tapping the image area plays this episode through PlayEpisodeClickListener.
            rlImages.setOnClickListener(new PlayEpisodeClickListener(this, finalEpisode));
            // Load thumbnail
            fragment.placeholderImage = itemLayout.findViewById(R.id.iv_episode);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_placeholder_land)
                    .priority(Priority.HIGH);
            Glide.with(fragment.activity).load(episode.getTrueImageUrl()).apply(options).into(fragment.placeholderImage);

            LinearLayout llVipOnly = itemLayout.findViewById(R.id.ll_vip_only);
            // An episode counts as available when the user has a valid SVOD account, has bought
            // it, it has a free option, or it is not an SVOD title; only otherwise is the VIP-only
            // badge made visible.
            if ((fragment.user != null && fragment.user.isAccountValidSVOD()) || episode.isAlreadyBought() ||
                    episode.isHaveFree() || !episode.isHaveSVOD()) {
                // Episode is available for the user
            } else {
                llVipOnly.setVisibility(View.VISIBLE);
            }

            LinearLayout actionsMenu = itemLayout.findViewById(R.id.ll_actions_menu);
            actionsMenu.setOnClickListener(new EpisodeItemClickListener(this, finalEpisode, itemLayout));

            TriangleLabelView tvEpisodeNum = itemLayout.findViewById(R.id.tv_episodeNum);
            tvEpisodeNum.setPrimaryText(Integer.toString(episode.getNumero()));
            ProgressBar pbWatching = itemLayout.findViewById(R.id.progressWatchingBar);
            // Both values must be non-zero, which prevents division by zero. Integer division
            // truncates, for example playTime 600 and duration 1440 give 60000 / 1440 = 41
            // percent.
            if (episode.getPlayTime() != 0 && episode.getDuration() != 0) {
                int wathingProgress = (100 * episode.getPlayTime()) / episode.getDuration();
                pbWatching.setProgress(wathingProgress);
                pbWatching.setVisibility(View.VISIBLE);
            } else
                pbWatching.setVisibility(View.GONE);

            TextView episodeTitle = itemLayout.findViewById(R.id.tv_episodeTitle);
            episodeTitle.setText(episode.getMetaTitle());
            episodeTitle.setTypeface(((WelleliaActivity) fragment.activity).mediumTypeface);

            LinearLayout layoutTags = itemLayout.findViewById(R.id.layout_tags);
            ArrayList<View> tagViews = new ArrayList<>();
            ArrayList<TextView> text_tagViews = new ArrayList<>();
            ArrayList<ImageView> icon_tagViews = new ArrayList<>();
            ArrayList<Tags> tags = episode.getTags();
            final float scale = fragment.activity.getResources().getDisplayMetrics().density;
            int marginRight_dp = 15;
            // Converts the 15dp margin to pixels with the screen density, for example 15 × 2.0 =
            // 30 px.
            int marginRight_px = (int) (marginRight_dp * scale);
            int childHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (tags != null && !tags.isEmpty()) {
                for (Tags tag : tags) {
                    if (tag.getName() == null) continue;

                    if (tag.isIcon()) {
                        int drawableID = 0;
                        // Only these five icon codes map to a drawable; any other code leaves
                        // drawableID at 0 and no view is built for that tag.
                        if (tag.getIcon().contentEquals("20")) {
                            drawableID = R.drawable.ic_icon_20;
                        } else if (tag.getIcon().contentEquals("51")) {
                            drawableID = R.drawable.ic_icon_51;
                        } else if (tag.getIcon().contentEquals("hd")) {
                            drawableID = R.drawable.ic_icon_hd;
                        } else if (tag.getIcon().contentEquals("720")) {
                            drawableID = R.drawable.ic_icon_720;
                        } else if (tag.getIcon().contentEquals("4k")) {
                            drawableID = R.drawable.ic_icon_4k;
                        }

                        if (drawableID != 0) {
                            Drawable icon = ContextCompat.getDrawable(fragment.getContext(), drawableID);
                            icon.setColorFilter(ContextCompat.getColor(
                                    fragment.getContext(), R.color.show_detail_text)
                                    , PorterDuff.Mode.MULTIPLY);
                            ImageView tagView = new ImageView(fragment.activity);
                            LinearLayout.LayoutParams lp;
                            // These heights are passed to LayoutParams as plain pixels, unlike the
                            // right margin, which was converted from dp.
                            if (fragment.deviceHelper.isTablet()) {
                                lp = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, // Width of the icon
                                        46); // Height of the icon
                            } else {
                                lp = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, // Width of the icon
                                        40); // Height of the icon

                            }
                            lp.setMargins(0, 0, marginRight_px, 0);
                            tagView.setLayoutParams(lp);
                            tagView.setImageDrawable(icon);
                            tagView.setAdjustViewBounds(true);
                            icon_tagViews.add(tagView);
                        }
                    } else {
                        TextView tagView = new TextView(fragment.activity);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                childHeight);
                        lp.setMargins(0, 0, marginRight_px, 0);
                        tagView.setLayoutParams(lp);
                        String tagText = tag.getText();
                        if (fragment.deviceHelper.isTablet()) {
                            // Text size is given in dip, 22 on tablets and 15 on phones.
                            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                        } else {
                            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        }
                        tagView.setTextColor(ContextCompat.getColor(fragment.activity, R.color.show_detail_text));
                        tagView.setText(tagText);
                        text_tagViews.add(tagView);
                    }
                }

                // All text tags are added before all icon tags, whatever their order in the
                // episode's tag list.
                for (TextView tagView : text_tagViews) {
                    layoutTags.addView(tagView);
                }

                for (ImageView tagView : icon_tagViews) {
                    layoutTags.addView(tagView);
                }

                // The tag row is shown only when at least one text tag and one icon tag were
                // built; if either list is empty, the whole row is hidden.
                if (text_tagViews.isEmpty() || icon_tagViews.isEmpty()) {
                    layoutTags.setVisibility(View.GONE);
                } else {
                    layoutTags.setVisibility(View.VISIBLE);
                }
            } else {
                layoutTags.setVisibility(View.GONE);
            }

            //Download section----------------------------------

            final ProgressBar pbDownload = itemLayout.findViewById(R.id.pb_dtr);
            final LottieAnimationView animView = itemLayout.findViewById(R.id.download_anim_view);

            final ImageView iconView = itemLayout.findViewById(R.id.iv_dtr);

            // setup download button for available user...
            if (fragment.user != null && (fragment.user.isAccountValidSVOD() || episode.isAlreadyBought())) {
                pbDownload.setProgress(0);

                Animator.AnimatorListener animListener = new DownloadAnimationListener(this, pbDownload, animView,
                        count, iconView);

                // Stored by row index so that StartDownloadClickListener can attach this exact
                // instance and the error runnables can remove it later.
                fragment.animatorListeners[count] = animListener;

                iconView.setOnClickListener(new DownloadButtonClickListener(this, episode, pbDownload, animView, iconView, count));

                animView.setOnClickListener(new StartDownloadClickListener(this, count, animView, episode, iconView, pbDownload));

                // Existing download state is drawn only for episodes marked as downloadable, using
                // whatever record the manager holds for the id.
                if (episode.isDtrAvailable()) {
                    //Fill views data if download exist
                    WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(episode.getId());
                    fragment.updateDownloadView(downloadData, pbDownload, animView, iconView);
                }
            } else { // Hide all download controls for users without access
                pbDownload.setVisibility(View.GONE);
                animView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
            }

            // Set a tag to the inflated row for referencing it later
            itemLayout.setTag("showdetail-item-" + count);

            // Add the inflated row to the LinearLayout
            fragment.itemLayouts.add(itemLayout);
            fragment.episodeList.addView(itemLayout);
            // The counter advances only after the row is stored, so it stays equal to the row's
            // index in episodes, itemLayouts and both arrays.
            count++;
        }
    }

}
