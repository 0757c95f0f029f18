/*
 * Applies the web client's answer to a comment-page request to the owning CommentsFragment. On OK
 * it parses the JSON into a PublicDiscussion with the client's Gson. It clears the list on page 0,
 * appends the new posts, stores the discussion id and posts on the fragment, and advances
 * fragment.currentPage. Geo-restriction, bad requests and other failures each take their own path.
 * After any result that arrives while the activity is alive, the load-more footer and
 * pull-to-refresh are closed. ReloadClickListener and RetryDismissListener later read this
 * callback's fragment and page.
 */
package com.wellelia.wakanimapp.test;

import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;

import app.ui.toast.Toaster;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellelia.wakanimapp.common.models.PublicDiscussion;
import com.wellelia.wakanimapp.common.models.PublicDiscussionPost;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import wakanimapp.presetool.R;

class CommentsLoadCallback implements WebCallback {
    final CommentsFragment fragment;
    final boolean showToastOnError;
    /**
     * Requested page number; 0 means the list is replaced rather than extended, and a retry
     * reloads this same page.
     */
    final Integer page;
    final WelleliaWebClient client;

    CommentsLoadCallback(CommentsFragment fragment, boolean showToastOnError, Integer page, WelleliaWebClient client) {
        this.fragment = fragment;
        this.showToastOnError = showToastOnError;
        this.page = page;
        this.client = client;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus result, String runResult, String serverAnswer) {
        // The result is dropped when the fragment has no activity or it is finishing, since every
        // branch below needs a live activity or context.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            if (result == WelleliaWebClient.NetworkStatus.OK) {
                try {
                    // Page 0 is a fresh load, so old items are removed before the new ones are
                    // appended; later pages keep what is already listed.
                    if(page == 0){
                        fragment.adapter.getItems().clear();
                    }

                    PublicDiscussion discussion = client.gson.fromJson(serverAnswer.toString(), PublicDiscussion.class);

                    if(discussion != null){
                        // A total of zero leaves the header text unchanged instead of showing 0.
                        if(fragment.commentHeader != null && discussion.getTotalDiscussionPostCount() != 0) {
                            fragment.commentHeader.setCommentCountText(discussion.getTotalDiscussionPostCount().toString());
                        }

                        // The id is cast to int to fit the fragment's field.
                        fragment.discussionId = (int)discussion.getId();
                        // discussionPosts holds only this page's posts, and its size decides below
                        // whether more pages can be loaded.
                        fragment.discussionPosts = discussion.getDiscussionPosts();
                        for(PublicDiscussionPost post : fragment.discussionPosts){
                            fragment.adapter.getItems().add(post);
                        }
                    } else {
                        // Gson yields null for an empty answer, so the header count is reset.
                        if(fragment.commentHeader != null)
                        {
                            fragment.commentHeader.resetCommentCount();
                        }
                    }

                    fragment.refreshHeader.setLastUpdateTimeRelateObject(fragment.getActivity());
                    fragment.adapter.notifyDataSetChanged();

                    // Set only after a successful parse, e.g. loading page 2 makes it 3, while an
                    // exception leaves it unchanged.
                    fragment.currentPage = page + 1;
                } catch (Exception e)
                {
                    // Any parse or UI exception is swallowed and recorded in Crashlytics unless
                    // AppFlags.DEFAULT_FALSE is true; the indicators below still close.
                    if(!AppFlags.DEFAULT_FALSE)
                    {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (result == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                // A bad request shows nothing to the user
            } else if (result == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED){
                AlertDialog.Builder builder = AppUtils.createGeoRestrictedDialog(fragment.getActivity(), new CommentsFinishActivityListener(this));
                builder.show();
            } else {
                // showToastOnError picks a short toast; otherwise a dialog offers a reload of the
                // same page or a dismissal.
                if(showToastOnError) {
                    Toaster.getInstance().show(fragment.getContext(), fragment.getContext().getResources().getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
                } else {
                    AlertDialog.Builder builder = AppUtils.createRequestFailDialog(fragment.getActivity(), new ReloadClickListener(this), new RetryDismissListener(this));
                    builder.show();
                }
            }

            // Ten or more posts on the last stored page mean more may follow, e.g. 10 gives true
            // and 9 gives false; no stored posts ends paging.
            if(fragment.discussionPosts != null){
                fragment.loadMoreContainer.loadMoreFinish(false, (fragment.discussionPosts.size() >= 10));
            } else {
                fragment.loadMoreContainer.loadMoreFinish(false, false);
            }
            // Pull-to-refresh is closed in every branch, including failures that also show a
            // dialog.
            fragment.pullToRefreshLayout.refreshComplete();
        }
    }
}
