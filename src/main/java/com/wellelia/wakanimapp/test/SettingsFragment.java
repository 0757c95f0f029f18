/*
 * Runs the settings screen, reading stored options in onCreate and building the view in
 * onCreateView, where each switch or picker writes its value straight back to shared preferences
 * with commit. The download options (wifi-only, quality, storage, remove-all) are shown and wired
 * only when the current user has a valid SVOD account or a purchase. The screen also sends a
 * quick-connect PIN, takes a coupon split over five auto-advancing fields, checks it through the
 * web client and reloads the account, and queries Play Billing purchase history to show a
 * manage-subscription button. The storage bar is refreshed by a download-manager listener that
 * onPause and onStop remove and onResume re-adds.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ui.toast.Toaster;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import app.shared.storage.local.db.LocalDatabaseHelper;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.downloads.DownloadsLoadCallback;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.home.StartupLoader;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.ui.LoadingDialog;
import com.wellelia.wakanimapp.test.w1.ParamKeys;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wakanimapp.presetool.R;

public class SettingsFragment extends Fragment {

    /**
     * Created in onCreateView and used by the coupon, account and notification calls;
     * submitQuickConnect builds its own local client instead.
     */
    private WelleliaWebClient webClient;

    /**
     * Opened in onCreate in private mode under ParamKeys.versionPref; every setting reads from it,
     * and each change is written with a synchronous commit.
     */
    private SharedPreferences prefs;

    /**
     * Labels indexed by the stored quality value: 0 is auto, 1 to 3 are the fixed qualities, so
     * the stored value must stay within 0..3 because it is used directly as an array index.
     */
    private String[] qualityNames;
    /**
     * Labels indexed by the storage choice: 0 for internal, 1 for external.
     */
    private String[] storageNames;

    /**
     * Current storage choice (0 internal, 1 external); it picks the branch that updateStorageInfo
     * measures and the label in the storage title.
     */
    private int storageIndex = 0;

    /**
     * Current quality choice; loaded from preferences and kept equal to the stored value by the
     * quality dialog.
     */
    private int qualityIndex = 0;

    /**
     * Set while a PIN check is in flight so the enter key and the button cannot send a second
     * request; the callback clears it first.
     */
    private boolean quickConnectBusy = false;

    private Button couponButton;
    private TextView couponErrorText;
    private TextView couponSuccessText;
    private BillingClient billingClient;
    private EditText couponField1;
    private EditText couponField2;
    private EditText couponField3;
    private EditText couponField4;
    private EditText couponField5;
    /**
     * Only a running counter while the five coupon fields are wired in onCreateView; each field
     * keeps its own copy of the value it had at that moment.
     */
    private int couponIndex;
    /**
     * Coupon fields in entry order: position 0 takes 3 characters and positions 1 to 4 take 6
     * each.
     */
    private ArrayList<EditText> couponFields;
    /**
     * Created by each submitCoupon call and closed by the response handlers, except in the SVOD
     * case, where it stays open through the account reload.
     */
    private ProgressDialog progressDialog;
    /**
     * True while downloadListener is removed from the download manager, so onPause and onStop
     * remove it once and onResume re-adds it only after a removal.
     */
    private boolean listenerDetached = false;

    /**
     * Loads the labels and every stored setting before the view exists, so onCreateView can apply
     * them without firing listeners. The defaults are wifi-only on, notifications on, stats off,
     * skip buttons on, and index 0 for quality and storage. The billing client built here has an
     * empty purchase listener, because it is only used to read purchase history once onCreateView
     * starts the connection.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        qualityNames = new String[]{ getString(R.string.auto), getString(R.string.quality_540), getString(R.string.quality_720), getString(R.string.quality_1080) };
        storageNames = new String[]{ getString(R.string.internal_storage), getString(R.string.external_storage) };

        prefs = getActivity().getSharedPreferences(ParamKeys.versionPref, 0);
        wifiOnlyDefault = prefs.getBoolean(ParamKeys.wifiOnlyPref, true);
        notifsDefault = prefs.getBoolean(ParamKeys.notificationPref, true);
        statsDefault = prefs.getBoolean(ParamKeys.statsPlayerPref, false);
        skipButtonDefault = prefs.getBoolean(ParamKeys.skipButtonsPref, true);
        qualityIndex = prefs.getInt(ParamKeys.videoQualityPref, 0);
        storageIndex = prefs.getInt(ParamKeys.storagePref, 0);

        // Create a new billing client to check for subscriptions
        billingClient = BillingClient
                .newBuilder(getActivity())
                .enablePendingPurchases()
                .setListener((result, purchases) -> {
                })
                .build();
    }

    private Switch wifiOnlySwitch;
    private LinearLayout qualityLayout;
    private LinearLayout storageLayout;
    private LinearLayout removeAllLayout;
    private Switch statsSwitch;
    private Switch skipButtonSwitch;
    /**
     * Boxed values read in onCreate and unboxed when passed to setChecked.
     */
    private Boolean wifiOnlyDefault;
    private Switch notifsSwitch;
    private Boolean notifsDefault;
    private Boolean statsDefault;
    private Boolean skipButtonDefault;
    private TextView qualityText;
    private TextView storageText;
    private EditText quickConnectInput;
    private Button quickConnectButton;
    private TextView storageTitle;
    private LinearLayout storageBarUsed;
    private LinearLayout storageBarWaka;
    private LinearLayout storageBarFree;
    private TextView storageLengthUsed;
    private TextView storageLengthWaka;
    private TextView storageLengthFree;
    private LinearLayout titleDownloadsLayout;
    private LinearLayout wifiOnlyLayout;
    private LoadingDialog loadingDialog;
    private LinearLayout billingLayout;
    private LinearLayout manageBillingLayout;
    private Button manageBillingButton;

    /**
     * Inflates the layout, looks up the current user through the host activity's user store by the
     * web client's user id, and wires every control. It also registers the download listener and
     * starts a billing connection, so both happen each time the view is created.
     */
    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.param_fragment, container, false);
        webClient = new WelleliaWebClient(getContext());
        // Assumes the host activity is a WelleliaActivity; any other host fails this cast.
        WelleliaActivity wActivity = ((WelleliaActivity)getActivity());
        User currentUser = wActivity.userStore.getUserById(webClient.getUserId());
        wifiOnlySwitch = view.findViewById(R.id.sw_wifi_only);
        notifsSwitch = view.findViewById(R.id.sw_enable_notifs);
        qualityLayout = view.findViewById(R.id.ll_quality_video);
        storageLayout = view.findViewById(R.id.ll_storage);
        removeAllLayout = view.findViewById(R.id.ll_remove_all_downloads);
        statsSwitch = view.findViewById(R.id.sw_show_stats_player);
        skipButtonSwitch = view.findViewById(R.id.sw_show_skip_btn_player);
        qualityText = view.findViewById(R.id.tv_video_quality);
        storageText = view.findViewById(R.id.tv_storage);
        quickConnectInput = (EditText) view.findViewById(R.id.txt_quick_connect);
        quickConnectButton = (Button) view.findViewById(R.id.btn_quick_connect);
        storageTitle = view.findViewById(R.id.tv_storage_title);
        storageBarUsed = view.findViewById(R.id.ll_storage_bar_used);
        storageBarWaka = view.findViewById(R.id.ll_storage_bar_waka);
        storageBarFree = view.findViewById(R.id.ll_storage_bar_free);
        storageLengthUsed = view.findViewById(R.id.ll_storage_length_used);
        storageLengthWaka = view.findViewById(R.id.ll_storage_length_waka);
        storageLengthFree = view.findViewById(R.id.ll_storage_length_free);
        titleDownloadsLayout = view.findViewById(R.id.ll_title_downloads);
        wifiOnlyLayout = view.findViewById(R.id.ll_wifi_only);
        qualityLayout = view.findViewById(R.id.ll_quality_video);
        storageLayout = view.findViewById(R.id.ll_storage);
        removeAllLayout = view.findViewById(R.id.ll_remove_all_downloads);
        // Download settings apply only to entitled users, meaning a valid SVOD account or a past
        // purchase; a missing user hides the rows too.
        if(currentUser != null && (currentUser.isAccountValidSVOD() || currentUser.userHasBought()) ) {
            titleDownloadsLayout.setVisibility(View.VISIBLE);
            wifiOnlyLayout.setVisibility(View.VISIBLE);
            qualityLayout.setVisibility(View.VISIBLE);
            storageLayout.setVisibility(View.VISIBLE);
            removeAllLayout.setVisibility(View.VISIBLE);
        }else{
            titleDownloadsLayout.setVisibility(View.GONE);
            wifiOnlyLayout.setVisibility(View.GONE);
            qualityLayout.setVisibility(View.GONE);
            storageLayout.setVisibility(View.GONE);
            removeAllLayout.setVisibility(View.GONE);
        }

        //Manage billing
        billingLayout = view.findViewById(R.id.ll_google_billing);
        manageBillingLayout = view.findViewById(R.id.ll_manage_google_billing);
        manageBillingButton = view.findViewById(R.id.btn_manage_google_billing);

        // Reads the display height in pixels so the root layout can be stretched to at least one
        // screen tall; a height of 0 skips the stretch.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        if (height != 0)
        {
            LinearLayout btnBack = view.findViewById(R.id.layout_param);
            btnBack.setMinimumHeight(height);
        }

        // The checked state is set before the listener is attached, so the initial value does not
        // write a preference or register for notifications again.
        notifsSwitch.setChecked(notifsDefault);
        notifsSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            onNotifsChanged(buttonView, isChecked);
            });

        // The stats and skip-button switches only store their value; nothing else reacts to them
        // here.
        statsSwitch.setChecked(statsDefault);
        statsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(prefs!=null) {
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putBoolean(ParamKeys.statsPlayerPref, isChecked);
                    prefsEditor.commit();
                }
            }
        });

        skipButtonSwitch.setChecked(skipButtonDefault);
        skipButtonSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(prefs!=null) {
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putBoolean(ParamKeys.skipButtonsPref, isChecked);
                    prefsEditor.commit();
                }
            }
        });

        // Listeners for the download rows are attached only under the same entitlement check, so
        // the hidden rows have none.
        if(currentUser != null && (currentUser.isAccountValidSVOD() || currentUser.userHasBought()) ) {
            wifiOnlySwitch.setChecked(wifiOnlyDefault);
            wifiOnlySwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                onWifiOnlyChanged(buttonView, isChecked);
                });

            // The stored index is used as is; a value outside 0..3 would throw here.
            qualityText.setText(qualityNames[qualityIndex]);
            qualityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(getString(R.string.quality_choose));

                    String[] items = qualityNames;
                    int checkedItem = qualityIndex;

                    // Each tap applies at once: it updates the index, label and stored value, then
                    // refreshes the storage info. The OK button only closes the dialog.
                    dialog.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            qualityIndex = which;
                            qualityText.setText(qualityNames[which]);
                            SharedPreferences.Editor prefsEditor = prefs.edit();
                            prefsEditor.putInt(ParamKeys.videoQualityPref, which);
                            prefsEditor.commit();
                            updateStorageInfo();
                        }
                    });

                    dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            });

            storageText.setText(storageNames[storageIndex]);
            storageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStorageDialog();
                }
            });

            // Removing all downloads hides this row, and the row stays hidden until the view is
            // rebuilt.
            WakaDownloadData[] downloads = WakaDownloadManager.getInstance().getAllDownloads();
            if(downloads != null && downloads.length > 0){
                removeAllLayout.setVisibility(View.VISIBLE);
            }
            removeAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation first; only the positive button deletes the downloads
                    // and hides the row, and the negative button just closes the dialog.
                    AlertDialog.Builder askDialog = AppUtils.createTwoButtonDialog(getActivity(),
                            getString(R.string.remove_all_downloads),
                            getString(R.string.validation_remove_downloads_message),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Delete all downloads
                                    WakaDownloadManager.getInstance().removeAllDownloads();
                                    //Change remove all layout visibility
                                    removeAllLayout.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    askDialog.show();
                }
            });
        }
        // Uppercases the PIN as it is typed.
        quickConnectInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Enter or D-pad center on key down submits the PIN when no request is pending. With an
        // empty field it refocuses the input and returns false so the event is not consumed.
        // Otherwise it hides the keyboard, submits and consumes the key, and it also consumes the
        // key while busy, in which case nothing is sent.
        quickConnectInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

                if (event.getAction() == android.view.KeyEvent.ACTION_DOWN)
                    switch (keyCode) {
                        case android.view.KeyEvent.KEYCODE_DPAD_CENTER:
                        case android.view.KeyEvent.KEYCODE_ENTER:
                            if (!quickConnectBusy) {
                                if(quickConnectInput.length() <= 0){
                                    quickConnectInput.requestFocus();
                                    return false;
                                }else {
                                    //Hide keyboard
                                    View view = getActivity().getCurrentFocus();
                                    if (view != null) {
                                        view.clearFocus();
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                }
                                submitQuickConnect();
                            }
                            return true;
                    }
                return false;
            }

        });
        // Unlike the key path, the button does not check for empty input before submitting.
        quickConnectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!quickConnectBusy) {
                    submitQuickConnect();
                }
            }
        });

        // Fills the storage bar once now; later changes arrive through the listener below.
        updateStorageInfo();
        // Posts the refresh to the UI thread because it changes views, and skips it when the
        // activity is gone or finishing.
        downloadListener = new DownloadsLoadCallback() {

            @Override
            public void onDataLoaded(WakaDownloadData[] download, @Nullable Throwable tr) {
                // Only update data if activity is available
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateStorageInfo();
                        }
                    });
                }
            }
        };
        // Registered on every view creation; onPause and onStop remove it, and onResume adds it
        // back, with listenerDetached tracking which state it is in.
        WakaDownloadManager.getInstance().addListener(downloadListener);
        listenerDetached = false;

        couponButton = view.findViewById(R.id.btn_coupon);
        couponButton.setOnClickListener((View e) -> onCouponClick(e));
        couponButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ripple_from_red_button));
        couponErrorText = view.findViewById(R.id.txt_error_coupon);
        couponSuccessText = view.findViewById(R.id.txt_success_coupon);
        couponField1 = view.findViewById(R.id.txt_coupon_1);
        couponField2 = view.findViewById(R.id.txt_coupon_2);
        couponField3 = view.findViewById(R.id.txt_coupon_3);
        couponField4 = view.findViewById(R.id.txt_coupon_4);
        couponField5 = view.findViewById(R.id.txt_coupon_5);

        couponFields = new ArrayList<>();
        couponFields.add(couponField1);
        couponFields.add(couponField2);
        couponFields.add(couponField3);
        couponFields.add(couponField4);
        couponFields.add(couponField5);

        // Coupon is in 5 fields, now handle the autofocus and limits
        couponIndex = 0;

        // Gives every coupon field an uppercase filter, the shared enter-key handler and a text
        // watcher bound to that field's position.
        for (EditText couponField : couponFields)
        {
            couponField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

            // A final copy is needed because the anonymous watcher captures the value while
            // couponIndex keeps increasing.
            final int index = couponIndex;

            couponField.setOnKeyListener((View v, int keyCode, KeyEvent e) -> onCouponKey(v, keyCode, e));

            // Moves an overflowing character forward. For example, with "ABC" in field 0, typing
            // "D" gives "ABCD" (length 4): "D" is moved into field 1 if it holds fewer than 6
            // characters, focus and cursor go to its end, and field 0 is trimmed back to "ABC".
            // The trimming setText fires this watcher again, but length 3 does not match the
            // overflow test. If field 1 is already full, the extra character stays in field 0.
            couponField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    if (index == 0) {
                        // 3 characters in first field, switch to next
                        if (s.length() == 4 && couponFields.get(index + 1).length() < 6) {
                            couponFields.get(index + 1).setText(s.subSequence(s.length() - 1, s.length()));
                            couponFields.get(index + 1).requestFocus();
                            couponFields.get(index + 1).setSelection(couponFields.get(index + 1).length());
                            couponField.setText(s.subSequence(0, s.length() - 1));
                        }
                    } else {
                        // 6 characters in fields >1, switch to next
                        if (s.length() == 7) {
                            if (index < couponFields.size() - 1 && couponFields.get(index + 1).length() < 6) {
                                couponFields.get(index + 1).setText(s.subSequence(s.length() - 1, s.length()));
                                couponFields.get(index + 1).requestFocus();
                                couponFields.get(index + 1).setSelection(couponFields.get(index + 1).length());
                            }

                            couponField.setText(s.subSequence(0, s.length() - 1));
                        }
                    }

                    // return to previous field if empty
                    if (s.length() == 0 && index > 0) {
                        couponFields.get(index - 1).requestFocus();
                        couponFields.get(index - 1).setSelection(couponFields.get(index - 1).length());
                    }

                    // enable/disable the button depending on if the fields are set or not
                    if (couponField1.length() != 3
                            || couponField2.length() != 6
                            || couponField3.length() != 6
                            || couponField4.length() != 6
                            || couponField5.length() != 6) {
                        couponButton.setEnabled(false);
                    } else {
                        couponButton.setEnabled(true);

                        // last coupon field has focus when full, hide keyboard
                        if(couponField5.isFocused()) {
                            couponField5.clearFocus();
                            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(couponField5.getWindowToken(), 0);
                        }
                    }
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            ++couponIndex;
        }

        // Connect to the billing service
        billingClient.startConnection(new BillingClientStateListener() {
            // Runs on the UI thread and does nothing if the activity is finishing or destroyed. It
            // reveals both billing rows and makes the button open the Play subscriptions page for
            // the given SKU and this app's package; with no app to handle the URL, the exception
            // is only printed.
            private void showManageButton(Activity activity, String sku) {
                if (activity.isFinishing() || activity.isDestroyed()) return;

                manageBillingLayout.setVisibility(View.VISIBLE);
                billingLayout.setVisibility(View.VISIBLE);

                manageBillingButton.setOnClickListener(v -> {
                    try {
                        String url = "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + activity.getApplication().getPackageName();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                });
            }

            // Ends the connection first, since this is the only query made. A non-OK result or an
            // empty or null list leaves the button hidden. Otherwise it keeps the record with the
            // largest purchase time: with times 100, 300 and 200 it picks 300, and because the
            // test is strictly greater, a tie keeps the earlier record. It then shows the button
            // for that record's first SKU.
            private void handlePurchaseHistory(BillingResult responseCode, List<PurchaseHistoryRecord> purchases) {
                billingClient.endConnection();

                if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    return;

                if (purchases == null || purchases.size() <= 0)
                    return;

                // Find the most recent purchase
                PurchaseHistoryRecord purchase = null;

                for (PurchaseHistoryRecord record : purchases) {
                    if (purchase == null || record.getPurchaseTime() > purchase.getPurchaseTime()) {
                        purchase = record;
                    }
                }

                if (purchase == null) return;

                // Get sku information from subscription
                String sku = purchase.getSkus().get(0);

                // Read once and captured, so the UI-thread task uses the same activity that was
                // checked for null.
                Activity activity = getActivity();

                if (activity != null) {
                    activity.runOnUiThread(() -> showManageButton(activity, sku));
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // Disconnect, we don't need to hang around
                    billingClient.endConnection();
                    return;
                }

                // See if user has previously subscribed
                billingClient.queryPurchaseHistoryAsync("subs", (result, purchases) -> handlePurchaseHistory(result, purchases));
            }

            // A dropped connection is not retried.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        return view;
    }

    /**
     * Stores the wifi-only choice and tells the download manager to use only unmetered networks
     * when it is checked; the manager is updated before the commit.
     */
    private void onWifiOnlyChanged(CompoundButton buttonView, boolean isChecked){
        if(prefs!=null){
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean(ParamKeys.wifiOnlyPref, isChecked);
            WakaDownloadManager.getInstance().setUnmeteredOnly(isChecked);
            prefsEditor.commit();
        }
    }

    private void onCouponClick(View view) {
        submitCoupon();
    }

    /**
     * On enter or D-pad center key down, walks the fields in order and focuses the first empty
     * one; for each filled field before it, the keyboard is hidden from the focused view. It
     * submits only when the button is enabled, meaning all five lengths are right, and it consumes
     * the key either way.
     */
    private boolean onCouponKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == android.view.KeyEvent.ACTION_DOWN && (keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER || keyCode == android.view.KeyEvent.KEYCODE_ENTER)) {
            for (EditText field : couponFields)
            {
                if(field.length() <= 0){
                    field.requestFocus();
                    break;
                }else {
                    //Hide keyboard
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
            if(couponButton.isEnabled()){
                submitCoupon();
            }
            return true;
        }
        return false;
    }

    /**
     * Handles the coupon check. If the activity is gone, it returns before closing the progress
     * dialog. A network failure shows the generic error. On success, bodyExtra is read as an
     * integer code: -1 means invalid, 2 credits, 3 a show, 5 an SVOD activation, and any other
     * value is treated as invalid.
     */
    private void onCouponResponse(WelleliaWebClient.NetworkStatus errorCode, String message, String bodyExtra) {
        boolean dismissDialog = true;

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if(errorCode != WelleliaWebClient.NetworkStatus.OK){
            String ERRORMSG = getResources().getString(R.string.error);
            showCouponError(ERRORMSG);
        }else {
            int couponErr = Integer.valueOf(bodyExtra);

            switch (couponErr) {
                case -1: {
                    String INVALID = getActivity().getResources().getString(R.string.message_coupon_invalid);
                    showCouponError(INVALID);
                } break;

                case 2: {
                    String CREDITS = getResources().getString(R.string.message_coupon_credits);
                    showCouponSuccess(CREDITS);
                } break;

                case 3: {
                    String SHOW = getResources().getString(R.string.message_coupon_show);
                    showCouponSuccess(SHOW);
                } break;

                case 5: {
                    String SVOD = getResources().getString(R.string.message_coupon_svod);
                    showCouponSuccess(SVOD);

                    // The dialog stays open because loadAccount hands the result to
                    // onCouponActivated, which passes this same dialog to StartupLoader and closes
                    // it at the end.
                    dismissDialog = false;

                    loadAccount();
                } break;
                default: {
                    String INVALID = getResources().getString(R.string.message_coupon_invalid);
                    showCouponError(INVALID);
                }
            }
        }

        if (dismissDialog) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Runs after the account reload that follows an SVOD coupon. On OK, it validates the session
     * with StartupLoader using the shared progress dialog. A locked user gets the logout dialog;
     * otherwise the user is sent to home (valid SVOD), collections (has bought) or latest, and a
     * welcome toast follows. Other statuses only close the dialog.
     */
    private void onCouponActivated(WelleliaWebClient.NetworkStatus errorCode, String message, String rawJSON) {
        boolean dismissDialog = true;

        Activity activity = getActivity();

        if (activity == null  || activity.isFinishing()) {
            return;
        }

        if (errorCode == WelleliaWebClient.NetworkStatus.OK) {
            StartupLoader sLoader = new StartupLoader(activity, progressDialog);
            User user = LocalDatabaseHelper.getInstance(activity).getUserById(webClient.getUserId());

            if (sLoader.validateSession(webClient))
            {
                if (user != null && user.isLocked())
                {
                    webClient.showLogoutDialog(activity);
                }
                else
                {
                    if(user != null && user.isAccountValidSVOD())
                    {
                        sLoader.loadHome(webClient);

                    }
                    else if(user != null && user.userHasBought())
                    {
                        sLoader.loadCollections(webClient);
                    }
                    else
                    {
                        sLoader.loadLatest(webClient);
                    }

                    String welcome = activity.getResources().getString(R.string.message_coupon_welcome);
                    Toaster.getInstance().show(activity, welcome, Toast.LENGTH_LONG);
                }
            }

        } else if (errorCode == WelleliaWebClient.NetworkStatus.NETWORK_STATUS_CODE_401) {

        } else if (errorCode == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {

        }

        if (dismissDialog) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shows a fresh indeterminate progress dialog, hides earlier coupon messages, and sends the
     * five fields joined by hyphens with spaces removed. For example, "ABC", "111111", "222222",
     * "333333" and "444444" become "ABC-111111-222222-333333-444444". The result goes to
     * onCouponResponse.
     */
    public void submitCoupon(){


        progressDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dark_Dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setIndeterminate(true);

        String message = getResources().getString(R.string.loading_coupon);
        progressDialog.setMessage(message);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        couponSuccessText.setVisibility(View.GONE);
        couponErrorText.setVisibility(View.GONE);

        String coupon = couponField1.getText().toString().replace(" ","") + "-"
                + couponField2.getText().toString().replace(" ","") + "-"
                + couponField3.getText().toString().replace(" ","") + "-"
                + couponField4.getText().toString().replace(" ","") + "-"
                + couponField5.getText().toString().replace(" ","");

        webClient.verifyCoupon(coupon, null, null, (errorCode, responseUrl, bodyExtra) -> onCouponResponse(errorCode, responseUrl, bodyExtra));
    }

    /**
     * Fetches the current user again so a newly activated subscription is seen; the result is
     * handled by onCouponActivated.
     */
    void loadAccount(){
        webClient.fetchUser((WelleliaWebClient.NetworkStatus done, String extraMessage, String rawJSON) -> onCouponActivated(done, extraMessage, rawJSON));
    }

    /**
     * The title is set here and again in onResume, so it is restored when the screen comes back
     * into view.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.menu_param);
    }

    /**
     * Stores the choice, then registers or unregisters this device for notifications through the
     * web client to match it.
     */
    private void onNotifsChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(prefs != null)
        {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean(ParamKeys.notificationPref, isChecked);
            prefsEditor.commit();

            if(isChecked)
            {
                webClient.registerForNotifications();
            }
            else
            {
                webClient.unregisterNotifications();
            }
        }
    }

    /**
     * Marks a request as pending, shows a loading dialog and sends the current input as the PIN
     * through a new local client that shadows the field. In the result, success shows a toast, a
     * bad request does nothing, geo-restriction shows a dialog that finishes the activity, and any
     * other failure offers a retry or closes the activity. The input is cleared before any of
     * these branches run.
     */
    private void submitQuickConnect(){
        quickConnectBusy = true;

        WelleliaWebClient webClient = new WelleliaWebClient( getContext());
        loadingDialog = new LoadingDialog((WelleliaActivity)getActivity());
        loadingDialog.showLoading();

        webClient.validatePin(quickConnectInput.getText().toString(), new WebCallback() {

            @Override
            public void onResult(WelleliaWebClient.NetworkStatus done, String extraMessage, String rawJSON) {
                // Cleared before the lifecycle check so the flag cannot stay set after the screen
                // has gone.
                quickConnectBusy = false;
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if(loadingDialog != null) {
                    loadingDialog.hideLoading();
                }

                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                quickConnectInput.setText("");

                if (done == WelleliaWebClient.NetworkStatus.OK) {
                    String message = getActivity().getResources().getString(R.string.quick_connect_message_ok);
                    Toaster.getInstance().show(getActivity(), message, Toast.LENGTH_LONG);
                } else if (done == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                    // Nothing to do right now
                } else if (done == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                    // Show geo dialog
                    AlertDialog.Builder dialog = AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    AlertDialog.Builder dialog = AppUtils.createRequestFailDialog(getActivity(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitQuickConnect();
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if(getActivity() != null){
                                        getActivity().finish();
                                    }
                                }
                            });
                    dialog.show();
                }
            }

        });
    }

    /**
     * Offers internal and external storage, with the current choice taken from the stored value.
     * Choosing external first tries to start external storage if it is not ready. If it is still
     * not ready, storageIndex goes back to 0, a toast is shown, the dialog closes and the stored
     * value is left unchanged. Choosing internal is stored directly.
     */
    private void showStorageDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getString(R.string.storage_choose));

        final String[] items;
        if(WakaDownloadManager.getInstance().externalStorageReady){
            items = new String[2];
            items[0] = storageNames[0];
            items[1] = storageNames[1];
        } else {
            items = new String[2];
            items[0] = storageNames[0];
            items[1] = storageNames[1];
        }
        // Read from preferences rather than storageIndex; after a failed external attempt, both
        // are 0.
        int checkedItem = prefs.getInt(ParamKeys.storagePref, 0);

        dialog.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                storageIndex = which;
                if(which == 1){
                    //Check if storage is ready
                    WakaDownloadManager downloadManager = WakaDownloadManager.getInstance();
                    if(!downloadManager.externalStorageReady){
                        downloadManager.initExternalStorage(true);
                    }

                    //Check it now
                    if(!downloadManager.externalStorageReady){
                        storageIndex = 0;
                        //Show toaster
                        String message = getActivity().getResources().getString(R.string.external_storage_unavailable);
                        Toaster.getInstance().show(getActivity(), message, Toast.LENGTH_LONG);
                        //Close dialog
                        dialog.dismiss();
                        updateStorageInfo();
                        return;
                    }

                    storageText.setText(storageNames[which]);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putInt(ParamKeys.storagePref, which);
                    prefsEditor.commit();

                    updateStorageInfo();
                } else if(which == 0){
                    storageText.setText(storageNames[which]);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putInt(ParamKeys.storagePref, which);
                    prefsEditor.commit();
                    updateStorageInfo();
                } else {
                    updateStorageInfo();
                }
            }
        });

        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Measures the chosen volume and sets the three bar weights and size labels. External is
     * measured only when it is ready and selected; otherwise the internal data directory is used.
     * The "used" figure is total minus free minus this app's download folder. For example, total
     * 64 GB, free 20 GB and app 4 GB give 40 GB used and weights 62.5, 6.25 and 31.25, which add
     * up to 100. It does nothing when the activity is gone or finishing.
     */
    public void updateStorageInfo() {
        // Only update data if activity is available
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if(storageTitle != null){
            String storageTitleTxt = getString(R.string.storage) + " - " + storageNames[storageIndex];
            storageTitle.setText(storageTitleTxt);
        }

        long max_size;
        long used_size;
        long free_size;
        long app_size = 0;
        if(WakaDownloadManager.getInstance().externalStorageReady && storageIndex == 1){
            File downloadCacheDir = WakaDownloadManager.getInstance().getExternalStorageDir();
            if(downloadCacheDir != null){
                // The app size counts only the download folder and is formatted with the GB
                // helper, while the free and used labels use the general unit formatter.
                long storageAppSize = AppUtils.getFolderSize(downloadCacheDir);
                storageLengthWaka.setText(":" + AppUtils.formatSizeWithGb(getActivity(), storageAppSize));
                app_size = storageAppSize;
            }

            File storagePath = null;
            // Uses the first app-specific external directory whose path lacks "emulated", which
            // skips the emulated primary storage. If no such directory exists, the method returns
            // early and leaves the labels and bar unchanged.
            File[] externalStorages = getActivity().getExternalFilesDirs(null);
            if(externalStorages != null && externalStorages.length > 0){
                for(File path : externalStorages){
                    if(!path.getAbsolutePath().contains("emulated")){
                        storagePath = path;
                        break;
                    }
                }
            }

            if (storagePath == null) {
                return;
            }

            StatFs stat = new StatFs(storagePath.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            long availableBlocks = stat.getAvailableBlocksLong();

            //All storage
            used_size = totalBlocks * blockSize;
            //All free
            free_size = availableBlocks * blockSize;
            //Total minus free and app
            max_size = used_size - (free_size + app_size);

            storageLengthFree.setText(":" + AppUtils.formatSizeWithUnits(getActivity(), free_size));
            storageLengthUsed.setText(":" + AppUtils.formatSizeWithUnits(getActivity(), max_size));
        } else {
            File downloadCacheDir = WakaDownloadManager.getInstance().getInternalCacheDir();
            if(downloadCacheDir != null){
                long storageAppSize = AppUtils.getFolderSize(downloadCacheDir);
                storageLengthWaka.setText(":" + AppUtils.formatSizeWithGb(getActivity(), storageAppSize));
                app_size = storageAppSize;
            }

            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            long availableBlocks = stat.getAvailableBlocksLong();

            //All storage
            used_size = totalBlocks * blockSize;
            //All free
            free_size = availableBlocks * blockSize;
            //Total minus free and app
            max_size = used_size - (free_size + app_size);

            storageLengthFree.setText(":" + AppUtils.formatSizeWithUnits(getActivity(), free_size));
            storageLengthUsed.setText(":" + AppUtils.formatSizeWithUnits(getActivity(), max_size));
        }

        // Each share is a percentage of the volume's total size, used directly as a layout weight
        // so the three segments split the bar in proportion.
        float percentUsed = Float.valueOf(max_size) / Float.valueOf(used_size) * 100f;
        float percentApp = Float.valueOf(app_size) / Float.valueOf(used_size) * 100f;
        float percentFree = Float.valueOf(free_size) / Float.valueOf(used_size) * 100f;


        ((LinearLayout.LayoutParams)storageBarUsed.getLayoutParams()).weight = percentUsed;
        ((LinearLayout.LayoutParams)storageBarWaka.getLayoutParams()).weight = percentApp;
        ((LinearLayout.LayoutParams)storageBarFree.getLayoutParams()).weight = percentFree;
    }
    /**
     * Created in onCreateView; onPause, onStop and onResume add or remove this same instance.
     */
    private DownloadsLoadCallback downloadListener;

    /**
     * Shows the error and hides any earlier success message; the typed code stays in the fields so
     * it can be corrected.
     */
    public void showCouponError(String message) {
        couponErrorText.setText(message);
        couponErrorText.setVisibility(View.VISIBLE);
        couponSuccessText.setVisibility(View.GONE);
    }

    /**
     * Clears all five fields for the next code, then shows the message and hides any error.
     */
    public void showCouponSuccess(String message) {
        couponField1.setText("");
        couponField2.setText("");
        couponField3.setText("");
        couponField4.setText("");
        couponField5.setText("");
        couponField1.setFocusable(true);
        couponSuccessText.setText(message);
        couponSuccessText.setVisibility(View.VISIBLE);
        couponErrorText.setVisibility(View.GONE);
    }

    /**
     * Measures storage again after a permission answer, since the sizes that can be read may
     * depend on it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        updateStorageInfo();
    }

    /**
     * Re-adds the download listener only if onPause or onStop removed it, so it is never
     * registered twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null && !getActivity().isFinishing())
            getActivity().setTitle(R.string.menu_param);

        if(listenerDetached) {
            WakaDownloadManager.getInstance().addListener(downloadListener);
            listenerDetached = false;
        }

    }

    /**
     * Removes the listener once while an activity is attached, and marks it as removed for
     * onResume.
     */
    @Override
    public void onPause() {
        if (getActivity() != null) {
            if(!listenerDetached) {
                WakaDownloadManager.getInstance().removeListener(downloadListener);
                listenerDetached = true;
            }
        }

        super.onPause();
    }

    /**
     * Uses the same removal as onPause but only while the activity is not finishing; because
     * onPause runs first, the flag is normally already set and this does nothing.
     */
    @Override public void onStop() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if(!listenerDetached) {
                WakaDownloadManager.getInstance().removeListener(downloadListener);
                listenerDetached = true;
            }
        }

        super.onStop();
    }
}
