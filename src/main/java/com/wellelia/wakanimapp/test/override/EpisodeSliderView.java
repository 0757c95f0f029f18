/*
 * Builds one episode card for a horizontal slider: getView inflates the layout, sizes the artwork
 * to the screen width, loads it with Glide, fills in the number, title, watch progress and tags,
 * and wires tap handlers for playback, the actions menu and the download controls. Access comes
 * from the user's SVOD status and the episode's bought, free and SVOD flags, and one rule drives
 * both the VIP-only badge and playback. The DownloadStateUpdater callback draws download state.
 * The listeners and states arrays are shared with the caller and indexed by position; they hold
 * each card's animation listener and in-flight flag.
 */
package com.wellelia.wakanimapp.test.override;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.common.models.Tags;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.downloads.RenewResultListener;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import java.util.ArrayList;

import jp.shts.android.library.TriangleLabelView;

import wakanimapp.presetool.R;

/**
 * Extends View mainly for its Context; the card getView returns is a separate inflated hierarchy,
 * and this object is passed to the download menu handler, which reaches its context, listeners and
 * states through it.
 */
public class EpisodeSliderView extends View {

    CatalogueEpisodeItemExtendedInformation episodeItem;
    DownloadStateUpdater callback;
    private EpisodeActionListener actionListener;
    /**
     * Shared with the caller and indexed by position; this card's slot is replaced each time
     * getView runs for a user with download rights.
     */
    Animator.AnimatorListener[] listeners;
    /**
     * Shared per-position flag: true from the moment a download animation starts until the
     * animation ends or the request fails, so a second tap cannot start another request. The
     * caller must fill each slot before a tap, because the check unboxes it.
     */
    Boolean[] states;
    /**
     * Index into both listeners and states, so it must be within the bounds of each.
     */
    int position;
    private User user;

    /**
     * Only stores its arguments; no view work happens until getView is called.
     */
    public EpisodeSliderView(
            Context context,
            CatalogueEpisodeItemExtendedInformation episodeItem,
            DownloadStateUpdater callback,
            EpisodeActionListener actionListener,
            int position,
            Animator.AnimatorListener[] listeners,
            Boolean[] states,
            User user
    ) {
        super(context);
        this.episodeItem = episodeItem;
        this.callback = callback;
        this.actionListener = actionListener;
        this.position = position;
        this.listeners = listeners;
        this.states = states;
        this.user = user;
    }

    public CatalogueEpisodeItemExtendedInformation getExtendedEpItem() {
        return episodeItem;
    }


    /**
     * Builds a new card on every call and caches nothing, so two calls give two card views that
     * share this object's array slots.
     */
    public View getView() {
        // The casts here and below mean the view must be created with an Activity context, in fact
        // a WelleliaActivity.
        Integer width = new AppUtils((Activity) getContext()).getScreenWidth();
        int height;
        final View streamItemView = LayoutInflater.from(getContext()).inflate(R.layout.extended_ep_slider_view, null);
        RelativeLayout rlImages = streamItemView.findViewById(R.id.rl_images);
        ViewGroup.LayoutParams rlImagesLayoutParams = rlImages.getLayoutParams();
        rlImagesLayoutParams.width = width;
        // The artwork height is 0.556 of the width, so a 1080-pixel screen gives (int) 600.48 =
        // 600 pixels.
        height = (int) (width * 0.556);
        rlImagesLayoutParams.height = height;
        rlImages.setLayoutParams(rlImagesLayoutParams);

        episodeItem.getTrueImageUrl();
        episodeItem.getTagsList();

        ImageView imageView = streamItemView.findViewById(R.id.iv_episode);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (width * 0.556);
        imageView.setLayoutParams(layoutParams);

        int placeholderImageId = R.drawable.ic_placeholder_land;

        RequestOptions options = new RequestOptions()
                .placeholder(placeholderImageId)
                .priority(Priority.HIGH);
        // Glide shows the landscape placeholder until the image arrives, then cross-fades to it.
        Glide.with(getContext())
                .load(episodeItem.getTrueImageUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(imageView);

        LinearLayout vipOnlyLayout = streamItemView.findViewById(R.id.ll_vip_only);
        // A null user counts as not premium.
        boolean isUserPremium = user != null && user.isAccountValidSVOD();
        // The badge shows only when nothing grants access: no valid subscription, not bought, no
        // free version, and subscription-gated. This is the exact negation of the play condition
        // in the image tap handler.
        if ((!isUserPremium && !episodeItem.isAlreadyBought() && !episodeItem.isHaveFree() && episodeItem.isHaveSVOD())){
            vipOnlyLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout llActionsMenu = streamItemView.findViewById(R.id.ll_actions_menu);
        // Passes the whole card as the third argument so the listener can act on this card's
        // views.
        llActionsMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onActionClick(v, episodeItem, streamItemView);
            }
        });
        Integer number = episodeItem.getNumero();
        TriangleLabelView numTriangle = streamItemView.findViewById(R.id.tv_episodeNum);
        numTriangle.setPrimaryText(Integer.toString(number));
        Integer playTime = episodeItem.getPlayTime();
        ProgressBar pb = streamItemView.findViewById(R.id.progressWatchingBar);
        // Both values must be non-zero, which also avoids dividing by zero. For example, playTime
        // 300 and duration 1200 give 300*100/1200 = 25 percent, rounded down by integer division.
        if (playTime != 0 && episodeItem.getDuration() != 0) {
            pb.setProgress(playTime * 100 / episodeItem.getDuration());
            pb.setVisibility(View.VISIBLE);
        } else {
            pb.setVisibility(View.GONE);
        }

