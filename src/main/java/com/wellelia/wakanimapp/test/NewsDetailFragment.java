/*
 * Comments screen for one news article, built on CommentsFragment. onCreate configures the base
 * class from the fragment arguments and starts the comment fetch. onCreateView puts the article
 * title in the base class's header.
 */
package com.wellelia.wakanimapp.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

public class NewsDetailFragment extends CommentsFragment {

    private int articleId;
    private String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments nothing is configured or fetched, and title stays null for the header.
        Bundle arguments = getArguments();
        if(arguments!=null){
            articleId =  arguments.getInt("id");
            title  =  arguments.getString("title");
            // The community type and item id must be set before refreshComments, since the fetch
            // depends on them.
            setSortType(WelleliaWebClient.CommunityType.NEWS);
            setItemId(articleId);
            refreshComments();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view must be created first, because getHeader() refers to it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        getHeader().setTitleShowText(title);
        getHeader().getLlTopTitle().setVisibility(View.GONE);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsEvents.logCommentsScreen(WelleliaWebClient.CommunityType.NEWS);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
