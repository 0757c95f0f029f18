/*
 * Supplies the pager plumbing shared by episode adapters: pages are plain views that subclasses
 * add to the container, and this class removes them when the pager destroys them.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class EpisodePagerBase extends PagerAdapter {

    private Context context = null;
    private Map<String, View> viewCache = new HashMap<>();

    public EpisodePagerBase(Context context) {

        this.context = context;
    }//constructor

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }//destroyItem

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so a removed episode
        // disappears at once.
        return POSITION_NONE;
    }//getItemPosition

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return object == view;
    }//isViewFromObject

}//EpisodePagerBase