        TextView title = streamItemView.findViewById(R.id.tv_episodeTitle);
        title.setText(episodeItem.getShow().getName());
        title.setTypeface(((WelleliaActivity) getContext()).mediumTypeface);
        LinearLayout llTags = streamItemView.findViewById(R.id.layout_tags);

        ArrayList<ImageView> imageTags = new ArrayList<>();
        ArrayList<TextView> textTags = new ArrayList<>();
        ArrayList<Tags> tagsList = episodeItem.getTags();

        // Converts 15 dp to pixels for the gap after each tag; at density 2.0 this is 30 pixels.
        int marginInDp = (int) (15 * getContext().getResources().getDisplayMetrics().density);

        if (tagsList != null && !tagsList.isEmpty()) {
            for (Tags tag : tagsList) {
                // Tags with a null name are skipped whatever their kind.
                if(tag.getName() != null) {
                    if (tag.isIcon()) {
                        int drawableTag = 0;
                        // Only these five icon codes map to drawables; any other code leaves
                        // drawableTag at 0, and no view is made for that tag.
                        if (tag.getIcon().contentEquals("20")) {
                            drawableTag = R.drawable.ic_icon_20;
                        } else if (tag.getIcon().contentEquals("51")) {
                            drawableTag = R.drawable.ic_icon_51;
                        } else if (tag.getIcon().contentEquals("hd")) {
                            drawableTag = R.drawable.ic_icon_hd;
                        } else if (tag.getIcon().contentEquals("720")) {
                            drawableTag = R.drawable.ic_icon_720;
                        } else if (tag.getIcon().contentEquals("4k")) {
                            drawableTag = R.drawable.ic_icon_4k;
                        }
                        if (drawableTag != 0) {
                            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableTag);
                            // Multiplies the icon by the detail text colour so icon tags match the
                            // text tags.
                            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.show_detail_text), PorterDuff.Mode.MULTIPLY);
                            ImageView imageView1 = new ImageView(getContext());
                            // The icon height is a fixed 40 pixels, not dp, and adjustViewBounds
                            // keeps the drawable's aspect ratio for the wrapped width.
                            LinearLayout.LayoutParams layoutParamsTag = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 40);
                            layoutParamsTag.setMargins(0, 0, marginInDp, 0);
                            imageView1.setLayoutParams(layoutParamsTag);
                            imageView1.setImageDrawable(drawable);
                            imageView1.setAdjustViewBounds(true);
                            imageTags.add(imageView1);
                        }
                    } else {
                        TextView TagTextView = new TextView(getContext());
                        LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParamsText.setMargins(0, 0, marginInDp, 0);
                        TagTextView.setLayoutParams(layoutParamsText);
                        TagTextView.setText(tag.getText());
                        TagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        TagTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.show_detail_text));
                        textTags.add(TagTextView);
                    }
                }
            }

            // Text tags are added before icon tags, so when kinds are mixed the row order differs
            // from the list order.
            for (TextView textview : textTags) {
                llTags.addView(textview);
            }

            for (ImageView img : imageTags) {
                llTags.addView(img);
            }

            if (!textTags.isEmpty() && !imageTags.isEmpty()) {
                llTags.setVisibility(View.VISIBLE);
            } else {
                llTags.setVisibility(View.GONE);
            }

        } else{
            llTags.setVisibility(View.GONE);
        }
        final ProgressBar dtrProgress = streamItemView.findViewById(R.id.pb_dtr);

        final LottieAnimationView dtrAnimView = streamItemView.findViewById(R.id.download_anim_view);

        ImageView imageViewDTR = streamItemView.findViewById(R.id.iv_dtr);
        // Download controls exist only for a logged-in user who has a valid subscription or has
        // bought the episode; otherwise all three download views are hidden.
        if(this.user != null && (this.user.isAccountValidSVOD() || this.episodeItem.isAlreadyBought())) {
            dtrProgress.setProgress(0);
            // When the download animation ends, this listener swaps the animation for a zeroed
            // progress bar and a stop icon and clears the position's in-flight flag.
            this.listeners[position] = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    Activity activity = (Activity) getContext();
                    if (activity != null && !activity.isFinishing()) {
                        // View changes are posted with runOnUiThread and skipped once the activity
                        // is finishing.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dtrProgress.setVisibility(View.VISIBLE);
                                dtrProgress.setProgress(0);
                                dtrAnimView.setVisibility(View.GONE);
                                states[position] = false;
                                imageViewDTR.setImageDrawable(ContextCompat.getDrawable((Activity) getContext(), R.drawable.ic_stop));
                                imageViewDTR.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            };

            // Tapping the download icon opens the state-dependent download menu for this card.
            imageViewDTR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDownloadMenu(v, episodeItem, dtrProgress, dtrAnimView, imageViewDTR);
                }
            });

            dtrAnimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Attaches the position's listener before playing, so the end handler runs for
                    // this animation.
                    if(listeners[position] != null){
                        dtrAnimView.addAnimatorListener(listeners[position]);
                    }
                    // Ignored while an animation runs or this position already has a request in
                    // flight, so one tap starts at most one request.
                    if (!dtrAnimView.isAnimating() && !states[position]) {
                        dtrAnimView.playAnimation();
                        states[position] = true;

                        ((WelleliaActivity)getContext()).loadEpisodeUrlWithUserCheck(episodeItem.getId(), episodeItem.isAlreadyBought(), new RenewResultListener() {
                            @Override
                            public void onRenewResult(final boolean success, String message, WakaDownloadData wakaDownloadData) {
                                Activity activity = (Activity)getContext();
                                if (activity != null && !activity.isFinishing()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On failure the position's listener is detached, the
                                            // animation stopped and hidden, and the error icon
                                            // shown; clearing the flag lets a later tap retry.
                                            if(!success){
                                                dtrAnimView.removeAnimatorListener(listeners[position]);
                                                dtrAnimView.pauseAnimation();
                                                dtrAnimView.cancelAnimation();
                                                dtrAnimView.setVisibility(View.GONE);
                                                states[position] = false;
                                                imageViewDTR.setVisibility(View.VISIBLE);
                                                imageViewDTR.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_error));
                                                dtrProgress.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });

            // The existing download record, or null when there is none, goes to the callback so
            // the card opens showing its current download state.
            if(episodeItem.isDtrAvailable()) {
                WakaDownloadData data = WakaDownloadManager.getInstance().findDownloadData(episodeItem.getId());
                callback.updateDownloadView(data, dtrProgress, dtrAnimView, imageViewDTR);
            }
        } else{
            dtrProgress.setVisibility(View.GONE);
            dtrAnimView.setVisibility(View.GONE);
            imageViewDTR.setVisibility(View.GONE);
        }

        rlImages.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any one of these grants playback; it is the VIP badge rule inverted, so a card
                // with the badge always opens the subscription dialog instead.
                if (( user != null && user.isAccountValidSVOD()) ||
                        episodeItem.isAlreadyBought() ||
                        episodeItem.isHaveFree() ||
                        !episodeItem.isHaveSVOD()) {
                    ((WelleliaActivity) getContext()).playEpisodeOrPrompt((Activity) getContext(),
                            episodeItem.getId(),
                            episodeItem.getPlayTime(),
                            episodeItem.getDuration(),
                            episodeItem.getTags(),
                            episodeItem.isAlreadyBought(),
                            episodeItem.isHaveFree(),
                            episodeItem.isHaveSVOD());

                    // After playback starts the download controls are refreshed, but only if a
                    // download record exists.
                    WakaDownloadData dtrData = WakaDownloadManager.getInstance().findDownloadData(episodeItem.getId());
                    if (dtrData != null) {
                        callback.updateDownloadView(dtrData, dtrProgress, dtrAnimView, imageViewDTR);
                    }
                } else {
                    AppUtils.createCustomDialog(
                            getContext(),
                            getContext().getString(R.string.free_title_plan),
                            getContext().getString(R.string.svod_only_text_dialog),
                            getContext().getString(R.string.sub_plan_cta_no_trial),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Context context = getContext();
                                    // Checks that the context is a live WelleliaActivity before
                                    // logging the subscribe click and opening the plan chooser.
                                    if (context instanceof WelleliaActivity) {
                                        WelleliaActivity activity = (WelleliaActivity) context;
                                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                                            AnalyticsEvents.logSubscribeClick("episode_slider");
                                            WelleliaActivity.startChoosePlan(activity);
                                        }
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }
                    ).show();
                }
            }
        });

        return streamItemView;
    }

    /**
     * Shows a popup anchored to the tapped view, with items chosen from the episode's download
     * record; item taps go to DownloadMenuItemListener with that record, the episode and this
     * card's views.
     */
    public void showDownloadMenu(View v, CatalogueEpisodeItemExtendedInformation information, ProgressBar progressBar, LottieAnimationView animView, ImageView icon) {
        PopupMenu menu = new PopupMenu(getContext(), v);
        menu.getMenuInflater().inflate(R.menu.dtr_actions, menu.getMenu());
        WakaDownloadData data = WakaDownloadManager.getInstance().findDownloadData(information.getId());
        if (data != null) {
            // status 2: licence has to be renewed
            if (data.getLicenseExpirationStatus() == 2) {
                menu.getMenu().findItem(R.id.dtr_action_renew_licence).setVisible(true);
                menu.getMenu().findItem(R.id.dtr_action_delete_download).setVisible(true);
            } else {
                // Otherwise the items follow downloadState; any state other than 0, 2, 3 or 4
                // returns here and no menu is shown.
                switch (data.downloadState) {
                    case 0:
                        // In state 0 the manager's global pause flag picks resume-all or
                        // pause-all, and cancel is offered either way.
                        if(WakaDownloadManager.getInstance().isPaused()) {
                            menu.getMenu().findItem(R.id.dtr_action_resume_all).setVisible(true);
                        }else
                        menu.getMenu().findItem(R.id.dtr_action_pause_all).setVisible(true);
                        menu.getMenu().findItem(R.id.dtr_action_cancel_download).setVisible(true);
                        break;
                    case 2:
                        menu.getMenu().findItem(R.id.dtr_action_pause_all).setVisible(true);
                        menu.getMenu().findItem(R.id.dtr_action_cancel_download).setVisible(true);
                        break;
                    case 3:
                        menu.getMenu().findItem(R.id.dtr_action_play).setVisible(true);
                        menu.getMenu().findItem(R.id.dtr_action_delete_download).setVisible(true);
                        break;
                    case 4:
                        menu.getMenu().findItem(R.id.dtr_action_try_again).setVisible(true);
                        menu.getMenu().findItem(R.id.dtr_action_cancel_download).setVisible(true);
                        break;
                    default:
                        // no menu for other download states
                        return;
                }
            }
        } else {
            // With no record, only try again is offered.
            menu.getMenu().findItem(R.id.dtr_action_try_again).setVisible(true);
        }


        // data may be null here, and the listener receives it as found.
        menu.setOnMenuItemClickListener(new DownloadMenuItemListener(this, data, progressBar, animView, icon, information));
        Activity activity = (Activity) getContext();
        // The popup is not shown on a finishing or destroyed activity.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            menu.show();
        }
    }

    /**
     * Draws a download record onto a card's progress bar, animation and icon. The card passes null
     * when the episode has no record.
     */
    public interface DownloadStateUpdater {
        void updateDownloadView(WakaDownloadData data, ProgressBar progressBar, LottieAnimationView animView, ImageView icon);
    }

    /**
     * Receives actions-menu taps with the episode and the whole card view.
     */
    public interface EpisodeActionListener {
         void onActionClick(View v, CatalogueEpisodeItemExtendedInformation information, View view);
    }
}
