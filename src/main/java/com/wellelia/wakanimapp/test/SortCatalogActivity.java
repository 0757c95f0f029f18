/*
 * Shows the sort and filter menu and hands the chosen sort back to the caller as an activity
 * result. onCreate reads the current genre filter id, the sort ordinal and the genre list from the
 * launching intent, then wires four sort buttons, a genre ListView and a close button. The
 * listeners write the shared fields sortType, genreFilterId and sortTitle, and finishWithResult
 * reads those fields. The whole layout is revealed with a circular animation centred on the close
 * button after the first layout pass. The genre list opens with its own reveal, centred on the
 * genre button. The close button either hides the genre list or hides the whole layout and then
 * finishes without setting a result.
 */
package com.wellelia.wakanimapp.test;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.view.RevealAnimations;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wellelia.wakanimapp.common.models.PublicGenre;
import com.wellelia.wakanimapp.test.adapters.GenreListAdapter;

import java.util.ArrayList;

import wakanimapp.presetool.R;

/**
 * Activity class to host the sort and filter menu.
 */
public class SortCatalogActivity extends AppCompatActivity
{
    //=====================================================================================================================
    //Enums
    //=====================================================================================================================

    public enum SortType
    {
        /**
         * The constants' ordinals are what travel in the SORT_TYPE extra, both in and out, so
         * reordering them changes the meaning of the integers callers send and receive.
         */
        SORT_TYPE_ALPHABETIC,
        SORT_TYPE_POPULAR,
        SORT_TYPE_DATE,
        SORT_TYPE_GENRE
    }

    //=====================================================================================================================
    //Members
    //=====================================================================================================================

    private SortType sortType;
    /**
     * Starts as the generic sort_genre string and becomes the chosen genre's name when a genre is
     * picked; returned as SORT_TITLE.
     */
    private String sortTitle;
    /**
     * -1 means no genre filter; every non-genre sort choice resets it to -1 before returning.
     */
    private Integer genreFilterId;

    private GenreListAdapter genreAdapter;
    private View catalogLayout;
    private FloatingActionButton closeFab;

    /**
     * Comes from the GENRE_LIST extra and is handed to the adapter; it is null if the extra is
     * missing.
     */
    private ArrayList<PublicGenre> genreList;

    private ListView genreListView;

    private ImageView alphabeticButton, popularButton, dateButton, genreButton;
    private TextView alphabeticLabel, popularLabel, dateLabel, genreLabel;


    //=====================================================================================================================
    //Methods
    //=====================================================================================================================

    /**
     * Updates the sort option selection.
     *
     * @param sortType the selected sort option
     */
    private void updateSortSelection(SortType sortType)
    {
        // The field is written first because the switch below reads this.sortType, not the
        // parameter.
        this.sortType = sortType;

        // Clearing all four buttons and labels first leaves exactly one highlighted after the
        // switch.
        alphabeticButton.setSelected(false);
        popularButton.setSelected(false);
        dateButton.setSelected(false);
        genreButton.setSelected(false);
        alphabeticLabel.setTextColor(Color.WHITE);
        popularLabel.setTextColor(Color.WHITE);
        dateLabel.setTextColor(Color.WHITE);
        genreLabel.setTextColor(Color.WHITE);

        TextView target;
        switch (this.sortType)
        {
            case SORT_TYPE_POPULAR:
                popularButton.setSelected(true);
                target = popularLabel;
                break;
            case SORT_TYPE_DATE:
                dateButton.setSelected(true);
                target = dateLabel;
                break;
            case SORT_TYPE_GENRE:
                genreButton.setSelected(true);
                target = genreLabel;
                break;
            // SORT_TYPE_ALPHABETIC lands here, since it is the only constant without its own case.
            default:
                alphabeticButton.setSelected(true);
                target = alphabeticLabel;
                break;
        }
        target.setTextColor(ContextCompat.getColor(this, R.color.colorSecondary));
    }

    /*
     * Override
     */

