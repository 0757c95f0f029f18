/*
 * Builds one horizontal page of episode cards for an episode slider and wires each card's play,
 * action-menu and download controls. createView inflates a card per episode and sizes it from the
 * screen width. It loads the card's image with Glide, fills in number, title, watch progress and
 * tags, and decides from the user and the episode whether download controls or a subscription
 * prompt apply. Each card owns a slot, startOffset plus its position, which indexes the
 * animListeners and busyFlags arrays handed in by the caller; slides sharing those arrays only
 * stay independent when their slot ranges do not overlap. A download tap plays a Lottie animation,
 * marks the slot busy and asks the activity for the episode URL. DownloadAnimationListener then
 * switches the card to a progress bar, while a failed result reverts it to an error icon.
 */
package com.wellelia.wakanimapp.test.override;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import java.util.Iterator;

import jp.shts.android.library.TriangleLabelView;

import wakanimapp.presetool.R;

public class ExtendedEpisodeSlide extends BaseSlide {
    /**
     * Used only in each card's view tag.
     */
    private int sliderIndex = 0;
    /**
     * First slot this slide uses in the shared arrays; a card's slot is startOffset plus its
     * position in episodes.
     */
    private int startOffset;
    private ArrayList<CatalogueEpisodeItemExtendedInformation> episodes;
    private EpisodeSliderView.EpisodeActionListener clickHandler;
    /**
     * Collects every card built by createView, in episode order.
     */
    private ArrayList<LinearLayout> rowLayouts;
    /**
     * Package-visible so callbacks in this package, such as RenewLicenseCallback, can refresh a
     * card's download views.
     */
    EpisodeSliderView.DownloadStateUpdater downloadHandler;
    /**
     * Indexed by slot. createView sets an entry only for cards that get download controls; other
     * entries stay as the caller left them.
     */
    Animator.AnimatorListener[] animListeners;
    /**
     * Indexed by slot; true from the moment a download animation starts until it ends or the
     * request fails. The values are boxed and get unboxed on click, so each slot must hold a value
     * first, which createView ensures for this slide's slots.
     */
    Boolean[] busyFlags;
    private User user;

    public ExtendedEpisodeSlide(Context context, ArrayList<CatalogueEpisodeItemExtendedInformation> episodes, int sliderIndex, EpisodeSliderView.DownloadStateUpdater downloadHandler, EpisodeSliderView.EpisodeActionListener clickHandler, int startOffset, Animator.AnimatorListener[] animListeners, Boolean[] busyFlags, User user) {
        super(context);
        this.episodes = episodes;
        this.downloadHandler = downloadHandler;
        this.clickHandler = clickHandler;
        this.rowLayouts = new ArrayList<LinearLayout>();
        this.sliderIndex = sliderIndex;
        this.startOffset = startOffset;
        this.animListeners = animListeners;
        this.busyFlags = busyFlags;
        this.user = user;
    }

    /**
     * Requires the context to be a WelleliaActivity, because it is cast for the screen size, the
     * title typeface and playback. Each call inflates a fresh root and rebinds every slot of this
     * slide. An empty episode list returns the root with no cards.
     */
    public View createView() {
        AppUtils appUtils = new AppUtils((Activity)this.getContext());
        Integer screenWidth = appUtils.getScreenWidth();
        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.extended_ep_slider_view, (ViewGroup)null);
        LinearLayout slideLayout = (LinearLayout)rootView.findViewById(R.id.layout_extended_ep_slide);
        // Drops any children declared in the layout, so the container holds only the cards added
        // below.
        slideLayout.removeAllViews();
        int position = 0;
        Iterator episodeIterator = this.episodes.iterator();

