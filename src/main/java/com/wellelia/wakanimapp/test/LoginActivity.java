/*
 * Signs a user in: validateInput checks the two fields, startLogin shows a progress dialog and
 * calls the web client's login, and handleLoginResult, reached through the WebCallback onResult
 * method, acts on the outcome. On success, loadUserSession fetches the user and either opens a
 * target activity given in the intent extras or lets StartupLoader route to home, collections or
 * latest. A bad request flags the fields or, for a locked-out account, shows a logout dialog. A
 * geo-restriction shows a dialog that closes the screen, and other failures offer a retry. An
 * invalid session or a failed user fetch wipes the stored token and local user. The progress
 * dialog is shared by all these steps and with StartupLoader.
 */
package com.wellelia.wakanimapp.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui.toast.Toaster;

import app.shared.storage.local.db.LocalDatabaseHelper;
import app.view.Tools;

import com.google.android.material.textfield.TextInputLayout;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.home.StartupLoader;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wakanimapp.presetool.R;

public class LoginActivity extends AppCompatActivity implements WebCallback {

    private Button loginButton;
    private Button subscribeButton;
    private TextView forgotPasswordView;
    private RelativeLayout liveSupportLayout;
    private TextView liveSupportView;
    private AutoCompleteTextView userInput;
    private TextInputLayout userInputLayout;
    private AutoCompleteTextView passwordInput;
    private TextInputLayout passwordInputLayout;
    /**
     * Read from the intent together with loginTargetClass; only when both are non-null does a
     * valid session open loginTargetClass with this bundle instead of StartupLoader's routing.
     */
    private Bundle activityBundle;
    private Class<?> loginTargetClass;
    /**
     * Created anew on each startLogin, may be null, handed to StartupLoader, and hidden and
     * dropped in finish and onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * The application context cast to the app's own application class; checked for isReady and
     * passed on to start live support.
     */
    private WelleliaAndroidApplication application;
    private WelleliaWebClient webClient;
    private boolean backPressed;

    /**
     * Built during instance initialization, before onCreate runs; here it only answers isTablet.
     */
    public final AppUtils dialogFactory = new AppUtils(this);

    private void handleLoginResult(WelleliaWebClient.NetworkStatus result, String message, String content) {
        // A result can arrive after the screen started closing; it is then ignored so no dialog or
        // field is touched.
        if (isFinishing()) {
            return;
        }

        // == compares object identity, so this branch runs only when the client passes that very
        // constant String object, not merely an equal string.
        if (message == WelleliaWebClient.saveTokenErrorMessage) {
            hideProgress();
            Toaster.getInstance().show(this, getResources().getString(R.string.error_save_token), Toast.LENGTH_SHORT);

        } else {
            // The field errors are cleared, and the progress dialog stays up for the session load
            // that follows.
            if (result == WelleliaWebClient.NetworkStatus.OK) {
                userInputLayout.setErrorEnabled(false);
                userInputLayout.setError(null);
                passwordInputLayout.setErrorEnabled(false);
                passwordInputLayout.setError(null);

                loadUserSession();
            } else {
                // A 400 body is parsed as JSON: error_description is used if present, an object
                // without it gives "", and a non-object or unparsable body leaves null.
                if (result == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {  //400
                    String errorDescription = null;

                    if (content != null) {
                        JSONTokener tokener = new JSONTokener(content);
                        try {
                            Object obj = tokener.nextValue();

                            if (obj instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) obj;

                                if (jsonObject.has("error_description")) {
                                    errorDescription = jsonObject.getString("error_description");
                                }
                                else {
                                    errorDescription = "";
                                }
                            }
                        } catch (JSONException e) {
                            System.err.println(e);
                        }
                    }

                    // A description containing "locked_out" opens the client's logout dialog; e.g.
                    // {"error_description":"user locked_out"} gives the dialog, while
                    // {"error_description":"bad password"} or a null body flags both fields.
                    if (errorDescription != null && errorDescription != "" && (errorDescription.contains("locked_out") || errorDescription.contains("locked_out_tmt"))) {
                        webClient.showLogoutDialog(this);
                    }
                    else {
                        // Both fields get the same failure text, the username field takes focus,
                        // and the keyboard is shown for it.
                        userInputLayout.setErrorEnabled(true);
                        userInputLayout.setError(getResources().getString(R.string.error_login_fail));
                        userInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput( userInput, InputMethodManager.SHOW_IMPLICIT);

                        passwordInputLayout.setErrorEnabled(true);
                        passwordInputLayout.setError(getResources().getString(R.string.error_login_fail));
                    }
                }

                else if (result == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                    // The only button closes the dialog and finishes the screen, since no further
                    // login is offered.
                    AppUtils.createGeoRestrictedDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
                }  else {
                    // Retry re-runs startLogin, which validates again and opens a new progress
                    // dialog; the second button only closes the dialog.
                    AppUtils.createRetryDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startLogin();
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }

                // Runs for every non-OK result, after the dialog is shown; the save-token branch
                // calls hideProgress on its own above.
                hideProgress();
            }
        }
    }