    @Override
    public void finish()
    {
        super.finish();
        // Passing 0, 0 after finishing suppresses the window exit animation, leaving the circular
        // hide as the only visible transition.
        overridePendingTransition(0, 0);
    }

    /*
     * Lifecycle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_catalog);

        Intent intent = getIntent();
        // Defaults to -1, meaning no filter, when the caller sends no genre id.
        genreFilterId = intent.getIntExtra("ID_GENRE_FILTER", -1);
        // The caller must send a valid ordinal, or none; for example, 2 maps to SORT_TYPE_DATE,
        // and a missing extra falls back to alphabetic, ordinal 0.
        sortType = SortType.values()[intent.getIntExtra("SORT_TYPE", SortType.SORT_TYPE_ALPHABETIC.ordinal())];
        genreList = intent.getParcelableArrayListExtra("GENRE_LIST");
        // Default title; only a genre pick in the list replaces it.
        sortTitle = getString(R.string.sort_genre);

        //Setup the close button
        closeFab = findViewById(R.id.fab_close);
        closeFab.setOnClickListener(new FabClickListener());

        //Wait for the layout to be finished and setup the animation
        catalogLayout = findViewById(R.id.sort_catalog_layout);
        // Positions and sizes are only known after layout, so the opening reveal is deferred to
        // the first layout pass.
        catalogLayout.addOnLayoutChangeListener(new LayoutCenterListener(catalogLayout));

        //Setup the sort buttons with the current state
        alphabeticButton = findViewById(R.id.btn_sort_alphabetic);
        alphabeticLabel = findViewById(R.id.tv_sort_alphabetic);
        alphabeticButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the sort that is already active does nothing and keeps the menu open.
                if (sortType != SortType.SORT_TYPE_ALPHABETIC)
                {
                    updateSortSelection(SortType.SORT_TYPE_ALPHABETIC);
                    genreFilterId = -1;
                    finishWithResult();
                }
            }
        });

        popularButton = findViewById(R.id.btn_sort_popular);
        popularLabel = findViewById(R.id.tv_sort_popular);
        popularButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (sortType != SortType.SORT_TYPE_POPULAR)
                {
                    updateSortSelection(SortType.SORT_TYPE_POPULAR);
                    genreFilterId = -1;
                    finishWithResult();
                }
            }
        });

        dateButton = findViewById(R.id.btn_sort_date);
        dateLabel = findViewById(R.id.tv_sort_date);
        dateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (sortType != SortType.SORT_TYPE_DATE)
                {
                    updateSortSelection(SortType.SORT_TYPE_DATE);
                    genreFilterId = -1;
                    finishWithResult();
                }
            }
        });

        genreButton = findViewById(R.id.btn_sort_genre);
        genreLabel = findViewById(R.id.tv_sort_genre);
        genreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The genre button only opens the list; the sort changes once an item in the list
                // is tapped.
                showGenreList();
            }
        });

        //Setup the genre list
        if (genreAdapter == null)
            genreAdapter = new GenreListAdapter(this, genreList, genreFilterId);
        // Picking a genre switches to SORT_TYPE_GENRE and closes the menu with the genre's id and
        // name as filter and title.
        genreListView = findViewById(R.id.lv_genres);
        genreListView.setAdapter(genreAdapter);
        genreListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
            {
                // pos indexes the adapter's own genre list, which is the list the rows were built
                // from.
                PublicGenre target = genreAdapter.getGenres().get(pos);
                // Picking the genre that is already the active filter is ignored and the menu
                // stays open.
                if (target != null && genreFilterId != target.getId())
                {
                    updateSortSelection(SortType.SORT_TYPE_GENRE);
                    genreFilterId = target.getId();
                    sortTitle = target.getName();
                    finishWithResult();
                }
            }
        });

        //Update the selection state
        updateSortSelection(sortType);
    }

    /**
     * This is the only path that sets RESULT_OK; leaving through the close button finishes without
     * setResult, so the caller gets the default cancelled result.
     */
    public void finishWithResult()
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("ID_GENRE_FILTER", genreFilterId);
        resultIntent.putExtra("SORT_TYPE", sortType.ordinal());
        resultIntent.putExtra("SORT_TITLE", sortTitle);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /*
     * UI
     */

