/*
 * Repeats the session request with the callback's stored application, activity and client, then
 * closes the failure dialog.
 */
package com.wellelia.wakanimapp.test.tools;

import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener {
	final ConnectionCallback connectionCallback;

	RetryListener(final ConnectionCallback connectionCallback) {
		this.connectionCallback = connectionCallback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.startSession(
			 connectionCallback.application,
			 connectionCallback.activity,
			 connectionCallback.client);
		dialog.dismiss();
	}
}
