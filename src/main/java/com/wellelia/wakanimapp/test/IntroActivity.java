/*
 * Shows a landing web page in a WebView under a toolbar, first toasting any error message handed
 * in through the intent extras. Links whose address contains the landing address, compared without
 * scheme, load inside the WebView, and every other link is handed to an outside app through
 * ACTION_VIEW, with a toast when none can open it. The toolbar's sign-in item replaces this screen
 * with LoginActivity. Each time the screen resumes, the analytics user id is cleared and a
 * navigation event is logged.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.toast.Toaster;

import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import wakanimapp.presetool.R;

public class IntroActivity extends AppCompatActivity {

    private WebView webView;
    private boolean backPressed;
    /**
     * Built during instance initialization, before onCreate runs, with this activity as its
     * argument; here it only answers isTablet.
     */
    public final AppUtils dialogFactory = new AppUtils(this);

    @Override
    public void onBackPressed(){
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String message = intent.getStringExtra("message_error");
        String messageInvalidSubscribed = intent.getStringExtra("message_account_invalid");
        // The account-invalid extra is used only when message_error is missing or empty; e.g.
        // message_error null and message_account_invalid "X" gives a toast of "X", and both
        // missing gives no toast.
        if (message==null || message.equals("")) {
            message = messageInvalidSubscribed;
        }

        if (message!=null && !message.equals("")) {
            Toaster.getInstance().show(this, message, Toast.LENGTH_SHORT);
        }

        // Tablets follow the sensor in landscape and other devices are held in portrait; this is
        // requested before the layout is set.
        if (dialogFactory.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_intro);

        Toolbar myToolbar = findViewById(R.id.intro_toolbar);
        setSupportActionBar(myToolbar);

        webView = findViewById(R.id.introWebview);
        // The WebResourceRequest overload exists only from API 21, so older devices get a client
        // that overrides the String overload instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString().replace("https", "").replace("http", "");

                    // The landing address is stripped the same way, so an http link and an https
                    // link to it both match; returning false lets the WebView load the page
                    // itself.
                    if (url.contains(getResources().getString(R.string.landing_url).replace("https", "").replace("http", ""))) {
                        return false;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    // This branch starts the intent directly and catches the failure instead of
                    // resolving an activity first.
                    try {
                        IntroActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if (!IntroActivity.this.isFinishing()) {
                            Toaster.getInstance().show(IntroActivity.this, String.format(getResources().getString(R.string.error_message_no_app_can_open_url), request.getUrl().toString()), Toast.LENGTH_LONG);
                        }
                    }
                    // Returning true tells the WebView not to load the URL, whether or not an
                    // outside app opened it.
                    return true;
                }
            });
        }
        else  {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    String urlStr = url.replace("https", "").replace("http", "");

                    if (urlStr.contains(getResources().getString(R.string.landing_url).replace("https","").replace("http", ""))) {
                        return false;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Before API 21 the intent is resolved first, so startActivity is called only
                    // when some app can handle it.
                    if(intent.resolveActivity(getPackageManager()) != null){
                        startActivity(intent);
                    } else {
                        Activity activity = IntroActivity.this;
                        if (activity!=null && !activity.isFinishing()) {
                            Toaster.getInstance().show(IntroActivity.this, String.format(getResources().getString(R.string.error_message_no_app_can_open_url), Uri.parse(url).toString()), Toast.LENGTH_LONG);
                        }
                    }
                    return true;
                }
            });
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // loadUrl does not go through shouldOverrideUrlLoading, so the first page loads directly.
        webView.loadUrl(getResources().getString(R.string.landing_url));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_intro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_sign_in) {

            // LoginActivity slides in and this screen finishes, so it is left off the back stack;
            // the sign-in event is logged after the switch starts.
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            finish();

            AnalyticsEvents.logSignIn();
        }

        // The superclass result is returned even after the sign-in item was handled.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        // Both analytics calls run before super.onResume on every return to this screen.
        AnalyticsEvents.clearUserId();
        AnalyticsEvents.logNavigation(getClass().getName());

        super.onResume();
    }
}
