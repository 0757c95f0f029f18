/*
 * Shows a dialog where the user rates a show on four star bars and writes a review. It first loads
 * any existing review, then saves through the host activity's web client. newInstance stores the
 * show id, onViewCreated sizes the layout and starts the load, and the save button sends the
 * rounded ratings. The two callback classes turn each network result into filled fields, an error
 * alert or a dismissal. onDismiss hands the overall note back to the target fragment, so the host
 * must be a WelleliaActivity and a target fragment must be set before the dialog is shown.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.wellelia.wakanimapp.common.models.PublicReviews;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import wakanimapp.presetool.R;

public class RatingDialogFragment extends DialogFragment {
    /**
     * Overall note handed back on dismiss. It stays -1.0 unless a load or save response with a
     * body sets it, so cancelling the dialog for a show with no review returns -1.0.
     */
    float noteOverall = -1.0f;
    /**
     * Screen width captured in onViewCreated. It stays 0 when no live activity is present, and the
     * layout then keeps its own width.
     */
    private int dialogWidth = 0;
    /**
     * Stored in onAttach and cast to WelleliaActivity wherever the web client, its Gson instance
     * or the typeface is needed.
     */
    Activity activity;
    EditText reviewEditText;
    RatingBar storyRating;
    RatingBar musicRating;
    RatingBar charactersRating;
    RatingBar animationRating;
    private AppUtils displayHelper;
    private Button cancelButton;
    Button saveButton;

    /**
     * Turns the result of getReview into UI changes. It ignores results that arrive after the
     * activity is gone or finishing, stays silent on a bad request, and otherwise shows an alert
     * whose buttons map to the nested listeners.
     */
    class RatingLoadCallback implements WebCallback {
        final RatingDialogFragment dialog;
        final int showId;

        RatingLoadCallback(RatingDialogFragment dialog, int showId) {
            this.dialog = dialog;
            this.showId = showId;
        }

        @Override
        public void onResult(WelleliaWebClient.NetworkStatus status, String requestedURL, String jsonData) {
            if (dialog.getActivity() != null && !dialog.getActivity().isFinishing()) {
                if (status != WelleliaWebClient.NetworkStatus.OK) {
                    if (status != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                        AlertDialog.Builder builder;
                        // A geo-restricted status gets an alert that closes the whole activity;
                        // any other failure gets an alert offering a retry or giving up.
                        if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                            builder = AppUtils.createGeoRestrictedDialog(dialog.getActivity(), new CloseAfterLoadListener(this));
                        } else {
                            builder = AppUtils.createRequestFailDialog(dialog.getActivity(), new RetryLoadListener(this), new DismissLoadListener(this));
                        }

                        builder.show();
                    }
                } else if (!(jsonData == null || jsonData.equals("null"))) {
                    // Parses the body with the web client's Gson, then fills the message and the
                    // four bars, relabels save with the modify text and keeps the overall note.
                    final PublicReviews review = ((WelleliaActivity) dialog.activity).webClient.gson.fromJson(jsonData, PublicReviews.class);
                    dialog.reviewEditText.setText(review.getMessage());
                    dialog.storyRating.setRating(review.getRatingStory());
                    dialog.musicRating.setRating(review.getRatingMusic());
                    dialog.charactersRating.setRating(review.getRatingCharacter());
                    dialog.animationRating.setRating(review.getRatingAnimation());
                    dialog.saveButton.setText(dialog.activity.getResources().getString(R.string.show_rating_modify));
                    dialog.noteOverall = review.getNoteOverall();
                }
            }
        }

        /**
         * Retries the same show id through loadReview, which builds a fresh callback, then closes
         * the error alert.
         */
        class RetryLoadListener implements DialogInterface.OnClickListener {
            final RatingLoadCallback callback;

            RetryLoadListener(RatingLoadCallback ratingLoadCallback) {
                callback = ratingLoadCallback;
            }

            public void onClick(DialogInterface dialog, int which) {
                callback.dialog.loadReview(callback.showId);

                dialog.dismiss();
            }
        }

        /**
         * Closes the error alert and then the rating dialog itself, which runs onDismiss and
         * reports noteOverall.
         */
        class DismissLoadListener implements DialogInterface.OnClickListener {
            final RatingLoadCallback callback;

            DismissLoadListener(RatingLoadCallback ratingLoadCallback) {
                callback = ratingLoadCallback;
            }

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                callback.dialog.dismiss();
            }
        }

        /**
         * Used for the geo-restricted status: closes the alert and finishes the host activity if
         * it is still attached.
         */
        class CloseAfterLoadListener implements DialogInterface.OnClickListener {
            final RatingLoadCallback callback;

            CloseAfterLoadListener(RatingLoadCallback ratingLoadCallback) {
                callback = ratingLoadCallback;
            }

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback.dialog.getActivity() != null) {
                    callback.dialog.getActivity().finish();
                }
            }
        }
    }

    /**
     * Turns the result of writeReview into the dialog's next state. A generic failure shows a
     * retry alert and returns early, so the dialog and the entered ratings stay open. Every other
     * outcome with a live activity, including a bad request and a geo-restriction, falls through
     * to dismissAllowingStateLoss, which also runs onDismiss.
     */
    class RatingSaveCallback implements WebCallback {
        final RatingDialogFragment dialog;
        final int showId;

        RatingSaveCallback(RatingDialogFragment dialog, int showId) {
            this.dialog = dialog;
            this.showId = showId;
        }

        @Override
        public void onResult(WelleliaWebClient.NetworkStatus status, String requestedURL, String jsonData) {
            if (!(dialog.getActivity() == null || dialog.getActivity().isFinishing())) {
                if (status != WelleliaWebClient.NetworkStatus.OK) {
                    if (status != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                        AlertDialog.Builder builder;
                        if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                            if (!(dialog.getActivity() == null || dialog.getActivity().isFinishing())) {
                                builder = AppUtils.createGeoRestrictedDialog(dialog.getActivity(), new CloseAfterSaveListener(this));
                                builder.show();
                            }
                        } else if (!(dialog.getActivity() == null || dialog.getActivity().isFinishing())) {
                            builder = AppUtils.createRequestFailDialog(dialog.getActivity(), new RetrySaveListener(this), new DismissSaveListener(this));
                            builder.show();
                            return;
                        }
                    }
                } else if (!(jsonData == null || jsonData.equals("null"))) {
                    // A success with a body supplies the overall note from the save response,
                    // replacing any value kept from the load.
                    final PublicReviews review = ((WelleliaActivity) dialog.activity).webClient.gson.fromJson(jsonData, PublicReviews.class);
                    dialog.noteOverall = review.getNoteOverall();
                }
                // dismissAllowingStateLoss is used because the response can arrive after the
                // activity has saved its state, where a plain dismiss would throw.
                dialog.dismissAllowingStateLoss();
            }
        }

        /**
         * Re-sends the review, then closes the alert; saveReview reads the bars and the text
         * again, so any edits made in the meantime are included.
         */
        class RetrySaveListener implements DialogInterface.OnClickListener {
            final RatingSaveCallback callback;

            RetrySaveListener(RatingSaveCallback ratingSaveCallback) {
                callback = ratingSaveCallback;
            }

            public void onClick(DialogInterface dialog, int which) {
                callback.dialog.saveReview(callback.showId);
                dialog.dismiss();
            }
        }

        /**
         * Only closes the alert, leaving the rating dialog open with the user's input so the user
         * can save again.
         */
        class DismissSaveListener implements DialogInterface.OnClickListener {
            final RatingSaveCallback callback;

            DismissSaveListener(RatingSaveCallback ratingSaveCallback) {
                callback = ratingSaveCallback;
            }

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        /**
         * Used for the geo-restricted status: closes the alert and finishes the host activity if
         * it is still attached.
         */
        class CloseAfterSaveListener implements DialogInterface.OnClickListener {
            final RatingSaveCallback callback;

            CloseAfterSaveListener(RatingSaveCallback ratingSaveCallback) {
                callback = ratingSaveCallback;
            }

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback.dialog.getActivity() != null) {
                    callback.dialog.getActivity().finish();
                }
            }
        }
    }

    /**
     * Stores the show id in the arguments, where onViewCreated reads it back, so it survives the
     * fragment being recreated.
     */
    public static RatingDialogFragment newInstance(int idShowItem) {
        RatingDialogFragment fragment = new RatingDialogFragment();
        Bundle args = new Bundle();
        args.putInt("idShowItem", idShowItem);
        fragment.setArguments(args);
        return fragment;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the enter and exit animations on the dialog window, which exists by this point.
        getDialog().getWindow().setWindowAnimations(R.style.CustomAnimations_grow);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, and theme 0 keeps the default theme.
        setStyle(1, 0);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.show_rating_fragment, container, false);
    }

    public void onDismiss(DialogInterface dialog) {
        // Hand the overall note back to the fragment that opened this dialog
        Intent data = new Intent().putExtra("noteOverall", this.noteOverall);

        // Result code -1 is Activity.RESULT_OK, sent on every dismissal, whether by cancel, a
        // touch outside or the end of a save.
        getTargetFragment().onActivityResult(getTargetRequestCode(), -1, data);
        super.onDismiss(dialog);
    }

    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) (activity)).getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Fallback height used when the display reports 0, so the review box still gets 15% of
        // 200, which is 30 px.
        int screenHeight = 200;

        if (metrics.heightPixels != 0) {
            screenHeight = metrics.heightPixels;
        }
        getDialog().setCanceledOnTouchOutside(true);
        // Feature 1 is Window.FEATURE_NO_TITLE.
        getDialog().getWindow().requestFeature(1);
        if (!(getActivity() == null || getActivity().isFinishing())) {
            this.displayHelper = new AppUtils(getActivity());
            this.dialogWidth = this.displayHelper.getScreenWidth();
        }
        TextView rating_tv_title = view.findViewById(R.id.tv_title);
        rating_tv_title.setTypeface(((WelleliaActivity) (activity)).mediumTypeface);
        TextView rating_tv_intro = view.findViewById(R.id.tv_intro);
        LinearLayout ratingLayout = view.findViewById(R.id.layout_rating_frag);
        // The dialog is 70% of the screen width, so 1080 px gives 756 px; height wraps the content
        // (-2).
        if (this.dialogWidth != 0) {
            ratingLayout.setLayoutParams(new FrameLayout.LayoutParams(70 * this.dialogWidth / 100, -2));
        }
        reviewEditText = view.findViewById(R.id.et_review);
        storyRating = view.findViewById(R.id.rb_story);
        musicRating = view.findViewById(R.id.rb_music);
        charactersRating = view.findViewById(R.id.rb_characters);
        animationRating = view.findViewById(R.id.rb_animation);
        cancelButton = view.findViewById(R.id.bt_cancel);
        saveButton = view.findViewById(R.id.bt_save);
        // The review box fills the width (-1) and takes 15% of the screen height, so 1920 px gives
        // 288 px.
        reviewEditText.setLayoutParams(new LinearLayout.LayoutParams(-1, 15 * screenHeight / 100));
        final int showId = getArguments().getInt("idShowItem");
        // The load starts only once the views are bound, so its callback can fill them. The save
        // button uses the same show id.
        loadReview(showId);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RatingDialogFragment.this.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RatingDialogFragment.this.saveReview(showId);
            }
        });
    }

    /**
     * Each call builds a new RatingLoadCallback that keeps the id so a retry can reload the same
     * show.
     */
    public void loadReview(int idShowItem) {
        ((WelleliaActivity) activity).webClient.getReview(idShowItem, new RatingLoadCallback(this, idShowItem));
    }

    /**
     * Star ratings are rounded to whole numbers before sending, with halves rounded up, so 3.5
     * stars are sent as 4.
     */
    public void saveReview(int idShowItem) {
        ((WelleliaActivity) activity).webClient.writeReview(idShowItem,
                                                        Math.round(storyRating.getRating()),
                                                        Math.round(musicRating.getRating()),
                                                        Math.round(charactersRating.getRating()),
                                                        Math.round(animationRating.getRating()),
                                                        reviewEditText.getText().toString(),
                                                       new RatingSaveCallback(this,
                                                                              idShowItem));
    }
}
