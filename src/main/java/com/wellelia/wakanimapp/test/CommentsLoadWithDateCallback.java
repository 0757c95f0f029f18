/*
 * Applies the web client's answer to a replies request for one parent comment to CommentsFragment.
 * On OK it builds its own Gson with GsonUTCDateAdapter for Date fields and parses a
 * PublicDiscussion. It clears the list on page 0, appends the posts, and advances
 * fragment.currentPage. Unlike CommentsLoadCallback it leaves the discussion id and header count
 * alone. Failures show a toast or a dialog, and the load-more footer and pull-to-refresh are then
 * closed while the activity is alive. ReloadPageClickListener, RetryPageDismissListener and
 * FinishPageActivityListener read this callback's fields.
 */
package com.wellelia.wakanimapp.test;

import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;

import app.ui.toast.Toaster;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wellelia.wakanimapp.common.adapter.GsonUTCDateAdapter;
import com.wellelia.wakanimapp.common.models.PublicDiscussion;
import com.wellelia.wakanimapp.common.models.PublicDiscussionPost;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.util.Date;

import wakanimapp.presetool.R;

class CommentsLoadWithDateCallback implements WebCallback {
    final CommentsFragment fragment;
    final boolean showToastOnError;
    final Integer page;
    /**
     * Parent comment whose replies were requested, kept so a reload can ask loadReplies for the
     * same thread.
     */
    final Integer parentId;

    CommentsLoadWithDateCallback(CommentsFragment fragment, boolean showToastOnError, Integer page, Integer parentId) {
        this.fragment = fragment;
        this.showToastOnError = showToastOnError;
        this.page = page;
        this.parentId = parentId;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus result, String runResult, String serverAnswer) {
        // Answers arriving after the activity is gone or finishing are ignored.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            if (result == WelleliaWebClient.NetworkStatus.OK) {
                try {
                    // Page 0 replaces the listed items; later pages are appended to them.
                    if(page == 0){
                        fragment.adapter.getItems().clear();
                    }

                    // A fresh Gson is built for each answer so that dates in the reply JSON pass
                    // through GsonUTCDateAdapter.
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(Date.class, new GsonUTCDateAdapter());
                    Gson gson = gsonBuilder.create();
                    PublicDiscussion discussion = gson.fromJson(serverAnswer.toString(), PublicDiscussion.class);

                    // A null parse, as from an empty answer, adds nothing, but the adapter is
                    // still refreshed and currentPage still advances.
                    if(discussion != null){
                        fragment.discussionPosts = discussion.getDiscussionPosts();
                        for(PublicDiscussionPost post : fragment.discussionPosts){
                            fragment.adapter.getItems().add(post);
                        }
                    }

                    fragment.refreshHeader.setLastUpdateTimeRelateObject(fragment.getActivity());
                    fragment.adapter.notifyDataSetChanged();

                    // For example, a successful page 0 sets currentPage to 1; an exception skips
                    // this.
                    fragment.currentPage = page + 1;
                } catch (Exception e)
                {
                    // Exceptions are swallowed and recorded in Crashlytics unless
                    // AppFlags.DEFAULT_FALSE is true.
                    if(!AppFlags.DEFAULT_FALSE)
                    {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (result == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                // A bad request shows nothing to the user
            } else if (result == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED){
                // On click, FinishPageActivityListener dismisses the dialog and finishes the
                // activity.
                AlertDialog.Builder builder = AppUtils.createGeoRestrictedDialog(fragment.getActivity(), new FinishPageActivityListener(this));
                builder.show();
            } else {
                // A toast when showToastOnError is set; otherwise a dialog to reload the same
                // replies page or dismiss.
                if(showToastOnError) {
                    Toaster.getInstance().show(fragment.getContext(), fragment.getContext().getResources().getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
                } else {
                    AlertDialog.Builder builder = AppUtils.createRequestFailDialog(fragment.getActivity(), new ReloadPageClickListener(this), new RetryPageDismissListener(this));
                    builder.show();
                }
            }

            // At least 10 stored posts leave paging open, e.g. 10 gives true and 4 gives false; no
            // stored posts ends it.
            if(fragment.discussionPosts != null){
                fragment.loadMoreContainer.loadMoreFinish(false, (fragment.discussionPosts.size() >= 10));
            } else {
                fragment.loadMoreContainer.loadMoreFinish(false, false);
            }

            fragment.pullToRefreshLayout.refreshComplete();
        }
    }
}
