/*
 * Handles the server's answer to the account check that follows login and decides where the user
 * goes next. A failed request, or a success with no matching local user, wipes the stored token
 * preferences and the local user record, closes the login fragment's progress dialog and shows an
 * error dialog. The dialog's buttons are handled by separate listener classes that are given this
 * callback. A successful check with a known user either shows the logout dialog for a locked
 * account, opens the plan chooser, or hands the progress dialog to StartupLoader to load a content
 * screen.
 */
package com.wellelia.wakanimapp.test;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.shared.storage.local.db.LocalDatabaseHelper;

import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.home.StartupLoader;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import wakanimapp.presetool.R;

/**
 * Callback handling the result of the account check after login
 */
class AccountCheckCallback implements WebCallback {
    /**
     * Fragment that started the login; its activity, progress dialog and web client are read on
     * every result.
     */
    final LoginRegisterFragment loginFragment;
    /**
     * When true, a valid unlocked user is sent to the plan chooser instead of any content screen.
     */
    final boolean showChoosePlan;

    AccountCheckCallback(LoginRegisterFragment fragment, boolean showChoosePlan) {
        this.loginFragment = fragment;
        this.showChoosePlan = showChoosePlan;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus networkStatus, String errorMessage, String resultString) {
        // Stops here once the fragment has no live activity, since every branch below needs it for
        // preferences, dialogs or fragment transactions.
        if (loginFragment.getActivity() == null || loginFragment.getActivity().isFinishing()) return;

        AlertDialog.Builder builder;
        final LocalDatabaseHelper db = LocalDatabaseHelper.getInstance(loginFragment.getActivity());

        // Any status other than OK, including 401 and geo-restriction, logs the user out locally
        // before the error is reported, so no stored token outlives a failed check.
        if (networkStatus != WelleliaWebClient.NetworkStatus.OK) {

            // clear the user
            SharedPreferences prefs = loginFragment.getActivity().getSharedPreferences(
                    WelleliaWebClient.userTokenPrefsName, 0);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            // commit() writes synchronously, so the preferences are already empty when the dialog
            // appears.
            editor.commit();
            db.removeUser();

            if (loginFragment.progressDialog != null && loginFragment.progressDialog.isShowing()) {
                loginFragment.progressDialog.dismiss();
            }

            if (networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_STATUS_CODE_401) {
                AppUtils.createRequestFailDialogWithMessage(loginFragment.getActivity(),
                        loginFragment.getString(R.string.message_error_authentification),
                        new DismissListener(this)).show();
                // Returning here skips builder.show() below, because builder is never assigned in
                // this branch.
                return;
            } else if (networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                builder = AppUtils.createGeoRestrictedDialog(loginFragment.getActivity(),
                        new DismissAlternateListener(this));
            } else {
                // Every other failing status gets the retry-or-dismiss dialog.
                builder = AppUtils.createRequestFailDialog(loginFragment.getActivity(),
                        new RetryLoginListener(this),
                        new DismissOnlyListener(this));
            }
            builder.show();
        } else {
            // The progress dialog is handed to the loader, and the three content branches below do
            // not dismiss it themselves.
            StartupLoader startupLoader = new StartupLoader(loginFragment.getActivity(), loginFragment.progressDialog);

            // A null user means the check succeeded but no local record matches the web client's
            // user id; that case is handled like a failure in the final else branch.
            User user = db.getUserById(loginFragment.webClient.getUserId());

            if (user != null) {
                if (user.isLocked()) {
                    if (loginFragment.progressDialog != null && loginFragment.progressDialog.isShowing()) {
                        loginFragment.progressDialog.dismiss();
                    }
                    loginFragment.webClient.showLogoutDialog(loginFragment.getActivity());
                } else {
                    // load data for main app
                    if (!showChoosePlan) {
                        // Order matters: an SVOD-valid account goes home even if it has also
                        // bought items. A purchase leads to collections only otherwise, and with
                        // neither the latest screen loads.
                        if (user.isAccountValidSVOD()) {
                            // there is a premium included in user's account,
                            // load regular main screen
                            startupLoader.loadHome(loginFragment.webClient);
                        } else if (user != null && user.userHasBought()) {
                            // user has bought but account isn't premium,
                            // load collections screen
                            startupLoader.loadCollections(loginFragment.webClient);
                        } else {
                            // no premium and nothing bought, load the latest screen
                            startupLoader.loadLatest(loginFragment.webClient);
                        }
                    } else {
                        // show plan selection screen
                        Fragment chooseplan = new ChoosePlanFragment();
                        // pass additional parameter to fragment
                        Bundle bundle = new Bundle();
                        // ChoosePlanFragment receives the stored user's trial availability through
                        // its arguments under this key.
                        bundle.putBoolean("isTrialAvailable", user.isTrialAvailable());
                        chooseplan.setArguments(bundle);

                        FragmentTransaction ft = loginFragment.getActivity().getSupportFragmentManager().beginTransaction();
                        // Set right slide animation
                        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                        ft.replace(R.id.content_frame, chooseplan);
                        ft.addToBackStack(ChoosePlanFragment.class.getName());
                        // Unlike commit(), this does not throw when the activity has already saved
                        // its state; the transaction may then be lost on restore.
                        ft.commitAllowingStateLoss();

                        // Close the progress dialog once the fragment is shown
                        if (loginFragment.progressDialog != null && loginFragment.progressDialog.isShowing()) {
                            loginFragment.progressDialog.dismiss();
                        }
                    }
                }

            } else {

                // clear the user
                SharedPreferences prefs = loginFragment.getActivity().getSharedPreferences(
                        WelleliaWebClient.userTokenPrefsName, 0);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                editor.commit();
                db.removeUser();

                if (loginFragment.progressDialog != null && loginFragment.progressDialog.isShowing()) {
                    loginFragment.progressDialog.dismiss();
                }

                // Unlike the earlier failure path, the buttons here retry after login or finish
                // the activity.
                builder = AppUtils.createRequestFailDialog(loginFragment.getActivity(),
                        new RetryAfterLoginListener(this),
                        new FinishActivityListener(this));
                builder.show();
            }
        }
    }
}