        while(true) {
            while(true) {
                while(episodeIterator.hasNext()) {
                    CatalogueEpisodeItemExtendedInformation episode = (CatalogueEpisodeItemExtendedInformation)episodeIterator.next();
                    // Example: with startOffset 6, the third card (position 2) uses slot 8.
                    // Resetting the flag makes a rebuilt card start idle.
                    final int slot = this.startOffset + position;
                    this.busyFlags[slot] = false;
                    LinearLayout itemLayout = (LinearLayout)LayoutInflater.from(this.getContext()).inflate(R.layout.item_extended_ep_slider_view, (ViewGroup)null, true);
                    // Three items per screen width, separated by margins of a tenth of the width split in eight
                    int margin = (int)Math.round((double)screenWidth.intValue() * 0.1D / 8.0D);
                    // Example for a 1080 px screen: margin = round(13.5) = 14, itemWidth = (1080 -
                    // 112) / 3 = 322 by integer division. The three cards take margins 2m+m, m+m
                    // and m+2m, which is 8m in all, so 3*322 + 8*14 = 1078 px.
                    int itemWidth = Math.round((screenWidth.intValue() - margin * 8) / 3);
                    Math.round(itemWidth * 35 / 24);
                    // -2 is WRAP_CONTENT, so the card's height follows its content.
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, -2);
                    // The first card gets a double left margin and the last a double right one. A
                    // slide with a single card takes the first branch: 2m on the left, m on the
                    // right.
                    if (position == 0) {
                        itemParams.setMargins(margin * 2, 0, margin, 0);
                    } else if (position == this.episodes.size() - 1) {
                        itemParams.setMargins(margin, 0, margin * 2, 0);
                    } else {
                        itemParams.setMargins(margin, 0, margin, 0);
                    }

                    itemLayout.setLayoutParams(itemParams);
                    RelativeLayout imagesLayout = (RelativeLayout)itemLayout.findViewById(R.id.rl_images);
                    ViewGroup.LayoutParams imagesParams = imagesLayout.getLayoutParams();
                    imagesParams.width = itemWidth;
                    // The image area is about 0.556 of the card width, close to 16:9; a 322 px
                    // card gives (int)179.03 = 179 px.
                    int imageHeight = imagesParams.height = (int)((double)itemWidth * 0.556D);
                    imagesLayout.setLayoutParams(imagesParams);
                    episode.getTrueImageUrl();
                    episode.getTagsList();
                    ImageView episodeImage = (ImageView)itemLayout.findViewById(R.id.iv_episode);
                    ViewGroup.LayoutParams imageParams = episodeImage.getLayoutParams();
                    imageParams.width = itemWidth;
                    imageParams.height = imageHeight;
                    episodeImage.setLayoutParams(imageParams);
                    com.bumptech.glide.request.RequestOptions requestOptions = (new RequestOptions()).placeholder(R.drawable.ic_placeholder_land).priority(Priority.HIGH);
                    // Glide loads asynchronously at high priority, showing the placeholder until
                    // the image cross-fades in.
                    Glide.with(this.getContext()).load(episode.getTrueImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into(episodeImage);
                    LinearLayout vipOnlyLayout = (LinearLayout)itemLayout.findViewById(R.id.ll_vip_only);
                    // The VIP badge appears when there is no user or no valid SVOD account, the
                    // episode is neither bought nor free, and it has SVOD. The same test decides,
                    // on image tap, between the subscription dialog and playback. The badge view
                    // is optional in the layout, hence the null check.
                    if ((this.user == null || !this.user.isAccountValidSVOD()) && !episode.isAlreadyBought() && !episode.isHaveFree() && episode.isHaveSVOD() && vipOnlyLayout != null) {
                        vipOnlyLayout.setVisibility(View.VISIBLE);
                    }

                    LinearLayout actionsMenuLayout = (LinearLayout)itemLayout.findViewById(R.id.ll_actions_menu);
                    // Final copies let the anonymous listeners below capture this card's root and
                    // episode rather than the loop variable.
                    final View sliderView = rootView;
                    final CatalogueEpisodeItemExtendedInformation currentEpisode = episode;
                    actionsMenuLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            ExtendedEpisodeSlide.this.clickHandler.onActionClick(clicked, currentEpisode, sliderView);
                        }
                    });
                    TriangleLabelView episodeNumberLabel = (TriangleLabelView)itemLayout.findViewById(R.id.tv_episodeNum);
                    episodeNumberLabel.setPrimaryText(Integer.toString(episode.getNumero()));
                    ProgressBar watchingBar = (ProgressBar)itemLayout.findViewById(R.id.progressWatchingBar);
                    Integer playTime = episode.getPlayTime();
                    // Example: playTime 600 and duration 1440 give 600*100/1440 = 41 by integer
                    // division. If either value is zero the bar is hidden, which also avoids
                    // dividing by zero.
                    if (playTime != 0 && episode.getDuration() != 0) {
                        watchingBar.setProgress(playTime * 100 / episode.getDuration());
                        watchingBar.setVisibility(View.VISIBLE);
                    } else {
                        watchingBar.setVisibility(View.GONE);
                    }

