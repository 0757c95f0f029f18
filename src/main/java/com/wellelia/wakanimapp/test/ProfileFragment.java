/*
 * Shows the signed-in user's profile: avatar, display name, a subscription-or-free label and a QR
 * code built from the user's id and secret. onCreateView sizes the views differently for phones
 * and tablets. onResume raises system screen brightness to full when writing settings is allowed,
 * then fetches user info; on success it loads the user from the local database and either shows a
 * logout dialog (locked account) or fills the view. onStop writes back the brightness captured in
 * onCreate. The fields me, rootView and targetBrightness are shared across these lifecycle
 * callbacks.
 */
package com.wellelia.wakanimapp.test;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.shared.storage.local.db.LocalDatabaseHelper;
import app.view.Tools;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import wakanimapp.presetool.R;

public class ProfileFragment extends Fragment {
    private WelleliaWebClient webClient;
    private LocalDatabaseHelper userManager;
    private User me = null;
    private View rootView = null;
    /**
     * Fallback brightness until onCreate reads the real setting; onStop restores this value.
     */
    private int originalBrightness = 122;
    /**
     * Written by the permission callback; onStop replaces it with the original value.
     */
    private int targetBrightness = 255;
    public AppUtils deviceHelper = null;

    /**
     * Called from the fetch callback after me is set. Avatar, name and account label are filled
     * only while the activity is alive.
     */
    private void updateMeView() {
        if (me != null && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_placeholder_square).priority(Priority.HIGH);
            Glide.with(this).load(me.getAvatar300()).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into((ImageView) rootView.findViewById(R.id.user_image));
            ((TextView) rootView.findViewById(R.id.user_name)).setText(me.getDisplayName());
            if (me.isAccountValidSVOD()) {
                ((TextView) rootView.findViewById(R.id.user_type_account)).setText(getString(R.string.subscription));
            } else {
                ((TextView) rootView.findViewById(R.id.user_type_account)).setText(getString(R.string.free));
            }
        }
        // The QR step sits outside that guard; any exception while building it is printed rather
        // than thrown.
        final ImageView imageViewQrCode = (ImageView) rootView.findViewById(R.id.qr_image);
        try {
            // Payload is the id, the "|||" separator, then the secret; for example id 42 and
            // secret s give "42|||s", drawn at 500x500.
            imageViewQrCode.setImageBitmap(createQrBitmap(me.getUserId() + "|||" + me.getSecret(), 500, 500));
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Returns null when encoding rejects its arguments with IllegalArgumentException; a
     * WriterException propagates to the caller. No encode hints are passed.
     */
    private Bitmap createQrBitmap(String text, int width, int height) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        // Pixels are stored row by row, so pixel (x, y) sits at y * width + x; with width 500, (3,
        // 2) lands at 1003.
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                // Set modules become opaque black and unset ones opaque white, as ARGB ints.
                pixels[offset + x] = bitMatrix.get(x, y) ? -16777216 : -1;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, width, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu; onCreateOptionsMenu adds nothing beyond super.
        setHasOptionsMenu(true);
        webClient = new WelleliaWebClient(getContext());
        userManager = LocalDatabaseHelper.getInstance(getContext());
        deviceHelper = new AppUtils(getActivity());
        // Read here, before onResume raises brightness, so onStop can restore the user's level.
        originalBrightness = getScreenBrightness();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.profil_fragment, container, false);
        NestedScrollView nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nsv_base);
        // Screen height minus status bar, e.g. 1920 - 72 = 1848, used as the minimum height of the
        // scroll area.
        int heightFragment = Tools.getDisplayMetrics2(getActivity()).heightPixels - Tools.getStatusBarHeight(getActivity());
        nestedScrollView.setMinimumHeight(heightFragment);
        // On phones the avatar, info block and QR code share a width of 60% of the screen; a
        // 1080-pixel-wide screen gives 648-pixel squares.
        if (!deviceHelper.isTablet()) {
            int imagesWidth = (int) (((double) Tools.getDisplayMetrics2(getActivity()).widthPixels) * 0.6d);
            ImageView imageViewProfile2 = (ImageView) rootView.findViewById(R.id.user_image);
            imageViewProfile2.getLayoutParams().width = imagesWidth;
            imageViewProfile2.getLayoutParams().height = imagesWidth;
            ((LinearLayout) rootView.findViewById(R.id.ll_user_info)).getLayoutParams().width = imagesWidth;
            ImageView imageViewQrCode = (ImageView) rootView.findViewById(R.id.qr_image);
            imageViewQrCode.getLayoutParams().width = imagesWidth;
            imageViewQrCode.getLayoutParams().height = imagesWidth;
        } else {
            // On tablets sizes come from the layout; only the minimum heights of the two
            // containers are set.
            LinearLayout linearLayoutProfileContainer2 = (LinearLayout) rootView.findViewById(R.id.user_profil_ll);
            LinearLayout linearLayoutLeftContainer = (LinearLayout) rootView.findViewById(R.id.left_block_ll);
            linearLayoutProfileContainer2.setMinimumHeight(heightFragment);
            linearLayoutLeftContainer.setMinimumHeight(heightFragment);
        }
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 600 is handled; other results are ignored.
        if (requestCode != 600) {
            return;
        }
        // An empty result array means the request was cancelled; 0 is
        // PackageManager.PERMISSION_GRANTED.
        if (grantResults.length != 0 && grantResults[0] == 0) {
            Settings.System.putInt(getContext().getContentResolver(), "screen_brightness", targetBrightness);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!(getActivity() == null || getActivity().isFinishing())) {
            getActivity().setTitle(R.string.menu_profil);
        }
        // Below API 23 no runtime check is made; from 23, Settings.System.canWrite must allow it,
        // otherwise brightness is left unchanged. 255 is the top of the setting's range.
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(getContext())) {
            Settings.System.putInt(getContext().getContentResolver(), "screen_brightness", 255);
        }
        // Runs asynchronously; the user is read from the local database by the client's user id
        // only when the status is OK.
        webClient.fetchUserInfo(new WebCallback() {
            @Override
            public void onResult(WelleliaWebClient.NetworkStatus status, String text, String message) {
                if (status == WelleliaWebClient.NetworkStatus.OK) {
                    me = userManager.getUserById(webClient.getUserId());
                    User user = me;
                    if (user != null) {
                        // A locked account gets the logout dialog and the profile view is not
                        // refreshed.
                        if (user.isLocked()) {
                            webClient.showLogoutDialog(getActivity());
                        } else {
                            updateMeView();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets a permission result that arrives later write the restored level rather than full
        // brightness.
        targetBrightness = originalBrightness;
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(getContext())) {
            Settings.System.putInt(getContext().getContentResolver(), "screen_brightness", targetBrightness);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onResume sets the title again, but there only when the activity exists and is not
        // finishing.
        getActivity().setTitle(R.string.menu_profil);
    }

    protected int getScreenBrightness() {
        // Falls back to 122 when the setting is missing.
        return Settings.System.getInt(getContext().getContentResolver(), "screen_brightness", 122);
    }
}
