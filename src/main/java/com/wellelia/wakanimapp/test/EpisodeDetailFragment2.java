/*
 * Shows the detail screen of one episode. It reads the episode id, playback values and access
 * flags from the fragment arguments, then re-reads the id, playtime, duration and tags from the
 * host activity's intent on each resume. It then asks the host's web client for the episode's
 * extended information. While the request runs, an empty panel with a loader covers the screen.
 * The nested EpisodeLoadCallback receives the result: it fills the header image and the child
 * comments fragment's titles, stores the returned values, and picks an error dialog, a toast or
 * nothing based on the status. onCreateView must run before any load, because every load path uses
 * the views and web client it assigns.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.toast.Toaster;
import app.core.base.callbacks.ActionCallback;
import app.view.Tools;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.common.models.Tags;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.util.ArrayList;

import wakanimapp.presetool.R;

/**
 * Assumes the host is a WelleliaActivity, since several members cast getActivity() or the stored
 * activity to that type.
 */
public class EpisodeDetailFragment2 extends Fragment {
    /**
     * Returns the child comments fragment built in onCreateView, or null before the first view is
     * created.
     */
    public EpisodeDetailFragment getCommentsFragment() {
        return commentsFragment;
    }

    public CommentRepliesFragment getListener() {
        return this.listener;
    }

