/*
 * Fetches the home screen's catalogue lists through the web client, then passes them to a
 * caller-supplied listener or to MainActivity. Each load method resets the lists and two static
 * counters, then sends several requests. Each request's callback parses its JSON with the client's
 * Gson into one field and calls onRequestCompleted. Once every request has reported, the lists go
 * to the listener or, when there is no listener, into the intent built by openHome. A
 * geo-restricted reply shows one dialog that finishes the activity and leaves the load unfinished,
 * while validateSession separately checks the stored user.
 */
package com.wellelia.wakanimapp.test.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.common.models.CatalogueShow;
import com.wellelia.wakanimapp.common.models.PublicCollectionModel;
import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.AppFlags;
import com.wellelia.wakanimapp.test.MainActivity;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient.NetworkStatus;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.util.ArrayList;
import java.util.Arrays;

import app.shared.storage.local.db.LocalDatabaseHelper;
import lib.wakanim.app.common.listeners.OnLoadedInterface;

/**
 * Keeps the activity it was built with. Every public method does nothing, or returns false, when
 * that activity (and so the context taken from it) is null.
 */
public class StartupLoader {
	private Context context;
	private Activity activity;
	private AppUtils helper;

	/**
	 * These counters are static, so all instances share them, and starting a load on one loader
	 * resets the counts another loader may be using. Each request adds one to pendingRequests
	 * before it is sent and one to completedRequests when its callback reports back.
	 */
	private static int pendingRequests = 0;
	private static int completedRequests = 0;

	/**
	 * After a load method runs, each list is replaced only when its reply parses. Otherwise it
	 * keeps the empty list the load method created, so a failed section is delivered as an empty
	 * list rather than null.
	 */
	private ArrayList<CatalogueEpisodeItemExtendedInformation> continueWatchingEpisodes;
	private ArrayList<SmallEpisodeViewModel> latestViewedEpisodes;

	private ArrayList<CatalogueEpisodeItemExtendedInformation> latestEpisodes;
	private ArrayList<CatalogueEpisodeItemExtendedInformation> freeEpisodes;

	private ArrayList<CatalogueShow> latestShows;
	private ArrayList<CatalogueShow> mostPopularShows;

	/**
	 * Set only by loadCollectionsWithCallback and never given a starting empty list, so it stays
	 * null until a collection reply parses.
	 */
	private ArrayList<PublicCollectionModel> collections;

	private ProgressDialog progressDialog;
	/**
	 * Stops the several callbacks of one load from stacking geo-restriction dialogs. The first
	 * callback sets it, later ones see it and skip, and the dialog's button clears it again.
	 */
	private boolean dialogShown = false;

	/**
	 * Uses the application context for intents and the database helper. With no progress dialog,
	 * the later dismiss and hide steps are skipped.
	 */
	public StartupLoader(Activity activity) {
		this.activity = activity;
		if (activity != null) {
			this.context = activity.getApplicationContext();
			this.helper = new AppUtils(activity);
		}
		this.progressDialog = null;
	}

	/**
	 * Same as the other constructor, but the given dialog is dismissed before MainActivity opens
	 * and hidden when validateSession rejects the user.
	 */
	public StartupLoader(Activity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		if (activity != null) {
			this.context = activity.getApplicationContext();
			this.helper = new AppUtils(activity);
		}
		this.progressDialog = progressDialog;
	}

	/**
	 * Counts one finished request, and delivers results only when that count reaches the number
	 * sent. Example: loadHome sends four requests, so the first three calls return early and the
	 * fourth passes the lists on. A listener receives them in the order latest viewed, latest,
	 * free, latest shows, most popular, continue watching, and no activity opens. Without a
	 * listener, openHomeDefault starts MainActivity.
	 */
	private void onRequestCompleted(OnLoadedInterface onLoadedInterface) {
		completedRequests++;

		if (completedRequests == pendingRequests) {
			// Resetting before delivery leaves both counters at zero for the next load, even if
			// the listener starts one straight away.
			pendingRequests = 0;
			completedRequests = 0;
			if (onLoadedInterface != null) {
				onLoadedInterface.onLoaded(latestViewedEpisodes,
						latestEpisodes, freeEpisodes, latestShows, mostPopularShows, continueWatchingEpisodes);
				return;
			}
		} else {
			// wait for the remaining requests
			return;
		}

		openHomeDefault();
	}

