/*
 * Lists genres as single text rows and marks one of them: the row whose genre id equals the
 * selected id gets the secondary color, and every other row is white.
 */
package com.wellelia.wakanimapp.test.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wellelia.wakanimapp.common.models.PublicGenre;

import java.util.ArrayList;

import wakanimapp.presetool.R;

/**
 * The genres of the sort menu, the one filtering the catalogue highlighted.
 */
public class GenreListAdapter extends ArrayAdapter<PublicGenre> {
    private final ArrayList<PublicGenre> genres;
    /**
     * May be null, and then no row is marked, since equals called with null returns false.
     */
    private final Integer selectedGenreId;

    public GenreListAdapter(Context context, ArrayList<PublicGenre> genres, Integer selectedGenreId) {
        super(context, android.R.layout.simple_list_item_1, genres);
        this.genres = genres;
        this.selectedGenreId = selectedGenreId;
    }

    public ArrayList<PublicGenre> getGenres() {
        return genres;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses a simple_list_item_1 row, whose root is a TextView,
        // so the cast holds. The text it set is then replaced with the genre's name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        PublicGenre genre = genres.get(position);
        view.setText(genre.getName());
        view.setTextColor(genre.getId().equals(selectedGenreId) ? ContextCompat.getColor(getContext(), R.color.colorSecondary) : Color.WHITE);
        return view;
    }
}
