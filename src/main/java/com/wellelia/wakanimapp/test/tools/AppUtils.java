/*
 * Static helpers used by screens: unit conversion, size and byte formatting, folder size, keyboard
 * hiding, network and wifi gating, and a set of AlertDialog builders that return unshown builders
 * for callers to show. The live-support path starts in startSession, which either shows the stored
 * url again when the application is ready or sends device details through the web client with a
 * ConnectionCallback. That callback stores the url and the ready flag on success, and its retry
 * button calls startSession again. Only the screen-width and tablet methods need an instance,
 * reading the context field inherited from Tools.
 */
package com.wellelia.wakanimapp.test.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.view.Tools;

import com.wellelia.wakanimapp.test.MainActivity;
import com.wellelia.wakanimapp.test.WelleliaAndroidApplication;
import com.wellelia.wakanimapp.test.w1.ParamKeys;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import wakanimapp.presetool.R;

public class AppUtils extends Tools {
	public AppUtils(Context context) {
		super(context);
	}

	/**
	 * Multiplies by the display density without rounding, e.g. 16 dp at density 2.0 gives 32.0 px,
	 * so callers needing whole pixels must round.
	 */
	public static float dpToPx(int dp, Context context) {
		Resources r = context.getResources();
		float px = dp * (r.getDisplayMetrics().density);
		return px;
	}

	/**
	 * Sums file lengths recursively through subdirectories; listFiles returns null for a plain
	 * file or an unreadable directory, so those count as 0, including when folder itself is a
	 * file.
	 */
	public static long getFolderSize(File folder) {
		if(null == folder.listFiles()) {
			return 0L;
		}
		long size = 0;
		for (File file : folder.listFiles()) {
			size += file.isFile() ? file.length() : getFolderSize(file);
		}
		return size;
	}

	/**
	 * The pattern keeps at least one integer digit and a fixed count of fraction digits, so
	 * trailing zeros stay: formatDecimal(2.5, 2) uses "#0.00" and gives "2.50", and any decimals
	 * above 2 uses three digits; the separator follows the default locale.
	 */
	public static String formatDecimal(double number, int decimals) {
		// At most three decimals, at least one
		String zeros = decimals <= 1 ? "0" : decimals == 2 ? "00" : "000";
		DecimalFormat df = new DecimalFormat("#"+ "0." + zeros);
		return df.format(number);
	}