	public void loadHome(WelleliaWebClient client) {
		loadHomeWithCallback(client, null);
	}

	/**
	 * Sends four requests: continue watching, latest episodes, latest shows and most popular
	 * shows. Nothing here fills freeEpisodes or latestViewedEpisodes, so they are delivered as
	 * empty lists.
	 */
	public void loadHomeWithCallback(WelleliaWebClient client, OnLoadedInterface onLoadedInterface) {
		if (activity != null && context != null) {
			latestEpisodes = new ArrayList<>();
			freeEpisodes = new ArrayList<>();
			latestShows = new ArrayList<>();
			latestViewedEpisodes = new ArrayList<>();
			continueWatchingEpisodes = new ArrayList<>();
			mostPopularShows = new ArrayList<>();

			// Counts restart from zero so that an unfinished earlier load, such as one stopped by
			// geo-restriction, cannot shift this load's total.
			pendingRequests = 0;
			completedRequests = 0;
			// Counted before the call is made, so the total already includes this request when its
			// callback runs.
			pendingRequests++;
			client.getContinueWatching(new WebCallback() {
				@Override
				public void onResult(NetworkStatus status, String url, String jsonResult) {
					if (status == NetworkStatus.OK) {
						try {
							// The reply is parsed as a JSON array. A parse error is caught below
							// and leaves the field as the empty list set above, and the request
							// still counts as completed.
							CatalogueEpisodeItemExtendedInformation[] items = client.gson.fromJson(jsonResult.toString(), CatalogueEpisodeItemExtendedInformation[].class);
							continueWatchingEpisodes = new ArrayList<>(Arrays.asList(items));
						} catch (Exception e) {
							// The exception is sent to Crashlytics only while
							// AppFlags.DEFAULT_FALSE is false.
							if (!AppFlags.DEFAULT_FALSE) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
					} else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
						// The dialog is shown only while the activity is not finishing and no
						// other callback of this loader has already shown one.
						if (activity != null && !activity.isFinishing() && !dialogShown) {
							dialogShown = true;
							AppUtils.createGeoRestrictedDialog(activity, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dialogShown = false;
									// Pressing the dialog's button dismisses it and closes the
									// activity.
									activity.finish();
								}
							}).show();
						}
						// Returning here skips onRequestCompleted, so completedRequests never
						// reaches pendingRequests. Neither the listener nor MainActivity is
						// reached for this load.
						return;
					}
					// Reached on OK whether or not parsing worked, and on any status other than
					// geo-restriction. Ordinary failures therefore still let the load finish, with
					// that list left empty.
					onRequestCompleted(onLoadedInterface);
				}
			});
			pendingRequests++;
			client.getLatestEpisodes(new WebCallback() {
				@Override
				public void onResult(NetworkStatus status, String url, String jsonResult) {
					if (status == NetworkStatus.OK) {
						try {
							CatalogueEpisodeItemExtendedInformation[] items = client.gson.fromJson(jsonResult.toString(), CatalogueEpisodeItemExtendedInformation[].class);
							latestEpisodes = new ArrayList<>(Arrays.asList(items));
						} catch (Exception e) {
							if (!AppFlags.DEFAULT_FALSE) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
					} else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
						if (activity != null && !activity.isFinishing() && !dialogShown) {
							dialogShown = true;
							AppUtils.createGeoRestrictedDialog(activity, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dialogShown = false;
									activity.finish();
								}
							}).show();
						}
						return;
					}
					onRequestCompleted(onLoadedInterface);
				}
			});
			pendingRequests++;
			// Parsed as CatalogueShow objects rather than episodes; the counting and
			// geo-restriction handling are the same as for the requests above.
			client.getLatestShows(new WebCallback() {
				@Override
				public void onResult(NetworkStatus status, String url, String jsonResult) {
					if (status == NetworkStatus.OK) {
						try {
							CatalogueShow[] shows = client.gson.fromJson(jsonResult.toString(), CatalogueShow[].class);
							latestShows = new ArrayList<>(Arrays.asList(shows));
						} catch (Exception e) {
							if (!AppFlags.DEFAULT_FALSE) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
					} else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
						if (activity != null && !activity.isFinishing() && !dialogShown) {
							dialogShown = true;
							AppUtils.createGeoRestrictedDialog(activity, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dialogShown = false;
									activity.finish();
								}
							}).show();
						}
						return;
					}
					onRequestCompleted(onLoadedInterface);
				}
			});
			pendingRequests++;
			client.getMostPopularShows(new WebCallback() {
				@Override
				public void onResult(NetworkStatus status, String url, String jsonResult) {
					if (status == NetworkStatus.OK) {
						try {
							CatalogueShow[] items = client.gson.fromJson(jsonResult.toString(), CatalogueShow[].class);
							mostPopularShows = new ArrayList<>(Arrays.asList(items));
						} catch (Exception e) {
							if (!AppFlags.DEFAULT_FALSE) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
					} else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
						if (activity != null && !activity.isFinishing() && !dialogShown) {
							dialogShown = true;

							AppUtils.createGeoRestrictedDialog(activity, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dialogShown = false;
									activity.finish();

								}
							}).show();
						}
						return;
					}
					onRequestCompleted(onLoadedInterface);
				}
			});
		}
	}

	public void loadCollections(WelleliaWebClient client) {
		loadCollectionsWithCallback(client, null);
	}

	/**
	 * Sends one request and, unless the reply is geo-restricted, opens MainActivity with the
	 * collections extra. No counters are used here, and the given listener is never called.
	 */
	public void loadCollectionsWithCallback(WelleliaWebClient client, OnLoadedInterface onLoadedInterface) {
		if (activity != null && context != null) {
			client.getCollection(new WebCallback() {
				@Override
				public void onResult(NetworkStatus status, String url, String jsonResult) {
					if (status == NetworkStatus.OK) {
						try {
							PublicCollectionModel[] items = client.gson.fromJson(jsonResult.toString(), PublicCollectionModel[].class);
							// Until this assignment succeeds, collections is null, so a failed or
							// non-OK reply hands MainActivity a null collection list.
							collections = new ArrayList<PublicCollectionModel>(Arrays.asList(items));
						} catch (Exception e) {
							if (!AppFlags.DEFAULT_FALSE) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
					} else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
						if (activity != null && !activity.isFinishing() && !dialogShown) {
							dialogShown = true;
							AppUtils.createGeoRestrictedDialog(activity, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dialogShown = false;
									activity.finish();
								}
							}).show();
						}
						return;
					}
					openMainWithCollections();
				}
			});
		}
	}

	public void loadLatest(WelleliaWebClient client) {
		loadLatestWithCallback(client, null);
	}

	/**
	 * Works like loadHomeWithCallback but sends five requests, adding latest free episodes. The
	 * listener or openHomeDefault runs only after the fifth callback, and latestViewedEpisodes
	 * stays empty here too.
	 */
	public void loadLatestWithCallback(WelleliaWebClient client, OnLoadedInterface onLoadedInterface) {
		if (activity != null && context != null) {
			latestEpisodes = new ArrayList<>();
			freeEpisodes = new ArrayList<>();
			latestShows = new ArrayList<>();
			latestViewedEpisodes = new ArrayList<>();
			continueWatchingEpisodes = new ArrayList<>();
			mostPopularShows = new ArrayList<>();

			pendingRequests = 0;
			completedRequests = 0;
			pendingRequests++;

			client.getContinueWatching(new WebCallback() {
				@Override
				public void onResult(NetworkStatus status, String url, String jsonResult) {
					if (status == NetworkStatus.OK) {
						try {
							CatalogueEpisodeItemExtendedInformation[] items = client.gson.fromJson(jsonResult.toString(), CatalogueEpisodeItemExtendedInformation[].class);
							continueWatchingEpisodes = new ArrayList<>(Arrays.asList(items));
						} catch (Exception e) {
							if (!AppFlags.DEFAULT_FALSE) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
					} else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
						if (activity != null && !activity.isFinishing() && !dialogShown) {
							dialogShown = true;
							AppUtils.createGeoRestrictedDialog(activity, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dialogShown = false;
									activity.finish();
								}
							}).show();
						}
						return;
					}
					onRequestCompleted(onLoadedInterface);
				}
			});

			pendingRequests++;
			client.getLatestEpisodes(new WebCallback() {
				@Override
				public void onResult(NetworkStatus status, String url, String jsonResult) {
					if (status == NetworkStatus.OK) {
						try {
							CatalogueEpisodeItemExtendedInformation[] items = client.gson.fromJson(jsonResult.toString(), CatalogueEpisodeItemExtendedInformation[].class);
							latestEpisodes = new ArrayList<>(Arrays.asList(items));
						} catch (Exception e) {
							if (!AppFlags.DEFAULT_FALSE) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
					} else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
						if (activity != null && !activity.isFinishing() && !dialogShown) {
							dialogShown = true;
							AppUtils.createGeoRestrictedDialog(activity, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dialogShown = false;
									activity.finish();
								}
							}).show();
						}
						return;
					}
					onRequestCompleted(onLoadedInterface);
				}
			});
			pendingRequests++;
			// The only request in this class that fills freeEpisodes.
			client.getLatestFreeEpisodes(new WebCallback() {
				@Override
				public void onResult(NetworkStatus status, String url, String jsonResult) {
					if (status == NetworkStatus.OK) {
						try {
							CatalogueEpisodeItemExtendedInformation[] items = client.gson.fromJson(jsonResult.toString(), CatalogueEpisodeItemExtendedInformation[].class);
							freeEpisodes = new ArrayList<>(Arrays.asList(items));
						} catch (Exception e) {
							if (!AppFlags.DEFAULT_FALSE) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
					} else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
						if (activity != null && !activity.isFinishing() && !dialogShown) {
							dialogShown = true;
							AppUtils.createGeoRestrictedDialog(activity, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dialogShown = false;
									activity.finish();
								}
							}).show();
						}
						return;
					}
					onRequestCompleted(onLoadedInterface);
				}
			});
			pendingRequests++;
			client.getLatestShows(new WebCallback() {
				@Override
				public void onResult(NetworkStatus status, String url, String jsonResult) {
					if (status == NetworkStatus.OK) {
						try {
							CatalogueShow[] items = client.gson.fromJson(jsonResult.toString(), CatalogueShow[].class);
							latestShows = new ArrayList<>(Arrays.asList(items));

						} catch (Exception e) {
							if (!AppFlags.DEFAULT_FALSE) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
					} else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
						if (activity != null && !activity.isFinishing() && !dialogShown) {
							dialogShown = true;
							AppUtils.createGeoRestrictedDialog(activity, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dialogShown = false;
									activity.finish();
								}
							}).show();
						}
						return;
					}
					onRequestCompleted(onLoadedInterface);
				}
			});
			pendingRequests++;
			client.getMostPopularShows(new WebCallback() {
				@Override
				public void onResult(NetworkStatus status, String url, String jsonResult) {
					if (status == NetworkStatus.OK) {
						try {
							CatalogueShow[] shows = client.gson.fromJson(jsonResult.toString(), CatalogueShow[].class);
							mostPopularShows = new ArrayList<>(Arrays.asList(shows));

						} catch (Exception e) {
							if (!AppFlags.DEFAULT_FALSE) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
					} else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
						if (activity != null && !activity.isFinishing() && !dialogShown) {
							dialogShown = true;
							AppUtils.createGeoRestrictedDialog(activity, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									dialogShown = false;
									activity.finish();
								}
							}).show();
						}
						return;
					}
					onRequestCompleted(onLoadedInterface);
				}
			});
		}
	}

	/**
	 * Opens MainActivity with no list extras after dismissing the progress dialog if it is
	 * showing. It then finishes this activity with a fade.
	 */
	public void openMainWithProgressDismiss() {
		if (activity != null && context != null) {
			Intent mainIntent = new Intent(context, MainActivity.class);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			activity.startActivity(mainIntent);
			activity.finish();
			// Calling overridePendingTransition after startActivity and finish replaces the
			// default animation with a fade in and a fade out.
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	/**
	 * Same as openMainWithProgressDismiss, but leaves any progress dialog untouched.
	 */
	public void openMainNoExtras() {
		if (activity != null && context != null) {
			Intent mainIntent = new Intent(context, MainActivity.class);
			activity.startActivity(mainIntent);
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	public void openMainWithCollections() {
		if (activity != null && context != null) {
			Intent mainIntent = new Intent(context, MainActivity.class);

			// Attaches whatever collections holds, which is null if no collection reply was
			// parsed.
			mainIntent.putParcelableArrayListExtra("collectionList", collections);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			activity.startActivity(mainIntent);
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		}
	}

	public void openHomeDefault() {
		openHome(false);
	}

	/**
	 * Passes every list from the last load to MainActivity under fixed extra keys, which must
	 * match the keys MainActivity reads. With clearTop true, the new activity starts in a fresh
	 * task and the existing back stack is cleared.
	 */
	public void openHome(boolean clearTop) {
		if (activity != null && context != null) {
			Intent mainIntent = new Intent(context, MainActivity.class);

			if (clearTop) {
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			// If no load has run yet, these fields are null and are attached as null.
			mainIntent.putParcelableArrayListExtra("lastestViewedEpisodeList", latestViewedEpisodes);
			mainIntent.putParcelableArrayListExtra("lastestEpisodeList", latestEpisodes);
			mainIntent.putParcelableArrayListExtra("lastestFreeEpisodeList", freeEpisodes);
			mainIntent.putParcelableArrayListExtra("lastestShowList", latestShows);
			mainIntent.putParcelableArrayListExtra("mostPopularShowList", mostPopularShows);
			mainIntent.putParcelableArrayListExtra("continueWatchingEpisodeList", continueWatchingEpisodes);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			activity.startActivity(mainIntent);
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	/**
	 * Returns true only when the client's user id matches a stored user that is not locked, and
	 * then records that id for analytics. Otherwise the user is removed locally: notifications are
	 * unregistered, token preferences erased, the stored user deleted if one existed, and the
	 * progress dialog hidden. It also returns false when no activity was given.
	 */
	public boolean validateSession(WelleliaWebClient client) {
		if (activity != null && context != null) {
			LocalDatabaseHelper databaseHelper = LocalDatabaseHelper.getInstance(context);
			User user = databaseHelper.getUserById(client.getUserId());
			if (user == null || user.isLocked()) {
				client.unregisterNotifications();
				SharedPreferences.Editor editor = activity
						.getSharedPreferences(WelleliaWebClient.userTokenPrefsName,
								Context.MODE_PRIVATE).edit();
				editor.clear();
				// commit writes synchronously, so the cleared tokens are stored before false is
				// returned.
				editor.commit();
				if (user != null) {
					databaseHelper.removeUser();
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					// hide keeps the dialog attached so it can be shown again, unlike the dismiss
					// used elsewhere.
					progressDialog.hide();
				}
				return false;
			} else {
				AnalyticsEvents.setUserId(user.getUserId());
			}

			return true;
		}

		return false;
	}
}
