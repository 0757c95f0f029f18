package com.wellelia.wakanimapp.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;
import com.wellelia.wakanimapp.test.downloadmenu.WatchlistAdapter;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.util.ArrayList;
import java.util.Arrays;

import wakanimapp.presetool.R;

/**
 * The watchlist section: the next episode of each followed show, to play, comment, open, remove or download.
 */
public class WatchlistFragment extends Fragment implements WatchlistAdapter.DownloadActionHandler, WatchlistAdapter.OnItemRemovedListener {
    private WatchlistAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.watchlist_fragment, container, false);
        boolean tablet = new AppUtils(getActivity()).isTablet();
        GridView grid = root.findViewById(R.id.gridView);
        grid.setNumColumns(tablet ? 3 : 2);
        grid.setEmptyView(root.findViewById(R.id.tv_empty));
        adapter = new WatchlistAdapter(getActivity(), null, tablet, this, this);
        grid.setAdapter(adapter);
        onListChanged();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.menu_watchlist);
    }

    /** Back from the player: the episodes' progress changed. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            onListChanged();
        }
    }

    @Override
    public void onListChanged() {
        final WelleliaActivity activity = (WelleliaActivity) getActivity();
        activity.webClient.getWatchlist((status, message, body) -> {
            if (status == WelleliaWebClient.NetworkStatus.OK && isAdded()) {
                adapter.setEpisodes(new ArrayList<>(Arrays.asList(activity.webClient.gson.fromJson(body, SmallEpisodeViewModel[].class))));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDownloadAction(WakaDownloadData data, ProgressBar downloadProgress, LottieAnimationView downloadAnimation, ImageView icon) {
        ShowDetailFragment2.showDownloadState(getActivity(), data, downloadProgress, downloadAnimation, icon);
    }
}
