/*
 * Serves as the startup screen and decides where the app opens. onCreate first checks Google Play
 * Services. If they are missing it only shows a dialog that ends the activity. Otherwise it builds
 * the web client, locks orientation, shows the layout and calls retry, which runs
 * startSessionCheck. Offline, a cached user with a valid SVOD account or a purchase goes straight
 * to the main screen; anyone else gets a retry dialog that loops back into the check. Online, a
 * logged-out user goes to RegisterLoginActivity. A logged-in user has notification registration
 * synced to the stored preference, and then the fetched user and session state pick the
 * destination through StartupLoader. Notification channels are created at the end of onCreate on
 * both branches.
 */
package com.wellelia.wakanimapp.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.shared.storage.local.db.LocalDatabaseHelper;
import app.view.Tools;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.home.StartupLoader;
import com.wellelia.wakanimapp.test.notifications.FirebaseService;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.w1.ParamKeys;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import wakanimapp.presetool.R;

/**
 * This Class is a "loading screen" to fetch information and determining the app's corresponding
 * start point by the current logged in status.
 */
public class SplashActivity extends AppCompatActivity
{
    /**
     * Built with this activity; in this class only its isTablet check is used, to choose the
     * screen orientation.
     */
    public final AppUtils dialogs = new AppUtils(this);
    /**
     * Set in onBackPressed; once true, later session checks skip the online branch and start no
     * further navigation.
     */
    private boolean backPressed;
    /**
     * Created only when Play Services are available; startSessionCheck uses it on the online path,
     * so that check must run after onCreate has built it.
     */
    private WelleliaWebClient webClient;


