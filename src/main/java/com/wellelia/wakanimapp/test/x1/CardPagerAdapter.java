/*
 * Supplies plan cards to a ViewPager and, through CardProvider, exposes each page's CardView and a
 * base elevation to the scaling effect. The constructor always creates two pages: a SUB card at
 * position 0 that carries the trial flag, and a default NORMAL card at position 1. The fragment
 * list backs the count, the items and the card lookups.
 */
package com.wellelia.wakanimapp.test.x1;

import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends FragmentStatePagerAdapter
        implements CardProvider {

    private List<PlanCardFragment> fragments = new ArrayList<>();
    private float elevation;
    private boolean trialAvailable;

    public CardPagerAdapter(FragmentManager fm, float elevation, boolean trialAvailable) {
        super(fm);
        this.elevation = elevation;
        this.trialAvailable = trialAvailable;

        PlanCardFragment planCardFragment = new PlanCardFragment(PlanCardFragment.PlanType.SUB);
        planCardFragment.setTrialAvailable(trialAvailable);
        addFragment(planCardFragment);
        addFragment(new PlanCardFragment());
    }

    @Override
    public CardView getCardView(int position) {
        return this.fragments.get(position).getCardView();
    }

    @Override
    public float getElevation() {
        return this.elevation;
    }

    public void addFragment(PlanCardFragment fragment) {
        this.fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The state adapter can return a fragment restored from saved state instead of the one in
        // the list. The list entry is replaced so getCardView points at the fragment actually
        // shown.
        Object obj = super.instantiateItem(container, position);
        this.fragments.set(position, (PlanCardFragment) obj);

        return obj;
    }
}