    public void hideGenreList()
    {
        // Swaps the FAB icon back to the close icon, since after this the FAB closes the whole
        // menu again.
        RevealAnimations.crossFadeImage(this, closeFab, R.drawable.ic_close_black);

        int[] genreListPos = new int[2];
        int[] genreButtonPos = new int[2];
        // Animates only when the list is visible, so hiding an already hidden list does nothing.
        if (genreListView.getVisibility() == View.VISIBLE)
        {
            genreListView.getLocationOnScreen(genreListPos);
            genreButton.getLocationOnScreen(genreButtonPos);
            // Centre of the genre button in the list's own coordinates; e.g. button at (100,600),
            // 80x40, list at (0,500) gives (140,120).
            RevealAnimations.circularHide(genreListView,
                    genreButtonPos[0] - genreListPos[0] + (genreButton.getWidth() / 2),
                    genreButtonPos[1] - genreListPos[1] + (genreButton.getHeight() / 2));
        }
    }

    public void showGenreList()
    {
        int[] genreListPos = new int[2];
        int[] genreButtonPos = new int[2];
        genreListView.getLocationOnScreen(genreListPos);
        genreButton.getLocationOnScreen(genreButtonPos);
        // The reveal grows out of the genre button's centre, computed the same way as in
        // hideGenreList.
        RevealAnimations.circularShow(genreListView,
                genreButtonPos[0] - genreListPos[0] + (genreButton.getWidth() / 2),
                genreButtonPos[1] - genreListPos[1] + (genreButton.getHeight() / 2));
        // The arrow icon marks that the next FAB tap closes only the genre list.
        RevealAnimations.crossFadeImage(this, closeFab, R.drawable.ic_arrow_back);
    }

    //=====================================================================================================================
    //Sub classes
    //=====================================================================================================================

    class LayoutCenterListener implements View.OnLayoutChangeListener
    {
        final View targetView;

        LayoutCenterListener(View targetView)
        {
            this.targetView = targetView;
        }

        @TargetApi(21)
        @Override
        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7)
        {
            // Removing itself first makes the reveal run once; later layout passes do not restart
            // it.
            view.removeOnLayoutChangeListener(this);

            final int cx;
            final int cy;

            int[] targetPos = new int[2];
            int[] fabPos = new int[2];

            targetView.getLocationOnScreen(targetPos);
            closeFab.getLocationOnScreen(fabPos);

            // The centre of the close FAB in targetView's coordinates, so the reveal circle grows
            // out of the button.
            cx = fabPos[0] - targetPos[0] + (closeFab.getWidth() / 2);
            cy = fabPos[1] - targetPos[1] + (closeFab.getHeight() / 2);
            RevealAnimations.circularShow(targetView, cx, cy);
        }
    }

    class FabClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // With the genre list open, the FAB only closes the list; otherwise it closes the
            // whole menu.
            if (genreListView.getVisibility() == View.VISIBLE)
                hideGenreList();
            else
            {
                final View targetView = findViewById(R.id.sort_catalog_layout);
                final int cx;
                final int cy;

                int[] targetPos = new int[2];
                int[] fabPos = new int[2];

                targetView.getLocationOnScreen(targetPos);
                closeFab.getLocationOnScreen(fabPos);

                cx = fabPos[0] - targetPos[0] + (closeFab.getWidth() / 2);
                cy = fabPos[1] - targetPos[1] + (closeFab.getHeight() / 2);

                // finish waits for the hide animation to end, so the menu does not vanish
                // mid-animation; no result is set on this path.
                RevealAnimations.circularHideWithListener(targetView, cx, cy, new FinishOnAnimationEnd());
            }
        }

        class FinishOnAnimationEnd extends AnimatorListenerAdapter
        {
            public FinishOnAnimationEnd()
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Calls the activity's overridden finish, which also disables the window
                // transition.
                finish();
            }
        }
    }
}
