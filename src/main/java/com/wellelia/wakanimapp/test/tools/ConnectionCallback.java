/*
 * Handles the live-support session result from AppUtils.startSession and chooses the dialog to
 * show. It keeps the activity, application and client so a retry can repeat the request.
 */
package com.wellelia.wakanimapp.test.tools;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.wellelia.wakanimapp.test.WelleliaAndroidApplication;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

class ConnectionCallback implements WebCallback {
	final Activity activity;
	final WelleliaAndroidApplication application;
	final WelleliaWebClient client;

	ConnectionCallback(final Activity activity, final WelleliaAndroidApplication application,
					   final WelleliaWebClient client) {
		this.activity = activity;
		this.application = application;
		this.client = client;
	}

	/**
	 * Nothing is shown if the activity is gone or finishing, and a bad request is dropped
	 * silently. Geo-restriction and other failures show dialogs whose close button finishes the
	 * activity; only general failures offer a retry.
	 */
	@Override
	public void onResult(WelleliaWebClient.NetworkStatus networkStatus, String domain, String url) {
		AlertDialog.Builder dialog;

		// If activity is killed do nothing.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (networkStatus != WelleliaWebClient.NetworkStatus.OK) {
			if (networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
				return;
			} else if (networkStatus != WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
				dialog = AppUtils.createRequestFailDialog(this.activity, new RetryListener(this), (dialog1, which1) -> {
						dialog1.dismiss();
						if (activity != null) {
							activity.finish();
						}
					});
			} else {
				dialog = AppUtils.createGeoRestrictedDialog(this.activity, (dialog1, which1) -> {
					dialog1.dismiss();
					if (activity != null) {
						activity.finish();
					}
				});
			}

		} else {
			// Ready and the url are stored before the dialog, so the next startSession skips the
			// request.
			this.application.setReady(true);
			this.application.setPendingUrl(url.toString());
			dialog = AppUtils.createLiveSupportDialog(activity, url, (dialog1, which) -> dialog1.dismiss());
		}
		dialog.show();
	}
}