    private void startLogin() {
        // Invalid input never reaches the network, but hideProgress still logs a failed login and
        // shows live support.
        if (!validateInput()) {
            hideProgress();
            return;
        }

        // No dialog is shown while finishing; each call replaces the field, so the dialog from an
        // earlier attempt is no longer referenced here.
        if (!isFinishing()) {
            progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.auth_login));
            progressDialog.show();
        }

        String username = userInput.getText().toString();
        String password = passwordInput.getText().toString();

        // The field text is sent as typed, without trimming.
        webClient.login(username, password);
    }

    /**
     * Every failure path ends here, so each call logs one failed-login event and reveals the live
     * support layout, even when no dialog was ever shown.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        liveSupportLayout.setVisibility(View.VISIBLE);
        AnalyticsEvents.logLoginFailed();
    }

    private void loadUserSession() {
        // Success is logged and notifications are registered before the user fetch, and again on
        // each retry.
        AnalyticsEvents.logLoginSuccess();

        webClient.registerForNotifications();
        // This fetch reports to its own anonymous callback, not to the activity's onResult.
        webClient.fetchUser(new WebCallback() {
            @Override
            public void onResult(WelleliaWebClient.NetworkStatus result, String message, String content) {
                // Results that arrive after the screen started closing are dropped.
                if (LoginActivity.this == null || isFinishing()) {
                    return;
                }

                LocalDatabaseHelper db = LocalDatabaseHelper.getInstance(LoginActivity.this);
                if (result == WelleliaWebClient.NetworkStatus.OK) {
                    // StartupLoader gets the same progress dialog, so the dialog stays up through
                    // the routing that follows.
                    StartupLoader loader = new StartupLoader(LoginActivity.this, progressDialog);
                    // The user is looked up in the local database by the client's user id and may
                    // be null.
                    User currentUser = db.getUserById(webClient.getUserId());
                    if (loader.validateSession(webClient)) {
                        Intent intent;

                        // A locked account stops here and leaves the next step to the logout
                        // dialog.
                        if (currentUser != null && currentUser.isLocked()) {
                            webClient.showLogoutDialog(LoginActivity.this);
                            return;
                        }

                        // An explicit target from the intent takes priority over the
                        // subscription-based routing below.
                        if (activityBundle != null && loginTargetClass != null) {
                            intent = new Intent(LoginActivity.this, loginTargetClass);
                            intent.putExtras(activityBundle);
                        } else {
                            // Routing order: an SVOD-valid user goes home, else a user who has
                            // bought goes to collections, else, including a null user, to latest.
                            // Each case returns because StartupLoader handles the navigation.
                            if (currentUser != null && currentUser.isAccountValidSVOD()) {
                                loader.loadHome(webClient);
                                return;
                            } else if (currentUser != null && currentUser.userHasBought()) {
                                loader.loadCollections(webClient);
                                return;
                            } else {
                                loader.loadLatest(webClient);
                                return;
                            }
                        }

                        // Reached only on the explicit-target branch.
                        startActivity(intent);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {

                        // An invalid session wipes the token preferences with a synchronous commit
                        // and removes the local user before any navigation.
                        SharedPreferences preferences = getSharedPreferences(WelleliaWebClient.userTokenPrefsName, MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.clear();
                        editor.commit();
                        db.removeUser();

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // With no local user, a save-token error is shown; otherwise
                        // SubscribeActivity opens with the typed username and password as extras.
                        if (currentUser == null) {
                            hideProgress();
                            Toaster.getInstance().show(LoginActivity.this, getResources().getString(R.string.error_save_token), Toast.LENGTH_SHORT);

                        } else {
                            Intent intent = new Intent(LoginActivity.this, SubscribeActivity.class);

                            String username = userInput.getText().toString();
                            String password = passwordInput.getText().toString();
                            intent.putExtra("user_login", username);
                            intent.putExtra("password_login", password);

                            startActivity(intent);
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                } else {
                    // A failed fetch wipes the stored token and local user the same way before
                    // choosing what to show.
                    SharedPreferences preferences = getSharedPreferences(WelleliaWebClient.userTokenPrefsName, MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.clear();
                    editor.commit();

                    db.removeUser();

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Intent intent;

                    // A 401 goes back to IntroActivity with message_error, which that screen shows
                    // as a toast.
                    if (result == WelleliaWebClient.NetworkStatus.NETWORK_STATUS_CODE_401) {
                        intent = new Intent(LoginActivity.this, IntroActivity.class);
                        intent.putExtra("message_error", getString(R.string.message_error_authentification));

                        startActivity(intent);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        if (result == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                            AppUtils.createGeoRestrictedDialog(LoginActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (LoginActivity.this != null) {
                                        LoginActivity.this.finish();
                                    }
                                }
                            }).show();
                        }else {
                            // Retry runs the whole session load again; the second button only
                            // closes the dialog.
                            AppUtils.createRetryDialog(LoginActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    loadUserSession();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Both fields are checked on every call, so both errors can show together. Focus goes to the
     * username field if it is empty, and to the password field only when the username is filled.
     * E.g. both empty gives two errors, focus on username, and false. Whitespace counts as input,
     * so "  " passes.
     */
    public boolean validateInput() {
        String username = userInput.getText().toString();
        String password = passwordInput.getText().toString();

        boolean valid = true;

        if (username.isEmpty()) {
            userInputLayout.setErrorEnabled(true);
            userInputLayout.setError(getResources().getString(R.string.error_login_empty));
            userInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
            valid = false;
        } else {
            userInputLayout.setErrorEnabled(false);
            userInputLayout.setError(null);
        }
        if (password.isEmpty()) {
            passwordInputLayout.setErrorEnabled(true);
            passwordInputLayout.setError(getResources().getString(R.string.error_password_empty));
            if (!username.isEmpty()) {
                passwordInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
            }
            valid = false;
        } else {
            passwordInputLayout.setErrorEnabled(false);
            passwordInputLayout.setError(null);
        }

        return valid;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus result, String message, String content) {
        // The WebCallback entry point, passing everything to handleLoginResult.
        handleLoginResult(result, message, content);
    }

    @Override
    public void finish() {
        // The dialog is hidden and the reference dropped before the activity finishes; every
        // navigation here goes through this override.
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog = null;
        }

        super.finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 with RESULT_OK replaces this screen with MainActivity; any other result
        // is ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();

            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onBackPressed() {
        backPressed = true;

        // The task is sent to the back first, then super handles back, and then IntroActivity
        // starts and this screen finishes with a slide-right animation.
        moveTaskToBack(true);

        super.onBackPressed();

        startActivity(new Intent(this, IntroActivity.class));

        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client is created with this activity before anything else, because the listeners and
        // callbacks below use it.
        webClient = new WelleliaWebClient(this);
        application = (WelleliaAndroidApplication) this.getApplicationContext();

        if (dialogFactory.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_login);

        Intent intent = getIntent();
        activityBundle = intent.getBundleExtra("activity_bundle_on_login");
        // Either extra may be missing and yields null, which sends a later successful login
        // through StartupLoader.
        loginTargetClass = (Class<?>) intent.getSerializableExtra("activity_class_on_login");
        String message = intent.getStringExtra("message_error");
        String messageInvalidSubscribed = intent.getStringExtra("message_account_invalid");
        // Same fallback as IntroActivity: the account-invalid message is toasted only when
        // message_error is missing or empty.
        if (message==null || message.equals("")) {
            message = messageInvalidSubscribed;
        }

        if (message!=null && !message.equals("")) {
            Toaster.getInstance().show(this, message, Toast.LENGTH_SHORT);
        }

        userInputLayout = findViewById(R.id.til_user);
        userInput = findViewById(R.id.txt_user);
        passwordInputLayout = findViewById(R.id.til_password);
        passwordInput = findViewById(R.id.txt_password);
        loginButton = findViewById(R.id.btn_connection);
        subscribeButton = findViewById(R.id.btn_subscription);

        loginButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ripple_from_red_button));
        subscribeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ripple_from_red_button));

        forgotPasswordView = findViewById(R.id.tv_forgot_password);
        liveSupportLayout = findViewById(R.id.rl_liveSupport);
        liveSupportView = findViewById(R.id.tv_liveSupport);

        Tools.setTextInputColor(userInputLayout, ContextCompat.getColor(this, android.R.color.white));
        userInput.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        userInput.setHintTextColor(ContextCompat.getColor(this, android.R.color.white));
        // Both fields are emptied on each creation; the password field is cleared the same way
        // below.
        userInput.setText("");
        Tools.setTextInputColor(passwordInputLayout, ContextCompat.getColor(this, android.R.color.white));
        passwordInput.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        passwordInput.setHintTextColor(ContextCompat.getColor(this, android.R.color.white));
        passwordInput.setText("");

        // Password field show/hide password color.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked}, // checked
                new int[] {-android.R.attr.state_checked}  // unchecked
        };

        int[] colors = new int[] {
                ContextCompat.getColor(this, R.color.colorSecondary),  // checked colour
                Color.WHITE  // unchecked colour
        };

        // The states and colors pair by index: checked uses colorSecondary and unchecked uses
        // white for the visibility toggle.
        ColorStateList myList = new ColorStateList(states, colors);
        passwordInputLayout.setPasswordVisibilityToggleTintList(myList);

        userInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of Enter or D-pad center is consumed. With both fields filled,
                // focus is cleared, the keyboard is hidden and login starts. An empty password
                // moves focus to the password field, and an empty username only hides the
                // keyboard.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                                keyCode == KeyEvent.KEYCODE_ENTER)) {

                    if(userInput.getText().length() > 0) {
                        if(passwordInput.getText().length() > 0) {
                            final View aView = getCurrentFocus();
                            if (aView != null) {
                                aView.clearFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
                            }
                            startLogin();
                        } else{
                            passwordInput.requestFocus();
                        }
                    } else{
                        final View aView = getCurrentFocus();
                        if (aView != null) {
                            aView.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                                keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Mirrors the username listener: both filled starts the login, and an empty
                    // username moves focus back to the username field.
                    if(passwordInput.getText().length() > 0) {
                        if(userInput.getText().length() > 0) {
                            final View aView = getCurrentFocus();
                            if (aView != null) {
                                aView.clearFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
                            }
                            startLogin();
                        } else{
                            userInput.requestFocus();
                        }
                    } else{
                        final View aView = getCurrentFocus();
                        if (aView != null) {
                            aView.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation happens inside startLogin, so the button needs no checks of its own.
                startLogin();
            }
        });

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-up event is logged even when no app can open the subscribe address.
                AnalyticsEvents.logSignUp();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.subscribe_url)));
                if(intent.resolveActivity(getPackageManager()) != null){
                    startActivity(intent);
                } else {
                    Activity activity = LoginActivity.this;
                    if (activity!=null && !activity.isFinishing()) {
                        Toaster.getInstance().show(LoginActivity.this, String.format(getResources().getString(R.string.error_message_no_app_can_open_url), Uri.parse(getResources().getString(R.string.subscribe_url)).toString()), Toast.LENGTH_LONG);
                    }
                }
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.forgot_password_url)));
                // The intent is resolved first; with no handler, a toast names the address
                // instead.
                if(intent.resolveActivity(getPackageManager()) != null){
                    startActivity(intent);
                } else {
                    Activity activity = LoginActivity.this;
                    if (activity!=null && !activity.isFinishing()) {
                        Toaster.getInstance().show(LoginActivity.this, String.format(getResources().getString(R.string.error_message_no_app_can_open_url), Uri.parse(getResources().getString(R.string.forgot_password_url)).toString()), Toast.LENGTH_LONG);
                    }
                }
            }
        });

        // The support link is shown only if the application is ready at creation; hideProgress
        // separately shows the rl_liveSupport layout after failures.
        if (application.isReady()) {
            liveSupportView.setVisibility(View.VISIBLE);
        }

        liveSupportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a support session through AppUtils with the application, this activity
                // and the shared client.
                AppUtils.startSession(application, LoginActivity.this, webClient);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is hidden and dropped here too, for teardown that does not go through finish.
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog = null;
        }

        super.onDestroy();
    }
    @Override
    protected void onResume() {
        // As in IntroActivity, the analytics user id is cleared and navigation logged before
        // super.onResume.
        AnalyticsEvents.clearUserId();
        AnalyticsEvents.logNavigation(getClass().getName());

        super.onResume();
    }
}
