/*
 * Hosts the signup flow in one frame. A fresh start shows either the intro slides or, with
 * "isChoosePlanOnly", only the plan choice. showLogin and showRegister slide the form in over the
 * current fragment, on the back stack, so back returns to the intro. A "message_error" extra is
 * shown as a long toast on every creation.
 */
package com.wellelia.wakanimapp.test;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.util.Locale;

import app.ui.toast.Toaster;
import wakanimapp.presetool.R;

/**
 * Intro slides, then the login or register form; with "isChoosePlanOnly", the plan choice alone.
 */
public class RegisterLoginActivity extends AppCompatActivity {
    public WelleliaWebClient webClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The web client is created before any fragment is added, so the fragments can use it from
        // this public field.
        webClient = new WelleliaWebClient(this);
        setContentView(R.layout.activity_register_login);
        String message = getIntent().getStringExtra("message_error");
        if (message != null) {
            Toaster.getInstance().show(this, message, Toast.LENGTH_LONG);
        }
        // On recreation, the fragment manager restores the current fragment; adding again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            Fragment first;
            if (getIntent().getBooleanExtra("isChoosePlanOnly", false)) {
                first = new ChoosePlanFragment();
                Bundle args = new Bundle();
                // The plan choice gets only the trial flag, false when the extra is absent.
                args.putBoolean("isTrialAvailable", getIntent().getBooleanExtra("isTrialAvailable", false));
                first.setArguments(args);
            } else {
                first = new IntroFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, first).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The device language is passed to the intro each time the screen starts, so a language
        // change made while the app was away takes effect.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (current instanceof IntroFragment) {
            // Registering is not offered in every language
            ((IntroFragment) current).setLanguage(Locale.getDefault().getLanguage());
        }
    }

    public void showLogin() {
        showForm(LoginRegisterFragment.FormMode.LOGIN);
    }

    public void showRegister() {
        showForm(LoginRegisterFragment.FormMode.REGISTER);
    }

    private void showForm(LoginRegisterFragment.FormMode mode) {
        LoginRegisterFragment form = new LoginRegisterFragment();
        Bundle args = new Bundle();
        // The form mode travels as its enum ordinal, so it depends on the order of FormMode's
        // constants.
        args.putInt("view_type", mode.ordinal());
        form.setArguments(args);
        // The four animations cover forward and pop: in from the right and out to the left,
        // reversed on back.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.content_frame, form)
                .addToBackStack(LoginRegisterFragment.class.getName())
                .commit();
    }
}
