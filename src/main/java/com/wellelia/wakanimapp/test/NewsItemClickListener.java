/*
 * Opens the tapped news item in NewsArticleActivity. The item's id, link and title are passed as
 * intent extras, and NewsArticleFragment reads them back.
 */
package com.wellelia.wakanimapp.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.wellelia.wakanimapp.test.v1.NewsItem;

import wakanimapp.presetool.R;

/**
 * Instance of a listener created from NewsLoadCallback
 */
class NewsItemClickListener implements AdapterView.OnItemClickListener  {
    final NewsLoadCallback callback;

    NewsItemClickListener(NewsLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();

        Intent intent = new Intent(callback.fragment.getContext(), NewsArticleActivity.class);
        intent.putExtra("id", ((NewsItem) callback.fragment.adapter.getItems().get(position)).getId());
        // The item's link value travels under the "article" key, which NewsArticleFragment treats
        // as the article HTML.
        intent.putExtra("article", ((NewsItem) callback.fragment.adapter.getItems().get(position)).getLink());
        intent.putExtra("title", ((NewsItem) callback.fragment.adapter.getItems().get(position)).getTitle());

        // Assumes the fragment's context is a FragmentActivity, or this cast throws.
        FragmentActivity activity = (FragmentActivity) callback.fragment.getContext();
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.left_in, R.anim.stay);
    }
}