    /**
     * Builds the dialog shown when no network connection is available.
     *
     * @return the user can retry to establish a connection to the Wellelia backend.
     */
    public AlertDialog.Builder buildNoInternetDialog(Context context)
    {
        // Not cancelable, so back and outside touches cannot dismiss it; Retry is the only way
        // out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(getString(R.string.dialog_no_internet_title));
        builder.setMessage(getString(R.string.dialog_no_internet_desc));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Retry runs the whole check again; if the device is still offline, a fresh copy
                // of this dialog appears.
                retry();
                dialog.dismiss();
            }
        });
        return builder;
    }


    /**
     * Retry the app's startup further by checking again for a internet connection
     * and the logged in status
     */
    public void retry()
    {
        // The Retry button of the no-internet dialog and onCreate both start the check through
        // this method.
        startSessionCheck(350);
    }

    /**
     * Checks the current device connection status and establishes a session to the Wellelia backend.
     * <p>
     * Proceeds based on whether the user is currently logged in.
     */
    public void startSessionCheck(final int loadingTime)
    {
        // Supplies the navigation targets used below (openMainNoExtras, openHomeDefault and the
        // other open methods).
        final StartupLoader listener = new StartupLoader(this);
        final LocalDatabaseHelper db = LocalDatabaseHelper.getInstance(this);
        if (!Tools.isNetworkConnected(this))
        {
            // With no network, the decision rests only on the user cached in the local database.
            User user = db.getOfflineUser();
            // Offline entry needs a valid SVOD account or a purchase; a cached user with neither,
            // or no cached user, gets the no-internet dialog.
            if (user != null && (user.isAccountValidSVOD() || user.userHasBought()))
            {
                listener.openMainNoExtras();
            }
            else
                buildNoInternetDialog(this).show();
        }
        else if (!backPressed)
        {
            // Not logged in goes straight to the login screen, without any network call.
            if (!webClient.isLoggedIn())
            {
                //1 if user is not logged in
                Intent mainIntent = new Intent(SplashActivity.this, RegisterLoginActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            else
            {
                //register or unregister notifications based by user's settings
                SharedPreferences preferences = getSharedPreferences(ParamKeys.versionPref, Context.MODE_PRIVATE);
                // Defaults to true when the preference was never saved, so notifications are
                // registered unless the user turned them off.
                if (preferences.getBoolean(ParamKeys.notificationPref, true))
                {
                    webClient.registerForNotifications();
                }
                else
                {
                    webClient.unregisterNotifications();
                }

                //2 if user is logged in, we need to get the payment status first
                webClient.fetchUser(new WebCallback()
                {
                    @Override
                    public void onResult(WelleliaWebClient.NetworkStatus networkStatus, String url, String response)
                    {
                        //Check before proceeding
                        Activity activity = SplashActivity.this;
                        // The fetch can return after the user has left; stopping on a finishing
                        // activity avoids opening screens or dialogs from a closing splash.
                        if (activity == null || activity.isFinishing())
                            //If the activity is null or the user canceled or no longer waits for a response
                            return;

                        if (networkStatus != WelleliaWebClient.NetworkStatus.OK)
                        {
                            // A 401 status means the server rejected the session, so login reopens
                            // with an automatic-authentication error message.
                            if (networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_STATUS_CODE_401)
                            {
                                //user is not logged in anymore
                                Intent mainIntent = new Intent(SplashActivity.this, RegisterLoginActivity.class);
                                mainIntent.putExtra("message_error", getString(R.string.message_error_authentification_auto));
                                SplashActivity.this.startActivity(mainIntent);
                                SplashActivity.this.finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                            else
                            {
                                //Show a error dialog
                                AlertDialog. Builder dialog = networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED
                                        ? AppUtils.createGeoRestrictedDialog(SplashActivity.this, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {
                                        dialogInterface.dismiss();
                                        //Exit
                                        Activity activity = SplashActivity.this;
                                        if (activity != null)
                                            activity.finish();
                                    }
                                })
                                        : AppUtils.createRequestFailDialog(SplashActivity.this, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {
                                        dialogInterface.dismiss();
                                        //Run again the session check
                                        startSessionCheck(1);
                                    }
                                }, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {
                                        dialogInterface.dismiss();
                                        //Start the login screen
                                        if (SplashActivity.this != null)
                                        {
                                            Intent intent = new Intent(SplashActivity.this,
                                                    RegisterLoginActivity.class);
                                            SplashActivity.this.startActivity(intent);
                                            SplashActivity.this.finish();
                                        }
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }
                                });
                                // Geo-restriction offers only an exit; other failures offer a new
                                // check via startSessionCheck(1) or a jump to the login screen.
                                dialog.show();
                            }
                            // Each non-OK status stops here. An OK response continues to the
                            // routing below: a valid session opens home for SVOD users,
                            // collections for buyers and the plain main screen otherwise. An
                            // invalid session shows the logout dialog for locked accounts and the
                            // account-invalid login for any other user.
                            return;
                        }

                        //Fetch the user that should be updated now
                        final User user = db.getUserById(webClient.getUserId());
                        //We need to check the session validation first
                        if (listener.validateSession(webClient))
                        {
                            //user is logged in and either valid SVOD, SVOD or has a bought a subscription
                            //In this case we can proceed
                            if (user != null && user.isAccountValidSVOD())
                                listener.openHomeDefault();
                            else if (user != null && user.userHasBought())
                                listener.openMainWithCollections();
                            else
                                listener.openMainWithProgressDismiss();
                        }
                        else if (user != null && user.isLocked())
                        {
                            //Account is locked
                            webClient.showLogoutDialog(SplashActivity.this);
                        }
                        else
                        {
                            //Account is invalid
                            webClient.openAccountInvalidLogin();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Recorded before super.onBackPressed so that any startSessionCheck running afterwards,
        // such as a retry, skips the online branch.
        backPressed = true;
        super.onBackPressed();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //make sure user owns Google Play Services first
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int checkAvailability = googleAPI.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS takes this branch, which never builds the web client or
        // starts the session check.
        if (checkAvailability != ConnectionResult.SUCCESS)
        {
            final Dialog dialog;
            if (googleAPI.isUserResolvableError(checkAvailability))
            {
                // getErrorDialog may return null, which is why the null case below falls back to
                // an app dialog.
                dialog = googleAPI.getErrorDialog(this, checkAvailability, 9000);
                if (dialog == null)
                {
                    // A dialog is shown only while the activity is not finishing.
                    if (!this.isFinishing())
                    {
                        AppUtils.createRequestFailDialogWithMessage(this,
                                getString(R.string.dialog_request_fail_desc) + " \r\n Error : 1531", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.dismiss();
                                SplashActivity.this.finish();
                            }
                        })
                                .show();
                    }
                }
                else
                {
                    // Ending the Play Services dialog in any way, resolved or not, closes the
                    // splash; the user must relaunch the app.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            //Finish the Activity if the dialog is dismissed or aborted
                            SplashActivity.this.finish();
                        }
                    });
                    dialog.show();
                }
            }
            else
            {
                // For errors the user cannot resolve, a plain message with a single OK button
                // closes the splash.
                Log.i("GoogleApiAvailability", getResources().getString(R.string.device_not_supported));
                dialog = new AlertDialog.Builder(this).create();
                ((AlertDialog) dialog).setMessage(getResources().getString(R.string.device_not_supported));
                ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        SplashActivity.this.finish();
                    }
                });
                dialog.show();
            }
        }
        else
        {
            //device is supported
            webClient = new WelleliaWebClient(this);
            // Tablets are locked to sensor landscape and other devices to portrait.
            setRequestedOrientation(dialogs.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_splash);
            TextView appVersionName = findViewById(R.id.app_version_name);
            appVersionName.setText(getString(R.string.versionApp) + " 6.0.2");
            // retry runs the first session check as soon as the layout is set.
            retry();
        }
        //setup the firebase notification service
        FirebaseService.createNotificationChannels(getApplicationContext());
    }


}
