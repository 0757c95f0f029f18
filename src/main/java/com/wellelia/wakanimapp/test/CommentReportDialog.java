/*
 * Shows a dialog where the user picks one of four abuse categories and reports a comment to the
 * server. newInstance stores the comment id in the arguments. onViewCreated reads the id back,
 * fills the spinner and wires the two buttons, and the spinner position is kept in
 * selectedAbuseType. sendReport maps that position to a report type and posts it through the host
 * activity's web client. A successful response sets reported and keeps the returned post, which
 * onDismiss then passes to the target fragment through onActivityResult.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.wellelia.wakanimapp.common.models.PublicDiscussionPost;
import com.wellelia.wakanimapp.common.models.V2CommentAction;
import com.wellelia.wakanimapp.test.override.WakaMaterialBetterSpinner;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.util.ArrayList;

import wakanimapp.presetool.R;

/**
 * Dialog showing the choices available to report a comment
 */
public class CommentReportDialog extends DialogFragment
{
    /**
     * Lists the four abuse labels; a tapped position is copied into selectedAbuseType.
     */
    private WakaMaterialBetterSpinner abuseTypeSpinner;

    private Button cancelButton;
    private Button reportButton;
    /**
     * Screen width in pixels, taken from AppUtils; while it stays 0 the dialog layout keeps its
     * inflated width.
     */
    private int dialogWidth = 0;
    private AppUtils dialogHelper;
    private Activity activity;
    /**
     * Spinner position from 0 to 3, in the order labels are added in onViewCreated; the default 0
     * is the inappropriate category.
     */
    private int selectedAbuseType = 0;
    /**
     * Filled from the arguments in onViewCreated; sendReport treats 0 as no comment and only
     * closes the dialog.
     */
    private int commentId = 0;
    /**
     * Set only after an OK response; onDismiss checks it to decide whether a result is sent back.
     */
    private boolean reported = false;
    /**
     * Can stay null even after a successful report if parsing yields null, in which case the
     * result Intent carries a null post.
     */
    private PublicDiscussionPost postResult = null;

    /**
     * The id goes under "idComment", the same key onViewCreated reads, so the value lives in the
     * arguments bundle rather than in a field.
     */
    public static CommentReportDialog newInstance(int commentId)
    {
        CommentReportDialog f = new CommentReportDialog();

        // Pass the comment id
        Bundle args = new Bundle();
        args.putInt("idComment",commentId);
        f.setArguments(args);

        return f;
    }

