/*
 * Feeds a RecyclerView from one mixed list. EpisodeBadge items become title rows, and any other
 * item is treated as a ShowList and drawn as a horizontal strip of show cards. Items come through
 * the constructor or addItem, which only appends and does not notify the adapter. Tapping a card
 * opens ShowDetailActivity for that show, started from the hosting fragment.
 */
package com.wellelia.wakanimapp.test.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellelia.wakanimapp.common.models.CatalogueShow;
import com.wellelia.wakanimapp.test.ShowDetailActivity;
import com.wellelia.wakanimapp.test.home.EpisodeBadge;
import com.wellelia.wakanimapp.test.home.HorizontalShowHolder;
import com.wellelia.wakanimapp.test.home.ShowList;
import com.wellelia.wakanimapp.test.home.TitleViewHolder;

import java.util.List;

import wakanimapp.presetool.R;

/**
 * The similar playlists under a show's detail: each playlist's title, then its shows in a row.
 */
public class ShowDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_SHOWS = 1;

    /**
     * Every entry that isn't an EpisodeBadge must be a ShowList, because the bind step casts it to
     * one.
     */
    private final List<Object> items;
    private final Fragment fragment;
    private boolean scrolled = false;

    public ShowDetailAdapter(List<Object> items, Fragment fragment) {
        this.items = items;
        this.fragment = fragment;
    }

    public List<Object> getItems() {
        return items;
    }

    public void addItem(Object item) {
        items.add(item);
    }

    public void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on class alone. For example, a list of badge, shows, badge, shows
        // yields types 0, 1, 0, 1, and these types pick the holder in onCreateViewHolder.
        return items.get(position) instanceof EpisodeBadge ? TYPE_TITLE : TYPE_SHOWS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(inflater.inflate(R.layout.home_title_block, parent, false));
        }
        return new HorizontalShowHolder(inflater.inflate(R.layout.home_discover, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).getTitle().setText(((EpisodeBadge) items.get(position)).text);
            return;
        }
        LinearLayout container = ((HorizontalShowHolder) holder).getScrollContainer();
        // A recycled strip still holds the cards of the list it showed before, so they are cleared
        // before this list's cards are added.
        container.removeAllViews();
        for (final CatalogueShow show : ((ShowList) items.get(position)).shows) {
            View item = LayoutInflater.from(container.getContext()).inflate(R.layout.home_catalog_item, container, false);
            ((TextView) item.findViewById(R.id.textView)).setText(show.getName());
            ((RatingBar) item.findViewById(R.id.rating_pop)).setRating(show.getRating());
            // Glide is tied to the fragment, so each load follows the fragment's lifecycle. The
            // portrait placeholder shows until the image arrives.
            Glide.with(fragment).load(show.getTrueImageUrl()).placeholder(R.drawable.ic_placeholder_portrait)
                    .into((ImageView) item.findViewById(R.id.imageView));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(fragment.getActivity(), ShowDetailActivity.class);
                    // Opens the show a card redirects to when it names one, and a redirect of null
                    // or -1 means none. For example, a redirect of 42 sends 42, while a redirect
                    // of -1 sends the card's own idShowItem.
                    i.putExtra("idShowItem", show.getRedirectToShowItem() != null && show.getRedirectToShowItem() != -1 ? show.getRedirectToShowItem() : show.getIdShowItem());
                    i.putExtra("title", show.getName());
                    fragment.startActivity(i);
                }
            });
            container.addView(item);
        }
    }
}