    /**
     * Reverses showOverlay, so the toolbar is visible exactly when the overlay is hidden. Nothing
     * happens when the host layout had no overlay view.
     */
    public void hideOverlay() {
        if (this.keyboardOverlay != null) {
            this.keyboardOverlay.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fragment stored here also has its keyboard closed when the overlay is tapped.
     */
    public void setListener(CommentRepliesFragment commentRepliesFragment) {
        this.listener = commentRepliesFragment;
    }

    public void showOverlay() {
        if (this.keyboardOverlay != null) {
            this.keyboardOverlay.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Charge le contenu de l'épisode dans les vues
     */
    public void loadEpisode(final ActionCallback callback){
        // Always a non-refresh load, so a failed call later shows a blocking retry/finish dialog
        // instead of a short toast.
        loadEpisodeData(callback, false);
    }

    public void loadEpisodeData(ActionCallback callback, boolean isRefresh) {
        // Resets to the loading state: the empty panel and loader are shown, while the message,
        // retry button, comments and watch button stay hidden until a result arrives.
        this.emptyLayout.setVisibility(View.VISIBLE);
        this.watchButton.setVisibility(View.GONE);
        this.commentsContainer.setVisibility(View.GONE);
        this.loader.setVisibility(View.VISIBLE);
        this.emptyMessage.setVisibility(View.GONE);
        this.retryButton.setVisibility(View.GONE);
        if (Tools.isNetworkConnected(getActivity())) {
            if (this.emptyMessage != null) {
                // Preset so that if the call fails, the panel made visible by EpisodeLoadCallback
                // shows the call-error text.
                this.emptyMessage.setText(getString(R.string.message_wellelia_call_error));
            }
            // An id of 0 means there is no episode to request. The callback completes at once and
            // the panel is left in the loading state set above.
            if (this.episodeId == 0) {
                callback.onComplete();
                return;
            }
            // EpisodeLoadCallback carries isRefresh and the caller's callback, and it calls
            // onComplete for this path once the result is handled.
            this.webClient.getEpisodeInformation(this.episodeId, new EpisodeLoadCallback(this, isRefresh, callback));
            return;
        }
        if (this.emptyMessage != null) {
            this.emptyMessage.setText(getString(R.string.user_in_offline_mode));
        }
        // Offline path: the loader stays for one second before the offline message and retry
        // button replace it. The delayed task skips this if the activity is gone or finishing.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                if (!(EpisodeDetailFragment2.this.getActivity() == null || EpisodeDetailFragment2.this.getActivity().isFinishing())) {
                    EpisodeDetailFragment2.this.loader.setVisibility(View.GONE);
                    EpisodeDetailFragment2.this.emptyMessage.setVisibility(View.VISIBLE);
                    EpisodeDetailFragment2.this.retryButton.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);
        // Runs at once, before the delayed panel change, so callers are told the load is done
        // while the loader is still visible.
        callback.onComplete();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result for request code 20 reloads the episode whatever the result code, but only
        // while the fragment is attached.
        if (requestCode == 20) {
            if (getActivity() != null) {
                loadEpisode(new ActionCallback(){
                    @Override
                    public void onComplete(){
                        return;
                    }
                });
            }
        } else if (requestCode == 600 && resultCode == Activity.RESULT_OK) {
            intent.getExtras();
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.episode_detail_fragment, viewGroup, false);
        Bundle arguments = getArguments();
        this.activity = getActivity();
        // Defaults stay in place when the arguments bundle is missing or lacks a key.
        this.episodeId = 0;
        this.episodePlaytime = 0;
        this.episodeDuration = 0;
        this.episodeTags = null;
        this.dialogs = new AppUtils((FragmentActivity) this.activity);
        // Casts the host to WelleliaActivity to share its web client; a host of any other type
        // throws ClassCastException here.
        this.webClient = ((WelleliaActivity) getActivity()).webClient;
        // The header image, keyboard overlay, toolbar and app bar come from the activity layout,
        // not the inflated fragment view. The overlay may be null, which the overlay methods
        // check.
        this.headerImage = (ImageView) this.activity.findViewById(R.id.iv_header);
        this.keyboardOverlay = this.activity.findViewById(R.id.v_keyboardOverlayCommentsFrag);
        this.toolbar = (Toolbar) this.activity.findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) this.activity.findViewById(R.id.appbar);
        if (appBarLayout != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // Installs a behavior when the app bar has none, so the drag callback below has
            // something to attach to.
            if (layoutParams.getBehavior() == null) {
                layoutParams.setBehavior(new AppBarLayout.Behavior());
            }
            ((AppBarLayout.Behavior) layoutParams.getBehavior()).setDragCallback(new AppBarLayout.Behavior.DragCallback(){
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout){
                    // Returning false stops the user from dragging the app bar directly with a
                    // touch on it.
                    return false;
                }
            });
        }
        this.emptyLayout = (LinearLayout) inflate.findViewById(R.id.ll_empty);
        this.emptyMessage = (TextView) inflate.findViewById(R.id.tv_message_empty);
        this.loader = (LottieAnimationView) inflate.findViewById(R.id.lav_loader_empty);
        this.retryButton = (Button) inflate.findViewById(R.id.bt_empty_try_again);
        this.commentsContainer = (FrameLayout) inflate.findViewById(R.id.fl_comments_fragments);
        // Retry runs as a refresh (isRefresh true), so a failed retry shows a toast rather than
        // the retry/finish dialog.
        this.retryButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                EpisodeDetailFragment2.this.loadEpisodeData(new ActionCallback(){
                    @Override
                    public void onComplete(){
                        return;
                    }
                }, true);
            }
        });
        if (this.keyboardOverlay != null) {
            // One tap on the overlay closes the keyboard in both the comments fragment and the
            // replies listener, whichever of them exist.
            this.keyboardOverlay.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    if(EpisodeDetailFragment2.this.commentsFragment != null){
                        EpisodeDetailFragment2.this.commentsFragment.hideKeyboard();
                    }
                    if(EpisodeDetailFragment2.this.listener != null){
                        EpisodeDetailFragment2.this.listener.hideKeyboard();
                    }
                }
            });
        }

        // Also taken from the activity layout, so it must be looked up here before its visibility
        // and click handler are set.
        watchButton = getActivity().findViewById(R.id.btn_watchep);
        if (arguments != null) {
            this.episodeId = arguments.getInt("episodeId", 0);
            this.episodePlaytime = arguments.getInt("episodePlaytime", 0);
            this.episodeDuration = arguments.getInt("episodeDuration", 0);
            this.episodeTags = arguments.getParcelableArrayList("episodeTags");
            this.userHasBought = arguments.getBoolean("userHasBought", false);
            this.episodeHaveFree = arguments.getBoolean("episodeHaveFree", false);
            this.episodeHaveSVOD = arguments.getBoolean("episodeHaveSVOD", false);
        }
        // With no episode id there is nothing to play, so the button is hidden until a load or
        // resume supplies an id.
        if (this.episodeId == 0) {
            this.watchButton.setVisibility(View.GONE);
        }
        this.watchButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Looks up the signed-in user in the host's store by the web client's user id. The
                // result may be null.
                final User user = ((WelleliaActivity) EpisodeDetailFragment2.this.activity).userStore.getUserById(((WelleliaActivity) EpisodeDetailFragment2.this.activity).webClient.getUserId());
                // Switch by user subscription type
                if((user == null || !user.isAccountValidSVOD()) && !EpisodeDetailFragment2.this.userHasBought && !EpisodeDetailFragment2.this.episodeHaveFree && EpisodeDetailFragment2.this.episodeHaveSVOD){ // Check svod access
                    // Showing a dialog on a finishing or detached activity would fail, so the tap
                    // is ignored then.
                    if(EpisodeDetailFragment2.this.getActivity() == null || EpisodeDetailFragment2.this.getActivity().isFinishing()){
                        return;
                    }
                    // The positive button logs the subscribe click and opens plan selection; the
                    // negative button only dismisses.
                    AppUtils.createCustomDialog(EpisodeDetailFragment2.this.activity, EpisodeDetailFragment2.this.getString(R.string.free_title_plan), EpisodeDetailFragment2.this.getString(R.string.svod_only_text_dialog), EpisodeDetailFragment2.this.getString(R.string.sub_plan_cta_no_trial), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (!EpisodeDetailFragment2.this.activity.isFinishing()) {
                                // Analytics events
                                AnalyticsEvents.logSubscribeClick("episode_detail");

                                WelleliaActivity.startChoosePlan(EpisodeDetailFragment2.this.getActivity());
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i){
                            dialogInterface.dismiss();
                        }
                    }).show();

                    return;
                }
                ((WelleliaActivity) EpisodeDetailFragment2.this.activity).playEpisodeOrPrompt(EpisodeDetailFragment2.this.activity, EpisodeDetailFragment2.this.episodeId, EpisodeDetailFragment2.this.episodePlaytime, EpisodeDetailFragment2.this.episodeDuration, EpisodeDetailFragment2.this.episodeTags, EpisodeDetailFragment2.this.userHasBought, EpisodeDetailFragment2.this.episodeHaveFree, EpisodeDetailFragment2.this.episodeHaveSVOD);
            }
        });
        // Puts the play icon at the start of the button text.
        this.watchButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_play_arrow_white_24dp), null, null, null);
        // The child comments fragment starts with the argument id, which may still be 0; onResume
        // and a successful load update it later.
        Bundle bundle2 = new Bundle();
        bundle2.putInt("idItem", this.episodeId);
        this.commentsFragment = new EpisodeDetailFragment();
        this.commentsFragment.setArguments(bundle2);
        // replace() swaps out any comments fragment already in the container, so recreating the
        // view never stacks two of them.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_comments_fragments, this.commentsFragment).commit();

        return inflate;
    }

    public void onResume() {
        super.onResume();
        // Intent extras override the argument values on each resume. The three access flags are
        // not re-read and keep their argument values.
        Bundle extras = getActivity().getIntent().getExtras();
        this.episodeId = extras.getInt("episodeId", 0);
        this.episodePlaytime = extras.getInt("episodePlaytime", 0);
        this.episodeDuration = extras.getInt("episodeDuration", 0);
        this.episodeTags = extras.getParcelableArrayList("episodeTags");
        if (this.episodeId == 0) {
            this.watchButton.setVisibility(View.GONE);
        } else {
            // Keeps the comments fragment pointed at the episode id just read from the intent.
            if (this.commentsFragment != null) {
                this.commentsFragment.setItemId(this.episodeId);
            }
            this.watchButton.setVisibility(View.VISIBLE);
        }
        // Each resume starts a fresh non-refresh load, so the screen is refetched whenever it
        // returns to the foreground.
        loadEpisode(new ActionCallback(){
            @Override
            public void onComplete(){
                return;
            }
        });
    }

    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        return;
    }

    /**
     * Set from outside through setListener; it may stay null.
     */
    CommentRepliesFragment listener;
    FrameLayout commentsContainer;
    EpisodeDetailFragment commentsFragment;
    LinearLayout emptyLayout;
    TextView emptyMessage;
    LottieAnimationView loader;
    Button retryButton;
    private View keyboardOverlay;
    private Toolbar toolbar;

    /**
     * Captured in onCreateView and used where the fragment itself may already be detached, such as
     * the dialog listeners.
     */
    Activity activity;

    AppUtils dialogs;
    WelleliaWebClient webClient;
    ImageView headerImage;
    Button watchButton;
    /**
     * 0 means no episode. The value is written from the arguments, the intent extras and the
     * server response, and the last write wins.
     */
    int episodeId;
    int episodePlaytime;
    int episodeDuration;
    ArrayList<Tags> episodeTags;
	/**
	 * Read only from the arguments; the server response never changes these.
	 */
	private boolean userHasBought;
    private boolean episodeHaveFree;
    private boolean episodeHaveSVOD;

    /**
     * Holds the fragment explicitly and checks its activity before touching views, because the web
     * result can arrive after the screen has gone.
     */
    static class EpisodeLoadCallback implements WebCallback {
        final EpisodeDetailFragment2 fragment;
        final boolean isRefresh;
        final ActionCallback callback;

        EpisodeLoadCallback(EpisodeDetailFragment2 fragment, boolean isRefresh, ActionCallback actionCallback) {
            this.fragment = fragment;
            this.isRefresh = isRefresh;
            this.callback = actionCallback;
        }

        @Override
        public void onResult(WelleliaWebClient.NetworkStatus networkStatus, String url, String jsonResult) {
            AlertDialog.Builder createRequestFailDialog;
            // When the activity is gone or finishing, every UI step is skipped, but onComplete
            // below still runs.
            if (!(this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing())) {
                // Done for every status. On success the whole empty layout is hidden further down;
                // on failure the message and retry button remain.
                this.fragment.loader.setVisibility(View.GONE);
                this.fragment.emptyMessage.setVisibility(View.VISIBLE);
                this.fragment.retryButton.setVisibility(View.VISIBLE);
                // BAD_REQUEST leaves only the message panel. GEORESTRICTED opens a dialog that
                // ends the activity. Any other failure shows a toast when refreshing, or a
                // retry/finish dialog on an initial load.
                if (networkStatus != WelleliaWebClient.NetworkStatus.OK) {
                    if (networkStatus != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                        if (networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                            if (!(this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing())) {
                                createRequestFailDialog = AppUtils.createGeoRestrictedDialog(this.fragment.getActivity(), new GeoRestrictedFinishListener(this));
                                createRequestFailDialog.show();
                            }
                        } else if (this.isRefresh) {
                            Toaster.getInstance().show(this.fragment.getContext(), this.fragment.getContext().getResources().getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
                        } else if (!(this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing())) {
                            createRequestFailDialog = AppUtils.createRequestFailDialog(this.fragment.getActivity(), new RetryClickListener(this), new ErrorDialogFinishListener(this));
                            createRequestFailDialog.show();
                        }
                    }
                } else if (this.fragment.getActivity() != null && this.fragment.getContext() != null) {
                    // The comments and watch button are revealed only if the device is still
                    // online. The data below is parsed and stored either way.
                    if (Tools.isNetworkConnected(this.fragment.getActivity())) {
                        this.fragment.emptyLayout.setVisibility(View.GONE);
                        this.fragment.watchButton.setVisibility(View.VISIBLE);
                        this.fragment.commentsContainer.setVisibility(View.VISIBLE);
                    }
                    // Any exception thrown while parsing or applying the result is logged and
                    // stops the remaining steps. This includes a null season or show dereferenced
                    // below.
                    try {
                        CatalogueEpisodeItemExtendedInformation catalogueItemExtendedInfosEpisode = this.fragment.webClient.gson.fromJson(jsonResult.toString(), CatalogueEpisodeItemExtendedInformation.class);
                        // Picasso shows the portrait placeholder until the header image loads.
                        Picasso.get().load(catalogueItemExtendedInfosEpisode.getTrueImageUrl()).placeholder(ContextCompat.getDrawable(this.fragment.getActivity(), R.drawable.ic_placeholder_portrait)).into(this.fragment.headerImage, new ImageLoadCallback(this));
                        // Server values replace the stored ones, so the watch button then plays
                        // exactly what was fetched.
                        this.fragment.episodeId = catalogueItemExtendedInfosEpisode.getId();
                        this.fragment.episodePlaytime = catalogueItemExtendedInfosEpisode.getPlayTime();
                        this.fragment.episodeDuration = catalogueItemExtendedInfosEpisode.getDuration();
                        this.fragment.episodeTags = catalogueItemExtendedInfosEpisode.getTags();
                        if (this.fragment.episodeId == 0) {
                            this.fragment.watchButton.setVisibility(View.GONE);
                        } else {
                            // The comments are reloaded and the header titles are set only when
                            // the child fragment exists; the watch button is shown regardless.
                            if (this.fragment.commentsFragment != null) {
                                this.fragment.commentsFragment.setItemId(this.fragment.episodeId);
                                this.fragment.commentsFragment.refreshComments();
                                this.fragment.commentsFragment.getHeader().setTitleEpText(catalogueItemExtendedInfosEpisode.getTitle());
                                this.fragment.commentsFragment.getHeader().setTitleSeasonText(catalogueItemExtendedInfosEpisode.getSeason().getName());
                                this.fragment.commentsFragment.getHeader().setTitleShowText(catalogueItemExtendedInfosEpisode.getShow().getName());
                            }
                            this.fragment.watchButton.setVisibility(View.VISIBLE);
                        }
                        // Logged for every parsed result, including one whose id is 0.
                        AnalyticsEvents.logEpisodeView(catalogueItemExtendedInfosEpisode.getId(), catalogueItemExtendedInfosEpisode.getSeason().getIdSeason(), catalogueItemExtendedInfosEpisode.getShow().getIdShowItem(), catalogueItemExtendedInfosEpisode.getTitle(), catalogueItemExtendedInfosEpisode.getSeason().getName(), catalogueItemExtendedInfosEpisode.getShow().getName());
                    } catch (Exception e) {
                        // Log.e is passed the message only when it is non-null, and nothing is
                        // logged otherwise.
                        if (e.getLocalizedMessage() != null) {
                            Log.e("EpisodeDetailFragment", e.getLocalizedMessage());
                        }
                    }
                }
            }
            // Called exactly once per result, whatever the status or activity state.
            this.callback.onComplete();
        }

        /**
         * Used for the request-fail dialog's second button: it dismisses the dialog and closes the
         * whole screen.
         */
        static class ErrorDialogFinishListener implements DialogInterface.OnClickListener {
            final EpisodeLoadCallback owner;

            ErrorDialogFinishListener(EpisodeLoadCallback owner) {
                this.owner = owner;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                if (this.owner.fragment.getActivity() != null) {
                    this.owner.fragment.getActivity().finish();
                }
            }
        }

        /**
         * The geo-restriction dialog offers no retry. Its button dismisses the dialog and finishes
         * the activity.
         */
        static class GeoRestrictedFinishListener implements DialogInterface.OnClickListener {
            final EpisodeLoadCallback owner;

            GeoRestrictedFinishListener(EpisodeLoadCallback owner) {
                this.owner = owner;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                if (this.owner.fragment.getActivity() != null) {
                    this.owner.fragment.getActivity().finish();
                }
            }
        }

        /**
         * Callback de chargement de l'image de l'épisode
         */
        static class ImageLoadCallback implements Callback {
            final EpisodeLoadCallback owner;

            ImageLoadCallback(EpisodeLoadCallback owner) {
                this.owner = owner;
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess() {
            }
        }

        /**
         * Reloads through loadEpisode, a non-refresh load, with the same caller callback, so a
         * repeated failure brings the same dialog back.
         */
        static class RetryClickListener implements DialogInterface.OnClickListener {
            final EpisodeLoadCallback owner;

            RetryClickListener(EpisodeLoadCallback owner) {
                this.owner = owner;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The new load starts before the dialog is dismissed, and its result is handled by
                // a fresh EpisodeLoadCallback.
                this.owner.fragment.loadEpisode(this.owner.callback);
                dialogInterface.dismiss();
            }
        }
    }
}