    /** Send the report to the server */
    private void sendReport()
    {
        // A comment id of 0 means there is nothing to report, so the else branch just closes the
        // dialog.
        if (this.commentId != 0)
        {
            // Defaults used when the position matches no known category: Inappropriate with the
            // "abuse_inappropriate" label.
            int typeOfReport = 0;
            String gaLabel = "abuse_inappropriate";
            // Set the appropriate type of report
            if (this.selectedAbuseType == 0)
            {
                // Positions map one-to-one onto categories; for example position 2 gives the
                // Illegal ordinal and the label "abuse_illegal". Any position outside 0 to 3 takes
                // the last else branch and keeps the defaults.
                typeOfReport = V2CommentAction.PostActionType.Inappropriate.ordinal();
            }
            else if (this.selectedAbuseType == 1)
            {
                typeOfReport = V2CommentAction.PostActionType.Spam.ordinal();
                gaLabel = "abuse_spam";
            }
            else if (this.selectedAbuseType == 2)
            {
                typeOfReport = V2CommentAction.PostActionType.Illegal.ordinal();
                gaLabel = "abuse_illegal";
            }
            else if (this.selectedAbuseType == 3)
            {
                typeOfReport = V2CommentAction.PostActionType.Spoiler.ordinal();
                gaLabel = "abuse_spoiler";
            }
            else
            {
                typeOfReport = V2CommentAction.PostActionType.Inappropriate.ordinal();
            }

            // The analytics event is logged before the request, so it counts attempts, including
            // ones that fail. The next call casts the host to WelleliaActivity, so the dialog must
            // be shown from that activity.
            AnalyticsEvents.logCommentReport(gaLabel);

            ((WelleliaActivity)this.activity).webClient.performCommentAction(this.commentId,
                    typeOfReport, new WebCallback()
            {
                @Override
                public void onResult(WelleliaWebClient.NetworkStatus status, String operation,
                                     String jsonResult)
                {
                    // The response can arrive after the host is closing; in that case no UI work
                    // happens and the dialog is not dismissed here.
                    if( CommentReportDialog.this.getActivity( ) != null
                            && !CommentReportDialog.this.getActivity( ).isFinishing( ) )
                    {
                        if (status == WelleliaWebClient.NetworkStatus.OK)
                        {
                            // The body is parsed with the web client's Gson into the updated post.
                            PublicDiscussionPost discussionPostCommentResponse =
                                    ((WelleliaActivity) CommentReportDialog.this.activity).
                                            webClient.gson.fromJson(jsonResult.toString(),
                                            PublicDiscussionPost.class);

                            // Keep the updated post to return it to the target fragment
                            if (discussionPostCommentResponse != null)
                            {
                                CommentReportDialog.this.postResult = discussionPostCommentResponse;
                            }
                            // Set even when parsing returned null, so onDismiss still reports
                            // RESULT_OK.
                            CommentReportDialog.this.reported = true;
                        }
                        else if (status == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST)
                        {
                        }
                        else if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED)
                        {
                            // Geo-restriction shows a dialog whose button finishes the whole host
                            // activity. This branch and the empty bad-request branch then fall
                            // through to the dismissal below, leaving reported false.
                            AlertDialog.Builder dialogBuilder = AppUtils.createGeoRestrictedDialog(CommentReportDialog.this.getActivity(),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                            if (CommentReportDialog.this.getActivity() != null)
                                            {
                                                CommentReportDialog.this.getActivity().finish();
                                            }
                                        }
                                    }
                            );
                            dialogBuilder.show();
                        }
                        else
                        {
                            // Retry re-runs sendReport with the same commentId and
                            // selectedAbuseType; the other button closes this dialog only if the
                            // fragment is still added.
                            AlertDialog.Builder dialogBuilder = AppUtils.createRetryDialog(CommentReportDialog.this.getActivity(),
                                    new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    CommentReportDialog.this.sendReport();
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    if (CommentReportDialog.this.isAdded())
                                    {
                                        CommentReportDialog.this.dismissAllowingStateLoss();
                                    }
                                }
                            });
                            dialogBuilder.show();
                            // Returning here keeps the report dialog open behind the retry prompt,
                            // so only OK, bad request and geo-restricted responses reach the
                            // dismissal below.
                            return;
                        }

                        // Dismissal triggers onDismiss, which delivers the result when reported is
                        // true; the state-loss variant allows it after the fragment state has been
                        // saved.
                        CommentReportDialog.this.dismissAllowingStateLoss();
                    }
                }
            });
        }
        else
        {
            dismiss();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists at this point, so its animation style can be set.
        getDialog().getWindow().setWindowAnimations(R.style.CustomAnimations_grow);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached for screen metrics, string resources and typefaces in onViewCreated, and for the
        // web client cast in sendReport.
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style with theme 0, which lets the framework pick the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comment_report_fragment, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Cancel, tapping outside and failed requests all reach this point with reported false and
        // send nothing. When reported is true, a target fragment must have been set, because its
        // onActivityResult is called directly.
        if (this.reported)
        {
            Intent intent = new Intent().putExtra("discussionPost", this.postResult);
            this.getTargetFragment().onActivityResult(this.getTargetRequestCode(),
                            Activity.RESULT_OK, intent);
        }

        // The super call comes after the result is delivered, so the target fragment gets the post
        // before the base dismissal handling runs.
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        // récupérer les dimensions en pixels des écrans

        activity.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        int heightPixels = displayMetrics.heightPixels;


        Dialog dialog = getDialog();
        // Tapping outside closes the dialog through the same onDismiss path as the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (activity != null)
        {
            dialogHelper =  new AppUtils(activity);
            int screenWidth = dialogHelper.getScreenWidth();

            // The full screen width is stored, and the 70 percent share is taken when the layout
            // params are built.
            dialogWidth = screenWidth;
        }

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setTypeface( ((WelleliaActivity)activity).mediumTypeface );

        LinearLayout mLayoutDialog = (LinearLayout)view.findViewById(R.id.layout_rating_frag);

        if( dialogWidth != 0 ) {
            // Multiplying before dividing keeps integer precision; for a 1080-pixel screen, 70 *
            // 1080 / 100 gives 756 pixels.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( 70 * dialogWidth
                    / 100, ViewGroup.LayoutParams.WRAP_CONTENT );

            mLayoutDialog.setLayoutParams(layoutParams);
        }

        // Track the selected abuse type
        this.abuseTypeSpinner = (WakaMaterialBetterSpinner) view.findViewById(R.id.mbs_abuse_type);

        // Only the position is recorded, and it must follow the order in which labels are added
        // below.
        this.abuseTypeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                CommentReportDialog.this.selectedAbuseType = position;
            }
        });

        // Fetch the abuse types
        ArrayList<String> displayType = new ArrayList<String>();
        // Indices 0 to 3 must match the position branches in sendReport, or a label would send the
        // wrong category.
        displayType.add(0, activity.getResources().getString(R.string.
                abuse_inappropriate));
        displayType.add(1, activity.getResources().getString(R.string.
                abuse_spam));
        displayType.add(2, activity.getResources().getString(R.string.
                abuse_illegal));
        displayType.add(3, activity.getResources().getString(R.string.
                abuse_spoiler));

        ArrayAdapter<String> displayTypeArrayAdapter = new ArrayAdapter<String>(
                getContext(),
                android.R.layout.simple_dropdown_item_1line,
                displayType.toArray(new String[displayType.size() - 1]));

        // Shows the label of the current selection, which is index 0 unless the fragment instance
        // already held another choice.
        this.abuseTypeSpinner.setText(displayType.get(this.selectedAbuseType));
        this.abuseTypeSpinner.setAdapter(displayTypeArrayAdapter);

        this.cancelButton = (Button) view.findViewById(R.id.bt_cancel);
        this.reportButton = (Button) view.findViewById(R.id.bt_report);

        // commentId is only filled here, so any sendReport call made before the view exists sees
        // 0.
        this.commentId = getArguments().getInt("idComment");

        this.cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A plain dismiss leaves reported false, so onDismiss returns no result.
                dismiss();
            }
        });

        this.reportButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap sends a new request, with no guard against repeated taps while one is
                // pending.
                CommentReportDialog.this.sendReport();
            }
        });
    }
}
