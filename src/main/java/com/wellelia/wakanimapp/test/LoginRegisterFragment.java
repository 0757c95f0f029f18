/*
 * Shows one form that works as either a login or a registration screen, chosen by the view_type
 * argument read in onCreate, and sends its input through the host activity's web client. Button
 * and keyboard submissions meet in submit, which calls login or register; each validates the
 * fields, shows the shared progress dialog and issues an asynchronous request. A successful
 * registration chains into login(true), and a successful login ends in onLoginSuccess, which
 * fetches the user through an AccountCheckCallback. The input and error views are bound in
 * onCreateView, so every request path needs the view to exist first.
 */
package com.wellelia.wakanimapp.test;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.ui.toast.Toaster;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.wellelia.wakanimapp.common.models.RegisterMinimalResult;
import com.wellelia.wakanimapp.common.models.RegisterResult;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.ui.CheckableImageButton;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.ResponseCallback;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wakanimapp.presetool.R;

public class LoginRegisterFragment extends Fragment {

    private EditText usernameInput;
    private EditText passwordInput;
    private TextView usernameError;
    private TextView passwordError;
    /**
     * Shared by login and register. Register builds a new dialog whenever the activity is alive,
     * while login reuses any existing one, so the spinner shown for a registration can stay up
     * through the automatic login that follows. onStop and onDestroy hide it and drop the
     * reference.
     */
    ProgressDialog progressDialog;
    /**
     * Copied from the host RegisterLoginActivity in onCreate; every login, registration,
     * notification and user request in this class goes through it.
     */
    WelleliaWebClient webClient;
    private View rootView = null;

    /**
     * Specifies whether we want to display this fragment form as LOGIN form or REGISTER form
     */
    private FormMode mode = FormMode.LOGIN;

    /**
     * determine whether this fragment shall be drawn as login or register form
     */
    public enum FormMode{LOGIN, REGISTER}