                    TextView titleView = (TextView)itemLayout.findViewById(R.id.tv_episodeTitle);
                    titleView.setText(episode.getShow().getName());
                    titleView.setTypeface(((WelleliaActivity)this.getContext()).mediumTypeface);
                    LinearLayout tagsLayout = (LinearLayout)itemLayout.findViewById(R.id.layout_tags);
                    new ArrayList();
                    ArrayList<TextView> tagTexts = new ArrayList<TextView>();
                    ArrayList<ImageView> tagIcons = new ArrayList<ImageView>();
                    ArrayList<Tags> tags = episode.getTags();
                    int tagsVisibility = 0;
                    // 15 dp converted to pixels, for example 30 px at density 2.0; it is used as
                    // the right spacing after each tag.
                    int tagMargin = (int)(15.0F * this.getContext().getResources().getDisplayMetrics().density);
                    int visibility;
                    // A null or empty tag list hides the row; 8 is View.GONE and 0 is
                    // View.VISIBLE.
                    if (tags != null && !tags.isEmpty()) {
                        Iterator tagIterator = tags.iterator();

                        int tagValue;
                        while(tagIterator.hasNext()) {
                            Tags tag = (Tags)tagIterator.next();
                            // Tags without a name are skipped entirely, whatever text or icon they
                            // carry.
                            if (tag.getName() != null) {
                                if (tag.isIcon()) {
                                    tagValue = 0;
                                    // Only these icon codes map to drawables; an unrecognised code
                                    // leaves tagValue at 0, and no view is added.
                                    if (tag.getIcon().contentEquals("20")) {
                                        tagValue = R.drawable.ic_icon_20;
                                    } else if (tag.getIcon().contentEquals("51")) {
                                        tagValue = R.drawable.ic_icon_51;
                                    } else if (tag.getIcon().contentEquals("hd")) {
                                        tagValue = R.drawable.ic_icon_hd;
                                    } else if (tag.getIcon().contentEquals("720")) {
                                        tagValue = R.drawable.ic_icon_720;
                                    } else if (tag.getIcon().contentEquals("4k")) {
                                        tagValue = R.drawable.ic_icon_4k;
                                    }

                                    if (tagValue != 0) {
                                        Drawable iconDrawable = ContextCompat.getDrawable(this.getContext(), tagValue);
                                        // MULTIPLY tints the icon with the same colour the text
                                        // tags use.
                                        iconDrawable.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.show_detail_text), PorterDuff.Mode.MULTIPLY);
                                        ImageView iconView = new ImageView(this.getContext());
                                        // Width wraps and the height is a fixed 40 px, not dp;
                                        // adjustViewBounds keeps the icon's aspect ratio.
                                        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-2, 40);
                                        iconParams.setMargins(0, 0, tagMargin, 0);
                                        iconView.setLayoutParams(iconParams);
                                        iconView.setImageDrawable(iconDrawable);
                                        iconView.setAdjustViewBounds(true);
                                        tagIcons.add(iconView);
                                    }
                                } else {
                                    TextView tagText = new TextView(this.getContext());
                                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
                                    textParams.setMargins(0, 0, tagMargin, 0);
                                    tagText.setLayoutParams(textParams);
                                    tagText.setText(tag.getText());
                                    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so text tags are 18
                                    // dp on tablets and 15 dp otherwise.
                                    if (appUtils.isTablet()) {
                                        tagValue = 18;
                                    } else {
                                        tagValue = 15;
                                    }

                                    tagText.setTextSize(1, (float)tagValue);
                                    tagText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.show_detail_text));
                                    tagTexts.add(tagText);
                                }
                            }
                        }

                        // All text tags go in before all icon tags, whatever order the tags came
                        // in.
                        Iterator textIterator = tagTexts.iterator();

                        while(textIterator.hasNext()) {
                            TextView textView = (TextView)textIterator.next();
                            tagsLayout.addView(textView);
                        }

                        Iterator iconIterator = tagIcons.iterator();

                        while(iconIterator.hasNext()) {
                            ImageView imageView = (ImageView)iconIterator.next();
                            tagsLayout.addView(imageView);
                        }

                        // The row keeps visibility 0 (VISIBLE) only when at least one text tag and
                        // one icon tag were built; otherwise it becomes 8 (GONE).
                        if (tagTexts.isEmpty() || tagIcons.isEmpty()) {
                            tagsVisibility = 8;
                        }

                        visibility = tagsVisibility;
                    } else {
                        visibility = 8;
                    }

                    tagsLayout.setVisibility(visibility);
                    ProgressBar downloadBar = (ProgressBar)itemLayout.findViewById(R.id.pb_dtr);
                    LottieAnimationView downloadAnim = (LottieAnimationView)itemLayout.findViewById(R.id.download_anim_view);
                    final ImageView downloadIcon = (ImageView)itemLayout.findViewById(R.id.iv_dtr);
                    // Download controls exist only for a logged-in user with a valid SVOD account
                    // or a bought episode; in any other case all three download views are hidden.
                    if (this.user != null && (this.user.isAccountValidSVOD() || episode.isAlreadyBought())) {
                        downloadBar.setProgress(0);
                        // Stored by slot so DownloadClickListener can attach it and the failure
                        // paths can detach it.
                        this.animListeners[slot] = new DownloadAnimationListener(downloadBar, downloadAnim, slot, downloadIcon);
                        final ProgressBar menuBar = downloadBar;
                        final LottieAnimationView menuAnim = downloadAnim;
                        final CatalogueEpisodeItemExtendedInformation information = episode;
                        // The download icon opens the action popup for this card, while tapping
                        // the animation view starts a download through DownloadClickListener.
                        downloadIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clicked) {
                                ExtendedEpisodeSlide.this.showDownloadMenu(clicked, currentEpisode, menuBar, menuAnim, downloadIcon, slot);
                            }
                        });
                        downloadAnim.setOnClickListener(new ExtendedEpisodeSlide.DownloadClickListener(slot, downloadAnim, information, downloadIcon, downloadBar));
                        // The card's initial download state is restored from the download manager
                        // only when the episode offers downloads. The record is passed on as
                        // found.
                        if (information.isDtrAvailable()) {
                            WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(information.getId());
                            this.downloadHandler.updateDownloadView(downloadData, downloadBar, downloadAnim, downloadIcon);
                        }
                    } else {
                        downloadBar.setVisibility(View.GONE);
                        downloadAnim.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                    }

                    // Tapping the image either offers a subscription or plays, using the same test
                    // as the VIP badge.
                    imagesLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            if ((ExtendedEpisodeSlide.this.user == null || !ExtendedEpisodeSlide.this.user.isAccountValidSVOD()) && !currentEpisode.isAlreadyBought() && !currentEpisode.isHaveFree() && currentEpisode.isHaveSVOD()) {
                                AppUtils.createCustomDialog(ExtendedEpisodeSlide.this.getContext(), ExtendedEpisodeSlide.this.getContext().getString(R.string.free_title_plan), ExtendedEpisodeSlide.this.getContext().getString(R.string.svod_only_text_dialog), ExtendedEpisodeSlide.this.getContext().getString(R.string.sub_plan_cta_no_trial), new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Context context = ExtendedEpisodeSlide.this.getContext();
                                        // The positive button opens the plan chooser only if the
                                        // context is still a live WelleliaActivity, logging the
                                        // click with the "episode_slider" source.
                                        if (context instanceof WelleliaActivity) {
                                            WelleliaActivity activity = (WelleliaActivity)context;
                                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                                AnalyticsEvents.logSubscribeClick("episode_slider");
                                                WelleliaActivity.startChoosePlan(activity);
                                            }
                                        }

                                    }
                                }, new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                ((WelleliaActivity)ExtendedEpisodeSlide.this.getContext()).playEpisodeOrPrompt((Activity)ExtendedEpisodeSlide.this.getContext(), currentEpisode.getId(), currentEpisode.getPlayTime(), currentEpisode.getDuration(), currentEpisode.getTags(), currentEpisode.isAlreadyBought(), currentEpisode.isHaveFree(), currentEpisode.isHaveSVOD());
                                // After playback is requested, the card's download views are
                                // refreshed, but only when a stored record exists.
                                WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(currentEpisode.getId());
                                if (downloadData != null) {
                                    ExtendedEpisodeSlide.this.downloadHandler.updateDownloadView(downloadData, downloadBar, downloadAnim, downloadIcon);
                                }
                            }

                        }
                    });
                    // Example: sliderIndex 2 and position 2 give the tag "view-2-2".
                    itemLayout.setTag("view-" + this.sliderIndex + "-" + position);
                    this.rowLayouts.add(itemLayout);
                    slideLayout.addView(itemLayout);
                    ++position;
                }

                return rootView;
            }
        }
    }

    /**
     * Builds a popup of download actions for one card, choosing the visible entries from the
     * stored download record. With no record, only try again is shown.
     */
    public void showDownloadMenu(View anchor, final CatalogueEpisodeItemExtendedInformation information, final ProgressBar bar, final LottieAnimationView animView, final ImageView icon, final int slot) {
        PopupMenu popupMenu = new PopupMenu(this.getContext(), anchor);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.dtr_actions, popupMenu.getMenu());
        WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(information.getId());
        MenuItem item;
        if (downloadData != null) {
            // Licence expiration status 2 takes precedence over the download state and shows renew
            // licence plus delete.
            if (downloadData.getLicenseExpirationStatus() == 2) {
                item = popupMenu.getMenu().findItem(R.id.dtr_action_renew_licence);
                item.setVisible(true);
                item = popupMenu.getMenu().findItem(R.id.dtr_action_delete_download);
            } else {
                // State 2 shows pause all and cancel, 3 shows play and delete, 4 shows try again
                // and cancel, and 0 shows resume all or pause all plus cancel.
                switch (downloadData.downloadState) {
                    case 2:
                        item = popupMenu.getMenu().findItem(R.id.dtr_action_pause_all);
                        item.setVisible(true);
                        item = popupMenu.getMenu().findItem(R.id.dtr_action_cancel_download);
                        break;
                    case 3:
                        popupMenu.getMenu().findItem(R.id.dtr_action_play).setVisible(true);
                        item = popupMenu.getMenu().findItem(R.id.dtr_action_delete_download);
                        break;
                    case 4:
                        item = popupMenu.getMenu().findItem(R.id.dtr_action_try_again);
                        item.setVisible(true);
                        item = popupMenu.getMenu().findItem(R.id.dtr_action_cancel_download);
                        break;
                    // Any other state returns before show(), so no popup appears.
                    default:
                        return;
                    // Listed after default but still matched by value; it reaches the end of the
                    // switch with no break needed.
                    case 0:
                        if (WakaDownloadManager.getInstance().isPaused()) {
                            // Resume is offered while the manager reports paused, pause otherwise.
                            item = popupMenu.getMenu().findItem(R.id.dtr_action_resume_all);
                        } else {
                            item = popupMenu.getMenu().findItem(R.id.dtr_action_pause_all);
                        }

                        item.setVisible(true);
                        item = popupMenu.getMenu().findItem(R.id.dtr_action_cancel_download);
                }
            }
        } else {
            item = popupMenu.getMenu().findItem(R.id.dtr_action_try_again);
        }

        // Every branch leaves its last looked-up entry in item, and it is made visible here.
        item.setVisible(true);
        // The listener receives the record as found, which is null in the no-record case.
        popupMenu.setOnMenuItemClickListener(new DownloadMenuClickListener(this, downloadData, bar, animView, icon, information, slot));
        popupMenu.show();
    }

    /**
     * Starts a download for one card from a tap on its animation view.
     */
    class DownloadClickListener implements View.OnClickListener {
        final int slot;
        final LottieAnimationView animView;
        final CatalogueEpisodeItemExtendedInformation information;
        final ImageView icon;
        final ProgressBar bar;

        DownloadClickListener(int slot, LottieAnimationView animView, CatalogueEpisodeItemExtendedInformation information, ImageView icon, ProgressBar bar) {
            this.slot = slot;
            this.animView = animView;
            this.information = information;
            this.icon = icon;
            this.bar = bar;
        }

        @Override
        public void onClick(View view) {
            // Attaching the slot's listener lets the end of the animation switch the card to its
            // progress state.
            if (ExtendedEpisodeSlide.this.animListeners[this.slot] != null) {
                this.animView.addAnimatorListener(ExtendedEpisodeSlide.this.animListeners[this.slot]);
            }

            // Ignores taps while the animation runs or the slot is busy. The flag is set straight
            // away, so repeated taps before the request returns do not start a second download.
            if (!this.animView.isAnimating() && !ExtendedEpisodeSlide.this.busyFlags[this.slot]) {
                this.animView.playAnimation();
                ExtendedEpisodeSlide.this.busyFlags[this.slot] = true;
                ((WelleliaActivity)ExtendedEpisodeSlide.this.getContext()).loadEpisodeUrlWithUserCheck(this.information.getId(), this.information.isAlreadyBought(), new DownloadCallback());
            }

        }

        /**
         * Receives the outcome of the URL request. On success the card is left to
         * DownloadAnimationListener; on failure it reverts to the error icon.
         */
        class DownloadCallback implements RenewResultListener {
            @Override
            public void onRenewResult(final boolean success, String message, WakaDownloadData data) {
                // Skips the update when the activity is gone or finishing; runOnUiThread runs the
                // block at once if already on the UI thread.
                if (ExtendedEpisodeSlide.this.getContext() != null && !((Activity)ExtendedEpisodeSlide.this.getContext()).isFinishing()) {
                    ((Activity)ExtendedEpisodeSlide.this.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!success) {
                                // The listener is detached first so it no longer turns this card
                                // into the progress state.
                                animView.removeAnimatorListener(animListeners[slot]);
                                animView.pauseAnimation();
                                animView.cancelAnimation();
                                animView.setVisibility(View.GONE);
                                busyFlags[slot] = false;
                                icon.setVisibility(View.VISIBLE);
                                icon.setImageDrawable(ContextCompat.getDrawable(ExtendedEpisodeSlide.this.getContext(), R.drawable.ic_error));
                                bar.setVisibility(View.GONE);
                            }

                        }
                    });
                }

            }
        }
    }

    /**
     * Moves a card from the start animation to the download progress view once the animation ends.
     */
    class DownloadAnimationListener implements Animator.AnimatorListener {
        final int slot;
        final LottieAnimationView animView;
        final ImageView icon;
        final ProgressBar bar;

        DownloadAnimationListener(ProgressBar bar, LottieAnimationView animView, int slot, ImageView icon) {
            this.bar = bar;
            this.animView = animView;
            this.slot = slot;
            this.icon = icon;
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Same guard as the failure path: nothing is touched once the activity is finishing.
            if (ExtendedEpisodeSlide.this.getContext() != null && !((Activity)ExtendedEpisodeSlide.this.getContext()).isFinishing()) {
                ((Activity)ExtendedEpisodeSlide.this.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the progress bar at 0, hides the animation, frees the slot for
                        // later taps and swaps the icon to the stop drawable.
                        bar.setVisibility(View.VISIBLE);
                        bar.setProgress(0);
                        animView.setVisibility(View.GONE);
                        busyFlags[slot] = false;
                        icon.setImageDrawable(ContextCompat.getDrawable((Activity)ExtendedEpisodeSlide.this.getContext(), R.drawable.ic_stop));
                        icon.setVisibility(View.VISIBLE);
                    }
                });
            }

        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }
}
