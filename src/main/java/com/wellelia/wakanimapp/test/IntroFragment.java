/*
 * Intro screen for the register/login flow. It builds a looping pager of five feature slides, with
 * a dot indicator that the pager's listener keeps in step. It styles the texts with two fonts from
 * the assets and sends the register and login buttons to the host RegisterLoginActivity. The
 * register button's visibility depends on a language value that may arrive before or after the
 * view exists, so both paths go through one update method.
 */
package com.wellelia.wakanimapp.test;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.wellelia.wakanimapp.test.override.rd.PageIndicatorView;
import com.wellelia.wakanimapp.test.override.rd.animation.type.AnimationType;
import com.wellelia.wakanimapp.test.x1.IntroPagerAdapter;
import com.wellelia.wakanimapp.test.x1.IntroSlideItem;

import java.util.ArrayList;

import wakanimapp.presetool.R;

public class IntroFragment extends Fragment {

    private View rootView = null;

    /**
     * Null until setLanguage is called; the register rule does nothing while it is null.
     */
    private String language = null;
    private Button registerButton = null;

    /**
     * May be called before onCreateView; the rule is then applied when the button is found.
     */
    public void setLanguage(String language) {
        this.language = language;
        updateRegisterVisibility();
    }

    /**
     * Needs both the language and the button, so it is called from setLanguage and from
     * onCreateView, and whichever runs second applies the rule.
     */
    private void updateRegisterVisibility() {
        if (this.language == null || registerButton == null)
            return;
        // The comparison ignores case, so "RU" and "ru" both hide the button; any other language
        // shows it.
        registerButton.setVisibility("ru".equals(this.language.toLowerCase()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.intro_fragment, container, false);

        // Medium is used for both buttons and regular for the already-member text, set further
        // down.
        Typeface geomanistmedium = Typeface.createFromAsset(getContext().getAssets(), "fonts/geomanist-medium-webfont.ttf");
        Typeface geomanistregular = Typeface.createFromAsset(getContext().getAssets(), "fonts/geomanist-regular-webfont.ttf");

        LoopingViewPager pager = (LoopingViewPager)rootView.findViewById(R.id.ivp_intro);
        PageIndicatorView indicator = (PageIndicatorView)rootView.findViewById(R.id.ivp_pager_indicator);
        registerButton = (Button)rootView.findViewById(R.id.btn_register);
        updateRegisterVisibility();
        Button loginButton = (Button)rootView.findViewById(R.id.btn_login);
        TextView alreadyMemberText = (TextView)rootView.findViewById(R.id.tv_alreadymember);

        ArrayList<IntroSlideItem> mSlideList = new ArrayList<>();

        mSlideList.add(new IntroSlideItem(R.drawable.ic_intro_feature_1, getString(R.string.registerlogin_title_slide_1), getString(R.string.registerlogin_desc_slide_1)));
        mSlideList.add(new IntroSlideItem(R.drawable.ic_intro_feature_2, getString(R.string.registerlogin_title_slide_2), getString(R.string.registerlogin_desc_slide_2)));
        mSlideList.add(new IntroSlideItem(R.drawable.ic_intro_feature_3, getString(R.string.registerlogin_title_slide_3), getString(R.string.registerlogin_desc_slide_3)));
        mSlideList.add(new IntroSlideItem(R.drawable.ic_intro_feature_4, getString(R.string.registerlogin_title_slide_4), getString(R.string.registerlogin_desc_slide_4)));
        mSlideList.add(new IntroSlideItem(R.drawable.ic_intro_feature_5, getString(R.string.registerlogin_title_slide_5), getString(R.string.registerlogin_desc_slide_5)));

        // The adapter receives the five slides in the order they were added above.
        pager.setAdapter(new IntroPagerAdapter(this.getContext(), mSlideList, true));



        // Selected and unselected dots get the same white colour, with FILL as the indicator
        // animation.
        indicator.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.white));
        indicator.setUnselectedColor(ContextCompat.getColor(getActivity(), R.color.white));
        indicator.setAnimationType(AnimationType.FILL);
        // The dot count is taken from the pager rather than from mSlideList, so the dots match the
        // positions the listener below reports.
        indicator.setCount(pager.getIndicatorCount());

        // Scroll progress and the settled page are both forwarded, so the indicator moves during a
        // swipe and not only after it.
        pager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorProgress(int position, float positionOffset) {
                indicator.setProgress(position, positionOffset);
            }

            @Override
            public void onIndicatorPageChange(int position) {
                indicator.setSelection(position);
            }
        });



        alreadyMemberText.setTypeface(geomanistregular);

        registerButton.setTypeface(geomanistmedium);
        loginButton.setTypeface(geomanistmedium);

        // Both buttons cast the host activity to RegisterLoginActivity, so this fragment must be
        // shown inside one; any other host makes a click throw ClassCastException.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RegisterLoginActivity)(getActivity())).showRegister();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RegisterLoginActivity) (getActivity())).showLogin();
            }
        });

        return rootView;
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
