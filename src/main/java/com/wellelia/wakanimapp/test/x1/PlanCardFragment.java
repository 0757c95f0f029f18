/*
 * Shows one plan card in the plan pager and handles its button. A SUB card starts a subscription
 * purchase behind a progress dialog. If the purchase succeeds, it fetches the user and routes on
 * the UI thread via the card view. A NORMAL card either calls the activity's onBackPressed when
 * the intent asks for plan choice only, or routes at once. Routing reads the stored user and picks
 * a logout dialog, the home load, collections or latest.
 */
package com.wellelia.wakanimapp.test.x1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.RegisterLoginActivity;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.home.StartupLoader;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.util.ArrayList;

import app.shared.storage.local.db.LocalDatabaseHelper;
import wakanimapp.presetool.R;

public class PlanCardFragment extends Fragment {
    private CardView cardView;

    /**
     * Set when a subscription purchase starts; onPlanClicked ignores taps while it is true, and
     * only a false purchase result clears it.
     */
    private boolean purchasing = false;

    public enum PlanType {
        NORMAL,
        SUB,
    }

    private PlanType planType;
    private boolean trialAvailable;
    /**
     * Read from the host activity's intent in onCreateView, so it only holds its real value after
     * the view exists.
     */
    private boolean choosePlanOnly;

    private ProgressDialog progressDialog;

    public PlanCardFragment() {
        planType = PlanType.NORMAL;
    }

    public PlanCardFragment(PlanType planType) {
        this.planType = planType;
    }

    /**
     * Looks up the stored user by the client's user id and takes exactly one route: logout dialog
     * if locked, home load if SVOD-valid, collections if bought, latest otherwise. With no stored
     * user it does nothing.
     */
    private void proceedWithUser(WelleliaWebClient client) {
        StartupLoader startupLoader = new StartupLoader(getActivity(), null);
        User user = LocalDatabaseHelper.getInstance(getActivity())
                .getUserById(client.getUserId());
        if (user != null) {
            if (user.isLocked()) {
                client.showLogoutDialog(getActivity());
            } else if (user.isAccountValidSVOD()) {
                // When the home load calls back, applyPlans opens home and passes the
                // choosePlanOnly flag.
                startupLoader.loadHomeWithCallback(client,
                        (monthlyHDIntervals, monthlyFullHDIntervals, weeklySDIntervals,
                         weeklyHDIntervals, weeklyFullHDIntervals, annualFullHDIntervals) ->
                                applyPlans(startupLoader, monthlyHDIntervals, monthlyFullHDIntervals,
                                        weeklySDIntervals, weeklyHDIntervals, weeklyFullHDIntervals,
                                        annualFullHDIntervals));
            } else if (user.userHasBought()) {
                startupLoader.loadCollections(client);
            } else {
                startupLoader.loadLatest(client);
            }
        }
    }

    private void applyPlans(
            StartupLoader startupLoader,
            ArrayList monthlyHDIntervals,
            ArrayList monthlyFullHDIntervals,
            ArrayList weeklySDIntervals,
            ArrayList weeklyHDIntervals,
            ArrayList weeklyFullHDIntervals,
            ArrayList annualFullHDIntervals
    ) {
        startupLoader.openHome(choosePlanOnly);
    }

