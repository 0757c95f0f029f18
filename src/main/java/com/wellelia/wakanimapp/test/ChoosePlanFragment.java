/*
 * Shows the plan cards, two side by side on tablets and a paging carousel of scaled cards on
 * phones. onCreate reads the trial flag from the arguments and the choose-plan-only flag from the
 * host activity's intent, so both are set before onCreateView passes the trial flag to the cards.
 * The back control either returns to the previous screen or, through startSubscription, opens the
 * screen that fits the stored user's account state.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.shared.storage.local.db.LocalDatabaseHelper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.home.StartupLoader;
import com.wellelia.wakanimapp.test.override.WrapContentViewPager;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.x1.CardPagerAdapter;
import com.wellelia.wakanimapp.test.x1.CardScaleEffect;
import com.wellelia.wakanimapp.test.x1.PlanCardFragment;

import java.util.List;

import wakanimapp.presetool.R;

public class ChoosePlanFragment extends Fragment implements PurchasesUpdatedListener {
    private WelleliaWebClient webClient;
    /**
     * True when the host activity's intent sets the isChoosePlanOnly extra; decides whether back
     * leaves the screen or routes onward through startSubscription.
     */
    private boolean isChoosePlanOnly;

    private WrapContentViewPager planPager;
    private HorizontalScrollView tabletScroll;
    private LinearLayout tabletCardsWrapper;
    private LinearLayout tabletCard1;
    private LinearLayout tabletCard2;
    /**
     * Read once in onCreate from the isTrialAvailable argument, and false when that argument or
     * the whole bundle is missing; it is passed to the first tablet card or to the phone pager's
     * adapter.
     */
    private boolean isTrialAvailable;

    private View rootView = null;

    /**
     * Assigned only in the tablet branch of onCreateView; the phone branch clears the other tablet
     * fields but not these two.
     */
    private FrameLayout tabletFrame1, tabletFrame2;

    /**
     * In choose-plan-only mode this defers to the activity's back handling, and does nothing if
     * the fragment is detached. Otherwise it skips back navigation and sends the user on to the
     * screen chosen by startSubscription.
     */
    private void onBackClicked(View v) {
        if (isChoosePlanOnly) {
            Activity ac = getActivity();
            if (ac != null) {
                ac.onBackPressed();
            }
        } else {
            startSubscription();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult responseCodeResult, @Nullable List<Purchase> list) {
    }

    /**
     * Looks up the stored user by the web client's user id and picks one destination, checking in
     * this order: a locked account gets the logout dialog, a valid SVOD account loads home, a user
     * who has bought something loads collections, and anyone else loads latest. Because the lock
     * test comes first, a locked user with a valid account still sees the logout dialog. When no
     * stored user matches, nothing happens.
     */
    public void startSubscription() {
        StartupLoader startupLoader = new StartupLoader(getActivity(), null);
        User user = LocalDatabaseHelper.getInstance(getActivity()).getUserById(webClient.getUserId());
        if (user != null) {
            if (user.isLocked()) {
                webClient.showLogoutDialog(getActivity());
            } else if (user.isAccountValidSVOD()) {
                startupLoader.loadHome(webClient);
            } else if (user.userHasBought()) {
                startupLoader.loadCollections(webClient);
            } else {
                startupLoader.loadLatest(webClient);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            isTrialAvailable = args.getBoolean("isTrialAvailable");
        }

        // Built here, before onCreateView wires the back control, because that control may call
        // startSubscription, which needs webClient.
        webClient = new WelleliaWebClient(getActivity());

        Activity ac = getActivity();
        if (ac != null) {
            isChoosePlanOnly = ac.getIntent().getBooleanExtra("isChoosePlanOnly", false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.choose_plan_fragment, container, false);

        AppUtils displayHelper = new AppUtils(getActivity());

        Typeface mediumTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/geomanist-medium-webfont.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/geomanist-regular-webfont.ttf");

        final LinearLayout backLayout = (LinearLayout) rootView.findViewById(R.id.ll_back);
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);

        backLayout.setClickable(true);
        backLayout.setOnClickListener(v -> { onBackClicked(v); });
        titleView.setTypeface(mediumTypeface);

        int pxWidthWithoutNavbar = displayHelper.getScreenWidthExcludingNav(true);
        // Side padding scaled from the usable width: a 1080 px width gives 1080 * 47.5 / 360 =
        // 142.5, rounded to 143 px.
        int padding = (int) Math.round((pxWidthWithoutNavbar) * 47.5 / 360.0);
        if (displayHelper.isTablet()) {
            // The tablet product is divided in integer arithmetic before rounding, so 1280 px
            // gives 217600 / 1024 = 212, with the fraction already dropped.
            padding = Math.round(pxWidthWithoutNavbar * 170 / 1024);
        }
        // Tablets show both plan cards side by side, phones page through them
        if (displayHelper.isTablet()) {
            planPager = null;
            tabletScroll = rootView.findViewById(R.id.hsv_tablet_cardviews);
            tabletCardsWrapper = rootView.findViewById(R.id.ll_tablet_cardview_wrapper);
            tabletCard1 = rootView.findViewById(R.id.ll_tablet_card_1);
            tabletCard2 = rootView.findViewById(R.id.ll_tablet_card_2);
            tabletFrame1 = rootView.findViewById(R.id.fl_tablet_card_1);
            tabletFrame2 = rootView.findViewById(R.id.fl_tablet_card_2);
            // Both tablet cards get the same width, 341/1024 of the usable width in integer
            // arithmetic, so 1280 px gives 426 px; height wraps the content.
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(Math.round(pxWidthWithoutNavbar * 341 / 1024), ViewGroup.LayoutParams.WRAP_CONTENT);
            tabletCard1.setLayoutParams(newParams);
            tabletCard2.setLayoutParams(newParams);
            // Each card goes in through its own transaction on the activity's fragment manager.
            // commitAllowingStateLoss lets the commit proceed even after the activity has saved
            // its state, but that change is then not restored.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Only the first card gets the SUB plan type and is told whether a trial is available;
            // the second card uses the default constructor.
            PlanCardFragment planCard = new PlanCardFragment(PlanCardFragment.PlanType.SUB);
            planCard.setTrialAvailable(isTrialAvailable);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(R.id.fl_tablet_card_1, planCard);
            transaction.commitAllowingStateLoss();
            FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
            PlanCardFragment planCard2 = new PlanCardFragment();
            transaction2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction2.replace(R.id.fl_tablet_card_2, planCard2);
            transaction2.commitAllowingStateLoss();
        } else {
            // Clearing the tablet views keeps references only to the layout this device type uses.
            tabletScroll = null;
            tabletCardsWrapper = null;
            tabletCard1 = null;
            tabletCard2 = null;
            planPager = (WrapContentViewPager) rootView.findViewById(R.id.vp_plans);
            // The adapter takes the trial flag and 2 dp converted to pixels. The scale effect is
            // given both the pager and the adapter so it can resize the cards as pages scroll.
            CardPagerAdapter adapter = new CardPagerAdapter(getActivity().getSupportFragmentManager(), AppUtils.dpToPx(2, getContext()), isTrialAvailable);
            CardScaleEffect scaleEffect = new CardScaleEffect(planPager, adapter);
            scaleEffect.setScaled(true);
            // Applies the computed side padding, with a fixed 20 px above and below.
            planPager.setPadding(padding, 20, padding, 20);
            planPager.setAdapter(adapter);
            // With reverseDrawingOrder false, pages are drawn in normal order while the scale
            // effect transforms them.
            planPager.setPageTransformer(false, scaleEffect);
            // Keeps up to three pages on each side of the current one alive instead of recreating
            // them.
            planPager.setOffscreenPageLimit(3);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