    /**
     * Attempts to sign in the account specified by the login
     * form. If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Always validates the fields first; only the automatic login after a successful
        // registration passes true.
        login(false);
    }

    /**
     * skipValidation is true for the automatic login after registration, where the fields were
     * just checked. The flag travels unchanged into handleLoginResponse, into the retry dialog's
     * next login call and into onLoginSuccess.
     */
    private void login(final boolean skipValidation) {
        if(!skipValidation) {
            if (!validateInputs()) {
                dismissProgress();
                return;
            }
        }

        // The spinner is shown only while the activity is alive; the request below is sent either
        // way.
        if(getActivity() != null && !getActivity().isFinishing()){
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
            }
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.auth_login));
            progressDialog.show();
        }

        String login = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // The result arrives asynchronously, and the callback forwards it with the same
        // skipValidation value, so a retry repeats the same kind of attempt.
        webClient.loginWithPassword(login, password, new WebCallback() {
            @Override
            public void onResult(WelleliaWebClient.NetworkStatus networkStatus, String message, String result) {
                handleLoginResponse(networkStatus, message, result, skipValidation);
            }
        });
    }

    /**
     * Attempts to register the account specified by the registration
     * form. If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual register attempt is made.
     */
    private void register() {
        // Invalid input stops here with the field errors already set by validateInputs;
        // dismissProgress closes the existing spinner, if there is one.
        if (!validateInputs()) {
            dismissProgress();
            return;
        }

        if(getActivity() != null && !getActivity().isFinishing()){
            // Unlike login, a new dialog is created on every call, replacing the reference to any
            // earlier one.
            progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.auth_login));
            progressDialog.show();
        }

        String email = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        webClient.registerAccount(email, password, new ResponseCallback<RegisterMinimalResult>() {
            @Override
            public void onResponse(WelleliaWebClient.NetworkStatus status, @Nullable String message, @Nullable RegisterMinimalResult user) {
                // Once the activity is gone no dialog can be shown, so the response is dropped and
                // the spinner is left untouched.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }

                AlertDialog.Builder errorDialog;
                if (status != WelleliaWebClient.NetworkStatus.OK) {
                    if(status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                        // Show a dialog and finish the activity on confirmation as access is not allowed
                        errorDialog = AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                    }else {
                        // Show an error dialog with a button to retry
                        errorDialog = AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Retrying calls register again, which revalidates the current
                                // field contents and shows a new spinner before sending the second
                                // request.
                                register();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    // On success the same fields are used to log in via login(true). When
                    // progressDialog is still set, login reuses it, and the early return skips
                    // both errorDialog.show and dismissProgress, so the spinner stays up.
                    if(user.getStatus() == RegisterResult.OK) {
                        Adjust.trackEvent(new AdjustEvent("ADJUST_REGISTER_EVENT_TOKEN"));

                        // if success, log in directly
                        login(true);
                        return;
                    } else {
                        // Fail, and any status other than OK and CreationFailed, shows the generic
                        // registration error; only CreationFailed appends the server's messages.
                        if(user.getStatus() == RegisterResult.Fail) {
                            errorDialog = AppUtils.createRequestFailDialogWithMessage(getActivity(),
                                    getString(R.string.register_message_error), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            if(user.getStatus() == RegisterResult.CreationFailed) {
                                // The suffix always starts with a space, and server messages are
                                // joined inside parentheses with no separator. For example,
                                // messages ["A", "B"] give " (AB)", while a null or empty array
                                // gives " " alone.
                                StringBuilder msg = new StringBuilder();
                                msg.append(" ");
                                String[] messagesFromServer = user.getMessages();
                                if(messagesFromServer != null && messagesFromServer.length > 0) {
                                    msg.append("(");
                                    for (String message_i : messagesFromServer) {
                                        msg.append(message_i);
                                    }
                                    msg.append(")");
                                }
                                errorDialog = AppUtils.createRequestFailDialogWithMessage(getActivity(),
                                    getString(R.string.register_message_error) + msg.toString(), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            }
                            else {
                                errorDialog = AppUtils.createRequestFailDialogWithMessage(getActivity(),
                                    getString(R.string.register_message_error), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            }
                        }
                    }

                }
                // Every path that reaches this point has assigned errorDialog; the success path
                // returned earlier.
                errorDialog.show();
                // In REGISTER mode this closes the spinner without logging a login failure.
                dismissProgress();
            }
        });
    }

    /**
     * Handles submission from the password field. An empty password only hides the keyboard, an
     * empty username moves focus to the username field, and otherwise the keyboard is hidden
     * before submit runs.
     */
    private void trySubmitFromKeyboard(){
        if(passwordInput.getText().length() <= 0){
            View view = getActivity().getCurrentFocus();
            // Hide the keyboard using the focused view's window token
            if (view != null) {
                view.clearFocus();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            return;
        }

        if(usernameInput.getText().length() <= 0){
            usernameInput.requestFocus();
            return;
        }

        View view = getActivity().getCurrentFocus();
        // Hide the keyboard using the focused view's window token
        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        submit();
    }

    /**
     * Stop displaying the login progress animation
     */
    private void dismissProgress(){
        // The null check covers the case where no spinner was created or where onStop cleared the
        // reference.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        // Every early exit funnels through here. In LOGIN mode a failed validation, a token-save
        // error, a network error and refused credentials are all logged as a login failure. In
        // REGISTER mode nothing is logged, even when the automatic login after registration fails.
        if(mode == FormMode.LOGIN) {
            AnalyticsEvents.logLoginFailed();
        }
    }

    /**
     * Call after successful login
     */
    final void onLoginSuccess(boolean skipValidation){
        // Package-private so the dialog listeners holding an AccountCheckCallback can rerun it;
        // each call logs success again, registers for push notifications and starts a new user
        // fetch.
        AnalyticsEvents.logLoginSuccess();
        Adjust.trackEvent(new AdjustEvent("ADJUST_LOGIN_EVENT_TOKEN"));
        /* Push notifications*/
        webClient.registerForNotifications();
        // The callback receives this fragment and skipValidation; its retry listeners call
        // onLoginSuccess again with the callback's showChoosePlan value.
        webClient.fetchUser(new AccountCheckCallback(this,skipValidation));
    }

    /**
     * Handle the result of a login attempt. In case of error, display a message to the user, otherwise start loading information about the logged-in user
     */
    private void handleLoginResponse(WelleliaWebClient.NetworkStatus networkStatus, String message, String result,boolean skipValidation) {
        // A detached or finishing fragment drops the response without touching the views or the
        // spinner.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }

        boolean error = false;

        // handle problems
        if(message == WelleliaWebClient.saveTokenErrorMessage){
            // A token-save failure, signalled through the message argument, ends the attempt with
            // a toast before the network status is checked.
            dismissProgress();
            Toaster.getInstance().show(getActivity(), getActivity().getResources().getString(R.string.error_save_token), Toast.LENGTH_SHORT);
            return;
        }else if(networkStatus != WelleliaWebClient.NetworkStatus.OK) {
            // A bad request is treated as refused credentials or a locked account. Unlike the
            // other statuses, no error dialog is shown here, only the field errors or the web
            // client's logout dialog.
            if(networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                // Password or user name are probably wrong
                // To find out, parse the result string to an object and extract the authentication error description

                String jsonParsed = null;
                if(result != null) {
                    try {
                        // Only a JSON object yields a value: with error_description it is that
                        // text, and without it an empty string. A non-object body, a null result
                        // or a parse error leaves jsonParsed null, and that falls through to the
                        // field errors below.
                        JSONTokener tokener = new JSONTokener(result);
                        Object json = tokener.nextValue();
                        if (json instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) json;
                            if (jsonObject.has("error_description")) {
                                jsonParsed = jsonObject.getString("error_description");
                            } else {
                                jsonParsed = "";
                            }
                        }
                    } catch (JSONException ex) {
                        System.err.println(ex);
                    }
                }

                // For example, an error_description of "user_locked_out" opens the logout dialog,
                // while any text without "locked_out", an empty string or null marks both fields
                // as failed.
                if(jsonParsed != null && jsonParsed!="" && (jsonParsed.contains("locked_out") || jsonParsed.contains("locked_out_tmt"))){
                    webClient.showLogoutDialog(getActivity());
                }else {
                    usernameError.setVisibility(View.VISIBLE);
                    usernameError.setText(getResources().getString(R.string.error_login_fail));
                    usernameInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(usernameInput, InputMethodManager.SHOW_IMPLICIT);

                    passwordError.setVisibility(View.VISIBLE);
                    passwordError.setText(getResources().getString(R.string.error_login_fail));
                }
            }
            else {
                // For other network errors, show an error dialog with a button to retry
                AlertDialog.Builder errorDialog;
                if(networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                    // Show a dialog and finish the activity on confirmation as access is not allowed
                    errorDialog = AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    });
                }else {
                    // Retry repeats the login with the same skipValidation flag, so an automatic
                    // post-registration attempt stays unvalidated.
                    errorDialog = AppUtils.createRetryDialog(getActivity(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            login(skipValidation);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                errorDialog.show();
            }
            // Set for every non-OK status, including the bad-request branch, so all of them reach
            // dismissProgress below.
            error = true;
        }else{
            // success, clear errors
            usernameError.setVisibility(View.GONE);
            usernameError.setText("");
            passwordError.setVisibility(View.GONE);
            passwordError.setText("");
        }

        // some errors make us stop the login procedure there
        if(error) {
            dismissProgress();
            return;
        }
        // no error -> do more checks
        this.onLoginSuccess(skipValidation);
    }

    /**
     * Act upon login form submission
     */
    private void submit() {
        // mode is only assigned in onCreate, so one fragment instance always submits the same way.
        if(mode == FormMode.LOGIN){
            attemptLogin();
        }else{
            register();
        }
    }

    /**
     * Verify whether the username & password in the corresponding inputs are acceptable
     */
    public boolean validateInputs(){
        // Updates both error labels as a side effect and returns false if any check fails. Every
        // check runs, so several errors can show at once, and later checks overwrite a field's
        // earlier message.
        boolean valid = true;
        String user = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Check if username and password are not empty Strings
        if (user.isEmpty()) {
            // When the username is empty, focus and the soft keyboard go to it first.
            usernameError.setText(getResources().getString(R.string.error_login_empty)); // In this case the user can be an email
            usernameError.setVisibility(View.VISIBLE);
            usernameInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(usernameInput, InputMethodManager.SHOW_IMPLICIT);
            valid = false;
        }else{
            usernameError.setText("");
            usernameError.setVisibility(View.GONE);
        }

        if (password.isEmpty()) {
            passwordError.setText(getResources().getString(R.string.error_password_empty));
            passwordError.setVisibility(View.VISIBLE);
            valid = false;
            // The password field takes focus only when the username is filled, so focus lands on
            // the first empty field.
            if(!user.isEmpty()) {
                passwordInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }else{
            passwordError.setText("");
            passwordError.setVisibility(View.GONE);
        }

        // for register mode, do more security checks on password
        if(mode == FormMode.REGISTER) {
            // Disallow passwords similar to the username
            if(password.contains(user)) {
                // An empty username is contained in every string. In REGISTER mode an empty
                // username therefore always ends up here, and this message replaces any
                // empty-password message.
                passwordError.setText(getString(R.string.register_password_same_user));
                passwordError.setVisibility(View.VISIBLE);
                valid = false;
            } else {
                // Length is counted in chars. An empty password with a non-empty username lands
                // here (0 < 6), and the length message replaces the empty-password one; lengths
                // from 6 to 100 inclusive pass and clear the label.
                if(password.length() < 6 || password.length() > 100) {
                    // check password length between 6 & 100
                    passwordError.setText(String.format(getResources().getString(R.string.register_password_error_length),  Integer.valueOf(6), Integer.valueOf(100)));
                    passwordError.setVisibility(View.VISIBLE);
                    valid = false;
                }else {
                    passwordError.setText("");
                    passwordError.setVisibility(View.GONE);
                }
            }

            // Check username
            Pattern emailPattern = Pattern.compile( "^" +
                    "((\"[\\w-+\\s]+\")|([\\w-+]+(?:\\.[\\w-+]+)*)|(\"[\\w-+\\s]+\")([\\w-+]+(?:\\.[\\w-+]+)*))" +
                    "(@((?:[\\w-+]+\\.)*\\w[\\w-+]{0,66})\\.([a-z]{2,6}(?:\\.[a-z]{2})?)$)" +
                    "|(@\\[?((25[0-5]\\.|2[0-4][\\d]\\.|1[\\d]{2}\\.|[\\d]{1,2}\\.))((25[0-5]|2[0-4]" +
                    "[\\d]|1[\\d]{2}|[\\d]{1,2})\\.){2}(25[0-5]|2[0-4][\\d]|1[\\d]{2}|[\\d]{1,2})\\]?$)", Pattern.CASE_INSENSITIVE);

            boolean validUsername = (emailPattern.matcher(user).matches());
            // Disallow usernames that aren't valid emails
            if(!validUsername) {
                usernameError.setText(getString(R.string.register_email_bad_format));
                usernameError.setVisibility(View.VISIBLE);
                valid = false;
            } else {
                usernameError.setText("");
                usernameError.setVisibility(View.GONE);
            }
        }
        return valid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // view_type is read as an ordinal of FormMode: 0 gives LOGIN and 1 gives REGISTER. A
        // missing key reads as 0, and any other number throws an index exception; with no
        // arguments the LOGIN default stays.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mode = FormMode.values()[bundle.getInt("view_type")];
        }
        // The cast requires the fragment to be hosted by RegisterLoginActivity; any other host
        // throws a ClassCastException here.
        webClient = ((RegisterLoginActivity)getActivity()).webClient;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each call rebinds the view fields used by validation and the request callbacks, so they
        // refer to the newest view.
        rootView = inflater.inflate(R.layout.loginregister_form_fragment, container, false);
        // Load the fonts for the view elements
        Typeface fontM = Typeface.createFromAsset(getContext().getAssets(), "fonts/geomanist-medium-webfont.ttf");
        Typeface fontR = Typeface.createFromAsset(getContext().getAssets(), "fonts/geomanist-regular-webfont.ttf");

        final LinearLayout btnBack = (LinearLayout)rootView.findViewById(R.id.ll_back);
        final TextView txtBack =  (TextView) rootView.findViewById(R.id.tv_back);
        usernameError = (TextView) rootView.findViewById(R.id.tv_error_user);
        passwordError = (TextView) rootView.findViewById(R.id.tv_error_password);
        usernameInput = (EditText) rootView.findViewById(R.id.et_user);
        passwordInput = (EditText) rootView.findViewById(R.id.et_password);
        final CheckableImageButton passwordToggle = (CheckableImageButton) rootView.findViewById(R.id.et_password_toggle);
        final TextView txtForgotPassword = (TextView) rootView.findViewById(R.id.tv_forgot_password);
        final Button btnSubmit = (Button) rootView.findViewById(R.id.btn_submit);
        final TextView txtCgu = (TextView) rootView.findViewById(R.id.txt_accept_cgu);
        // LinkMovementMethod makes link spans in the terms text respond to taps.
        txtCgu.setMovementMethod(LinkMovementMethod.getInstance());

        //depending on the mode, we format the form differently
        if(mode == FormMode.LOGIN) {
            //by default, forgot password button is VISIBLE
            txtForgotPassword.setVisibility(View.VISIBLE);
            btnSubmit.setText(getString(R.string.log_in));
            // INVISIBLE keeps the terms text's space in the layout, whereas REGISTER mode removes
            // the forgot-password link with GONE and frees its space.
            txtCgu.setVisibility(View.INVISIBLE);
        }else{
            txtForgotPassword.setVisibility(View.GONE);
            btnSubmit.setText(getString(R.string.register));
            usernameInput.setHint("Email");
            txtCgu.setVisibility(View.VISIBLE);
        }
        txtBack.setTypeface(fontR);
        txtForgotPassword.setTypeface(fontR);
        usernameInput.setTypeface(fontM);
        passwordInput.setTypeface(fontM);
        btnSubmit.setTypeface(fontM);

        //reset fields when created
        usernameInput.setText("");
        passwordInput.setText("");

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked toggle means the password is currently shown, so clicking masks it
                // again and unchecks; an unchecked toggle reveals the text and becomes checked.
                if(passwordToggle.isChecked()) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                passwordToggle.toggle();
            }
        });

        //click on back button
        btnBack.setClickable(true);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-form back control acts like the system back button by calling the
                // activity's onBackPressed.
                getActivity().onBackPressed();
            }
        });
        // In the login page adds an underline to the forgot password button to let the user
        // know it is a clickable link to a web page
        txtForgotPassword.setClickable(true);
        final SpannableString contentForgot = new SpannableString(getString(R.string.login_form_tv_forgot_password));
        contentForgot.setSpan(new UnderlineSpan(), 0, contentForgot.length(), 0);
        txtForgotPassword.setText(contentForgot);
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the forgot password page in an app that can view it
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.forgot_password_url)));
                // resolveActivity returns null when no installed app handles the URL, and
                // startActivity would then throw. In that case a long toast shows the URL instead.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                else{
                    if(getActivity() != null && !getActivity().isFinishing()){
                        Toaster.getInstance().show(getActivity(), String.format(getResources().getString(R.string.error_message_no_app_can_open_url),Uri.parse(getResources().getString(R.string.forgot_password_url)).toString()),Toast.LENGTH_LONG);
                    }
                }
            }
        });

        // On enter in the username field, move to the password or submit the form
        usernameInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter or D-pad center acts, so one press submits once;
                // other keys and the key-up return false and reach the field normally.
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // An empty username only hides the keyboard, and a filled username with an
                    // empty password moves focus to the password field. With both filled, the
                    // keyboard is hidden and the form is submitted.
                    if(usernameInput.getText().length() <= 0){
                        View view = getActivity().getCurrentFocus();
                        // Hide the keyboard using the focused view's window token
                        if (view != null) {
                            view.clearFocus();
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        return true;
                    }else{
                        if(passwordInput.getText().length() <= 0){
                            passwordInput.requestFocus();
                            return true;
                        }
                    }

                    View view = getActivity().getCurrentFocus();
                    // Hide the keyboard using the focused view's window token
                    if (view != null) {
                        view.clearFocus();
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    submit();
                    return true;
                }
                return false;
            }
        });

        // Submit from the keyboard's done action in the password field
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action and the Enter key below both go through trySubmitFromKeyboard,
                // so the same empty-field checks apply either way.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    trySubmitFromKeyboard();
                    return true;
                }
                return false;
            }
        });

        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    trySubmitFromKeyboard();
                    return true;
                }
                return false;
            }
        });

        // The button skips the keyboard checks and submits directly; validateInputs inside login
        // or register then shows any empty-field errors.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     submit();
                 }
             });
         return rootView;
    }

    @Override
    public void onDestroy(){

        // The reference is cleared so that a later login or register creates a new dialog.
        if(progressDialog != null){
            progressDialog.hide();progressDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume(){
        // send tracking information
        AnalyticsEvents.logNavigation(this.getClass().getName());

        super.onResume();
    }

    @Override
    public void onStop(){
        // Stopping hides and clears the dialog; a response arriving afterwards finds
        // progressDialog null, and dismissProgress checks for that.
        if(progressDialog != null){
            progressDialog.hide(); progressDialog = null;
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