	/**
	 * Walks every interface in enumeration order and returns the first non-loopback address, which
	 * may be IPv4 or IPv6; any exception, including a null interface enumeration passed to
	 * Collections.list, yields an empty string.
	 */
	public static String getLocalIpAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception ignored) {
		}
		return "";
	}

	/**
	 * Picks the largest unit whose value exceeds 1, with at most one fraction digit: 1.5 GiB gives
	 * "1.5" plus the GB symbol, exactly 1 GiB falls through to "1024" plus MB, and 1536 bytes
	 * gives "1.5" plus KB; zero or negative sizes return an empty string.
	 */
	public static String formatSizeWithGb(Context context, long size) {
		String hrSize = "";

		DecimalFormat dec = new DecimalFormat("##.#");
		double b = size;
		double gb = b / 1073741824.0;

		hrSize = dec.format(gb) + context.getString(R.string.gb_length_symb);

		if(gb <= 1.0) {
			double m = b / 1048576.0;
			hrSize = dec.format(m) + context.getString(R.string.mb_length_symb);
			if(m <= 1.0) {
				double k = b / 1024.0;
				hrSize = dec.format(k) + context.getString(R.string.kb_length_symb);

				if (k <= 0.0) {
					hrSize = "";
				}
			}
		}
		return hrSize;
	}

	/**
	 * Uses integer division, so values truncate to whole units: 1.5 GiB gives "1" plus GB, 1536
	 * bytes gives "1" plus KB, and anything under 1024 bytes returns an empty string.
	 */
	public static String formatSizeWithUnits(Context context, long size) {
		String hrSize = "";

		long gb = size / 1073741824L;
		hrSize = String.valueOf(gb) + context.getString(R.string.gb_length_symb);

		if(gb <= 0L) {
			long m = size / 1048576L;
			hrSize = String.valueOf(m) + context.getString(R.string.mb_length_symb);

			if (m <= 0L) {
				long k = size / 1024L;
				hrSize = String.valueOf(k) + context.getString(R.string.kb_length_symb);

				if (k <= 0L) {
					hrSize = "";
				}
			}
		}
		return hrSize;
	}

	/**
	 * Does nothing for a null or finishing activity or when no view has focus, because the window
	 * token is taken from the focused view.
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}

	/**
	 * @param si if true divide by 1024, otherwise by 1000
	 */
	public static String formatBytes(long bytes, boolean si) {
		// Always reports bytes, passing bits as false.
		return formatBytesWithOptions(bytes, si, false);
	}

	/**
	 * @param si    if true divide by 1024, otherwise by 1000
	 * @param bits  if true the result is in bits instead of bytes.
	 */
	public static String formatBytesWithOptions(long bytes, boolean si, boolean bits) {
		int unit = si ? 1024 : 1000;
		// Values below one unit, including zero and negatives, print as a plain byte count, which
		// also keeps exp at least 1 for the prefix lookup below.
		if (bytes < unit)
			return bytes + " B";
		// exp is the floor of the logarithm of bytes in base unit, e.g. 1536 with unit 1024 gives
		// 1.058, so exp is 1.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// With si true the prefix comes from "kMGTPE" with no suffix, otherwise from "KMGTPE" with
		// "i" appended: 1536 bytes gives "1.5 kB" with si true and, dividing by 1000, "1.5 KiB"
		// with si false.
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
		// bits only switches the unit letter from B to b; the printed number is the same, and
		// String.format uses the default locale for the decimal separator.
		if (bits) {
			return String.format("%.1f %sb", bytes / Math.pow(unit, exp), pre);
		} else {
			return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
		}
	}

	/**
	 * Once the application reports ready, no request is sent and the stored url is shown again.
	 * Otherwise device details are sent and the result reaches a ConnectionCallback built from the
	 * same three arguments, so its retry button can call this method again.
	 */
	public static void startSession(final WelleliaAndroidApplication app, final Activity activity, final WelleliaWebClient client) {
		if (app.isReady()) {
			// Session already started: show the stored url again
			createLiveSupportDialog(activity, app.getPendingUrl(), (dialog, which) -> dialog.dismiss()).show();
		} else {
			// A proxy counts as present only when the http.proxyHost system property is set; an
			// exception while reading it, such as a SecurityException, leaves the flag false.
			boolean hasProxy = false;
			try {
				hasProxy = System.getProperty("http.proxyHost") != null;
			} catch (Exception e) {
			}

			// Create new session
			WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		    // Sends, in order: the platform name, the ANDROID_ID, the local address (empty if none
		    // was found), the proxy flag, the wifi-enabled flag, the SDK level, the incremental
		    // build joined with the release, and a fixed version string.
		    client.sendDebugSession(
				    "Android",
				    deviceId,
				    getLocalIpAddress(),
				    hasProxy,
				    wifiManager.isWifiEnabled(),
				    String.valueOf(Build.VERSION.SDK_INT),
				    Build.VERSION.INCREMENTAL + " Release " + Build.VERSION.RELEASE,
				    "6.0.2",
				    new ConnectionCallback(activity, app, client));
		}
	}

	/**
	 * Removes only trailing characters that Character.isWhitespace accepts; leading whitespace
	 * stays, and null returns an empty string.
	 */
	static public CharSequence trimTrailingWhitespace(CharSequence source) {

		if(source == null)
			return "";

		// For "ab  " i starts at 4 and stops at 1 on 'b', so subSequence(0, 2) returns "ab"; an
		// all-whitespace input ends with i at -1 and returns an empty sequence.
		int i = source.length();

		// loop back to the last non-whitespace character
		while(--i >= 0 && Character.isWhitespace(source.charAt(i))) {
		}

		return source.subSequence(0, i+1);
	}

	/**
	 * No cancel action is passed, so closing the dialog shown on failure does nothing further.
	 */
	public static void checkNetwork(Context context, Runnable ok) {
		checkNetworkWithDialog(context, ok, null);
	}

	/**
	 * Runs ok synchronously when connected and either the wifi-only preference is off or wifi is
	 * enabled; otherwise it shows a dialog, ok never runs, and cancel, if given, runs when that
	 * dialog is closed or a button is pressed.
	 */
	public static void checkNetworkWithDialog(Context context, Runnable ok,
											  @Nullable Runnable cancel) {
		AlertDialog.Builder dlg;
		if (!isNetworkConnected(context)) {
			// Pressing OK also dismisses the dialog, so cancel can run from both the click
			// listener and the dismiss listener.
			dlg = createNoNetworkDialog(context,
					(e) -> {
						if (cancel != null) cancel.run();
					},
					(dialog,  wch) -> {
						if (cancel != null) cancel.run();
					});
		} else {
			// Is wifi only setting enabled in app preferences?
			SharedPreferences sharedPref = context.getSharedPreferences(ParamKeys.versionPref, 0);
			// The wifi-only preference defaults to true when unset, so wifi is required until the
			// user turns it off.
			boolean isCheckWifi = sharedPref.getBoolean(ParamKeys.wifiOnlyPref, true);
			if (!isCheckWifi) {
				// If wifi require is off, we don't care about wifi status
				ok.run();
				return;
			}

			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifi.isWifiEnabled()) {
				// Wifi is enabled, we can run the procedure
				ok.run();
				return;
			}

			// The OK listener goes on the neutral button; the negative button runs cancel and then
			// opens MainActivity with the "goto" extra set to "downloadSettings".
			dlg = createWifiRequiredDialog(context,
				(e) -> {
					if (cancel != null) cancel.run();
				},
				(dialog,  wch) -> {
					if (cancel != null) cancel.run();
				},
				(dialog,  wch) -> {
					if (cancel != null) cancel.run();
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("goto", "downloadSettings");
					// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task,
					// delivering the intent to it instead of stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				});
		}

		// Reached only when a dialog was built, since both paths that run ok return earlier.
		dlg.show();
	}

	public static AlertDialog.Builder createNoNetworkDialog(Context context,
			DialogInterface.OnDismissListener dismissListener,
			DialogInterface.OnClickListener positiveClickListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.no_network_connection));
		dialog.setMessage(context.getString(R.string.dtr_network_is_required));
		dialog.setCancelable(true);
		dialog.setPositiveButton(context.getString(R.string.ok), positiveClickListener);
		dialog.setOnDismissListener(dismissListener);
		return dialog;
	}

	/**
	 * The second listener is attached to the neutral button, not a positive one, and the download
	 * settings button is the negative one.
	 */
	public static AlertDialog.Builder createWifiRequiredDialog(Context context,
		DialogInterface.OnDismissListener dismissListener,
		DialogInterface.OnClickListener positiveClickListener,
		DialogInterface.OnClickListener negativeClickListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.waiting_wifi));
		dialog.setMessage(context.getString(R.string.wifi_is_required));
		dialog.setCancelable(true);
		dialog.setNeutralButton(context.getString(R.string.ok), positiveClickListener);
		dialog.setOnDismissListener(dismissListener);
		dialog.setNegativeButton(context.getString(R.string.download_settings), negativeClickListener);
		return dialog;
	}

	public static AlertDialog.Builder createRequestFailDialog(Context context, DialogInterface.OnClickListener retryListener, DialogInterface.OnClickListener closeListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.dialog_request_fail_title));
		dialog.setMessage(context.getString(R.string.dialog_request_fail_desc));
		dialog.setCancelable(true);
		dialog.setPositiveButton(context.getString(R.string.retry), retryListener);
		dialog.setNegativeButton(context.getString(R.string.dialog_close), closeListener);
		return dialog;
	}

	/**
	 * Not cancelable, so back presses and outside touches cannot close it; only the close button
	 * does, and the caller's message replaces the resource text.
	 */
	public static AlertDialog.Builder createRequestFailDialogWithMessage(Context context, String message, DialogInterface.OnClickListener closeListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.dialog_request_fail_title));
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setPositiveButton(context.getString(R.string.dialog_close), closeListener);
		return dialog;
	}

	public static AlertDialog.Builder createGeoRestrictedDialog(Context context, DialogInterface.OnClickListener closeListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.dialog_georestricted_title));
		dialog.setMessage(context.getString(R.string.dialog_georestricted_desc));
		dialog.setCancelable(true);
		dialog.setPositiveButton(context.getString(R.string.dialog_close), closeListener);
		return dialog;
	}

	/**
	 * url is inserted into the resource string with String.format, so that string needs a matching
	 * format specifier for the url to appear; there is only a negative close button.
	 */
	public static AlertDialog.Builder createLiveSupportDialog(
			Context context, String url, DialogInterface.OnClickListener closeListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.live_support_dialog_request_title));
		dialog.setMessage(String.format(context.getString(R.string.live_support_dialog_request_desc), url));
		dialog.setCancelable(true);
		dialog.setNegativeButton(context.getString(R.string.dialog_close), closeListener);
		return dialog;
	}

	public static AlertDialog.Builder createLockedOutDialog(Context context, DialogInterface.OnClickListener closeListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.locked_out_title));
		dialog.setMessage(context.getString(R.string.locked_out_text));
		dialog.setCancelable(true);
		dialog.setPositiveButton(context.getString(R.string.ok), closeListener);
		return dialog;
	}

	/**
	 * Builds the same title, message and buttons as createRequestFailDialog.
	 */
	public static AlertDialog.Builder createRetryDialog(Context context,
			DialogInterface.OnClickListener retryListener,
			DialogInterface.OnClickListener closeListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.dialog_request_fail_title));
		dialog.setMessage(context.getString(R.string.dialog_request_fail_desc));
		dialog.setCancelable(true);
		dialog.setPositiveButton(context.getString(R.string.retry), retryListener);
		dialog.setNegativeButton(context.getString(R.string.dialog_close), closeListener);
		return dialog;
	}

	public static AlertDialog.Builder createRestrictedSharingDialog(Context context, DialogInterface.OnClickListener closeListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.dialog_restricted_sharing_title));
		dialog.setMessage(context.getString(R.string.dialog_restricted_sharing_desc));
		dialog.setCancelable(true);
		dialog.setPositiveButton(context.getString(R.string.dialog_close), closeListener);
		return dialog;
	}

	/**
	 * Uses the OK resource string as the positive label and delegates to createCustomDialog.
	 */
	public static AlertDialog.Builder createTwoButtonDialog(
			Context context, String title, String message,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener closeListener) {
		return createCustomDialog(
				context, title, message, context.getString(R.string.ok), okListener, closeListener);
	}

	public static AlertDialog.Builder createCustomDialog(
			Context context, String title, String message, String okButton,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener closeListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setPositiveButton(okButton, okListener);
		dialog.setNegativeButton(context.getString(R.string.dialog_close), closeListener);
		return dialog;
	}

	/**
	 * Passing false means the tablet navigation width is removed.
	 */
	public int getScreenWidth() {
		return getScreenWidthExcludingNav(false);
	}

	/**
	 * With withNav false on a tablet, nav_width, a dimension in pixels rounded to an int, is
	 * subtracted from the display width; with true the full width is returned. A non-Activity
	 * context leaves the new DisplayMetrics unfilled, so the result is 0.
	 */
	public int getScreenWidthExcludingNav(boolean withNav) {
		DisplayMetrics dm = new DisplayMetrics();
		int width;

		if (context instanceof Activity) {
			((Activity)context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			if (isTablet() && !withNav) {
				width -= Math.round(context.getResources().getDimension(R.dimen.nav_width));
			}
		} else {
			width = dm.widthPixels;
		}

		return width;
	}

	/**
	 * Reads a boolean resource, so the answer follows whichever resource qualifiers match the
	 * current configuration.
	 */
	public boolean isTablet() {
		return context.getResources().getBoolean(R.bool.isTablet);
	}
}