    /**
     * Routes only while the activity is neither finishing nor destroyed, since the fetch result
     * can arrive after the user has left.
     */
    private void continueIfActive(WelleliaWebClient client) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            proceedWithUser(client);
        }
    }

    /**
     * View.post runs continueIfActive on the main thread, which the fetch callback is not
     * guaranteed to use.
     */
    private void onTokenRefreshed(WelleliaWebClient client,
                                  WelleliaWebClient.NetworkStatus res,
                                  String json, String token) {
        cardView.post(() -> continueIfActive(client));
    }

    /**
     * Dismisses only while the activity is alive and the dialog is still showing; progressDialog
     * must already be set, which onPlanClicked does before the purchase starts.
     */
    private void dismissProgress() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() &&
                progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handles the purchase outcome: true fetches the user and then routes; false posts the dialog
     * dismissal to the UI thread and lets the button be tapped again.
     */
    private void startPurchase(WelleliaWebClient client, boolean res) {
        if (res) {
            client.fetchUser((status, json, token) -> onTokenRefreshed(client, status, json, token));
        } else {
            cardView.post(this::dismissProgress);
            purchasing = false;
        }
    }

    private void onPlanClicked(View v) {
        // The cast requires the host to be a RegisterLoginActivity, and it runs before the
        // purchasing check, so even an ignored tap needs that host.
        WelleliaWebClient client = ((RegisterLoginActivity) getActivity())
                .webClient;
        if (purchasing) {
            return;
        }
        if (planType == PlanType.SUB) {
            purchasing = true;
            progressDialog = ProgressDialog.show(getActivity(), "",
                    getString(R.string.purchasing),
                    true);
            // Records the subscription tap with the Adjust SDK before the purchase flow opens.
            Adjust.trackEvent(new AdjustEvent("dqh04t"));
            WelleliaActivity.purchaseSubscription(getActivity(),
                    res -> startPurchase(client, res));
        } else {
            Adjust.trackEvent(new AdjustEvent("oebb0o"));

            // In plan-choice-only mode a NORMAL card backs out through onBackPressed instead of
            // routing.
            if (choosePlanOnly) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing() &&
                        !activity.isDestroyed()) {
                    activity.onBackPressed();
                }
            } else {
                proceedWithUser(client);
            }
        }
    }

    public CardView getCardView() {
        return cardView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The free layout is inflated first and replaced for SUB cards, so a SUB card inflates two
        // layouts.
        View view = inflater.inflate(R.layout.free_card_plan_item, container, false);
        if (planType == PlanType.SUB) {
            view = inflater.inflate(R.layout.card_plan_item, container, false);
        }

        Typeface tfBold = Typeface.createFromAsset(
                getContext().getAssets(), "fonts/geomanist-medium-webfont.ttf");
        Typeface tfRegular = Typeface.createFromAsset(
                getContext().getAssets(), "fonts/geomanist-regular-webfont.ttf");

        cardView = (CardView) view.findViewById(R.id.cardView);
        // The maximum elevation is set to eight times the layout's resting value; CardScaleEffect
        // raises elevation by up to the same factor of its base while scrolling.
        cardView.setMaxCardElevation(cardView.getCardElevation() * 8);
        LinearLayout llPlan = (LinearLayout) view.findViewById(R.id.ll_infos_plan);
        TextView tvTitlePlan = (TextView) view.findViewById(R.id.tv_title_plan);
        Button btnPlan = (Button) view.findViewById(R.id.btn_plan);

        // Apply font to texts
        tvTitlePlan.setTypeface(tfBold);

        // Only SUB cards change their button text, choosing the trial or no-trial label;
        // setTrialAvailable must run before this for the choice to apply.
        if (planType == PlanType.SUB) {
            if (trialAvailable) {
                btnPlan.setText(getString(R.string.sub_plan_cta_trial));
            } else {
                btnPlan.setText(getString(R.string.sub_plan_cta_no_trial));
            }
        }

        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // A missing extra defaults to false, which means full routing after a plan is chosen.
            choosePlanOnly = intent.getBooleanExtra("isChoosePlanOnly", false);
        }

        btnPlan.setTypeface(tfBold);
        btnPlan.setOnClickListener(this::onPlanClicked);

        // Applies the regular font to each direct TextView child but skips buttons, which are also
        // TextViews; nested views are not visited.
        for (int i=0; i < llPlan.getChildCount(); i++) {
            if (!(llPlan.getChildAt(i) instanceof Button)) {

                if (llPlan.getChildAt(i) instanceof TextView) {
                    TextView textView = (TextView) llPlan.getChildAt(i);
                    textView.setTypeface(tfRegular);
                }
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here stops the dialog from outliving the fragment's view when it is torn down
        // during a purchase.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Takes effect only if called before onCreateView, where it picks the button label.
     */
    public void setTrialAvailable(boolean available) {
        this.trialAvailable = available;
    }
}
