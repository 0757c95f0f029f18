package com.wellelia.wakanimapp.test;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;

import wakanimapp.presetool.R;

/**
 * The web subscription page, signed in with the login the user just typed.
 */
public class SubscribeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        WebView webView = findViewById(R.id.wv_subscribe);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String form = "email=" + Uri.encode(getIntent().getStringExtra("user_login"))
                + "&password=" + Uri.encode(getIntent().getStringExtra("password_login"));
        webView.postUrl(getString(R.string.subscribe_url), form.getBytes(StandardCharsets.UTF_8));
    }
}
