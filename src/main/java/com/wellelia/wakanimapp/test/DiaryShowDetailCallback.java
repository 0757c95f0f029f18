/*
 * Handles the catalogue show response for a diary entry. On success it parses the body as a
 * CatalogueShow and opens its detail screen. On failure it shows a dialog. Responses that arrive
 * after the fragment's activity is gone or finishing are dropped. The dialog listeners get this
 * callback, so retry and finish can reach the fragment and the entry.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellelia.wakanimapp.common.models.CatalogueShow;
import com.wellelia.wakanimapp.test.diary.DiaryEntry;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import wakanimapp.presetool.R;

class DiaryShowDetailCallback implements WebCallback {

    /* final */ final DiaryFragment fragment;
    /* final */ final DiaryEntry entry;

    /*default*/ DiaryShowDetailCallback(DiaryFragment fragment, DiaryEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String caller, String msg) {
        AlertDialog.Builder builder;
        // The request is asynchronous and may return after the user has left, so no screen or
        // dialog is started then.
        if(fragment.getActivity() == null || fragment.getActivity().isFinishing()){
            return;
        }
        if (status == WelleliaWebClient.NetworkStatus.OK) {
            try {
                // The fragment's web client Gson parses the body.
                CatalogueShow show = fragment.webClient.gson.fromJson(msg.toString(), CatalogueShow.class);
                int id = show.getIdShowItem();
                // A show can point to another show. A redirect that is neither null nor -1
                // replaces the id; for example, show 12 with redirect 30 opens show 30.
                if (show.getRedirectToShowItem() != null && show.getRedirectToShowItem() != -1) {
                    id = show.getRedirectToShowItem();
                }
                Bundle bundle = new Bundle();

                Intent intent = new Intent(fragment.getActivity(), ShowDetailActivity.class);
                intent.putExtra("idShowItem", id);
                intent.putExtra("title", show.getName());

                Activity activity = fragment.getActivity();
                activity.startActivity(intent);
                // The new screen slides in from the left while this one stays in place.
                activity.overridePendingTransition(R.anim.left_in, R.anim.stay);
            } catch (Exception e) {
                // Any parse or launch error ends here: no dialog is shown, and the exception goes
                // to Crashlytics unless AppFlags.DEFAULT_FALSE is set.
                if(!AppFlags.DEFAULT_FALSE) FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (status != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {

            // A bad request shows nothing at all. Other failures show a dialog. A geo-restriction
            // offers only a finish action; any other failure offers retry or dismiss.
            if ( status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED ) {
                builder = AppUtils.createGeoRestrictedDialog(fragment.getActivity(), new FinishShowListener(this));
            }
            else {
                builder = AppUtils.createRequestFailDialog(fragment.getActivity(), new RetryShowListener(this), new DiaryShowDismissListener(this));
            }

            builder.show();
        }
    }
}
