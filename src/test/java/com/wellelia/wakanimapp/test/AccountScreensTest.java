/*
 * Robolectric tests of the account screens run against the test backend from AppTestCase. They
 * cover the notifications list and push messages, the diary, the profile QR code, and the settings
 * PIN and coupon fields. Each test logs an account in, drives the real views and polls with
 * waitUntil, because client callbacks arrive asynchronously. It then checks both the screen and
 * the backend's account data, and reads activity launches from the application's queue of started
 * intents.
 */
package com.wellelia.wakanimapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wellelia.backend.BackendStub;
import com.wellelia.wakanimapp.test.diary.DiaryAdapter;
import com.wellelia.wakanimapp.test.diary.DiaryEntry;
import com.wellelia.wakanimapp.test.notifications.FirebaseService;

import org.junit.Test;
import org.robolectric.Robolectric;

import wakanimapp.presetool.R;

public class AccountScreensTest extends AppTestCase {

    /**
     * A list with header or footer views wraps its adapter; unwrapping gives the screen's own
     * adapter, so counts and items leave those extra rows out.
     */
    private static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void notificationsAreReadDeletedAndOpenTheirShow() {
        BackendStub.Account account = loggedIn("nina@example.com");
        backend.notify("nina@example.com", "Iron Lotus is back", "/catalogue/show/3/");
        backend.notify("nina@example.com", "A reply to your comment", "/catalogue/show/1/");
        MainActivity main = openMain();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Waits for the badge on the toolbar's notification action to read 2, one for each
        // notification seeded above.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.action_notifications) != null
                && "2".equals(((TextView) toolbar.getMenu().findItem(R.id.action_notifications).getActionView().findViewById(R.id.notif_badge)).getText().toString()));
        toolbar.getMenu().findItem(R.id.action_notifications).getActionView().performClick();
        NotificationsActivity screen = follow(NotificationsActivity.class);
        ListView list = screen.findViewById(R.id.lv_notifications);
        // Waits until both notifications are listed.
        waitUntil(() -> list.getAdapter() != null && adapter(list).getCount() == 2);

        screen.findViewById(R.id.tv_mark_all_read).performClick();
        // Checks the backend's data, not the list: every notification's unSeen flag must have
        // turned false there.
        waitUntil(() -> account.notifications.stream().noneMatch(n -> Boolean.TRUE.equals(n.get("unSeen"))));

        // Tapping the row's icon and then choosing the remove item must drop the count both in the
        // backend and in the list.
        adapter(list).getView(0, null, list).findViewById(R.id.iv_notifaction).performClick();
        choose(R.id.notifications_action_remove);
        waitUntil(() -> account.notifications.size() == 1 && adapter(list).getCount() == 1);

        // The assertions expect the row left after the removal to be the one linking to show 3,
        // whose id must arrive as idShowItem while the notifications screen finishes.
        adapter(list).getView(0, null, list).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("idShowItem", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPushedMessageShowsANotificationWhoseTapOpensTheShow() {
        loggedIn("pia@example.com");
        // A data message: title, body and link are top-level extras of the messaging intent,
        // delivered by starting the service directly.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "New episode")
                .putExtra("body", "Iron Lotus 5 is out").putExtra("link", "/catalogue/show/3/");
        Robolectric.buildService(FirebaseService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New episode", shown.extras.getString(Notification.EXTRA_TITLE));
        // The notification's PendingIntent is unwrapped to its saved intent and replayed through
        // DeepLinksActivity, which must turn the link into a show screen for id 3.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(DeepLinksActivity.class, tap).setup();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("idShowItem", 0));
    }

    @Test
    public void aNotificationPushWithoutALinkIsShown() {
        loggedIn("pia@example.com");
        // Here the text comes in gcm.notification extras with no link, and a notification must
        // still be posted.
        Robolectric.buildService(FirebaseService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Welcome").putExtra("gcm.notification.body", "Enjoy the app")).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("Welcome", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theDiaryListsTheComingReleasesByDayAndOpensAShow() {
        loggedIn("dan@example.com");
        MainActivity main = openMain();
        openSection(main, R.id.nav_diary);
        // The diary should show 8 rows, of which the loop below expects exactly 4 to be DiaryEntry
        // items.
        waitUntil(() -> main.findViewById(R.id.lv_diary) != null && adapter(main.findViewById(R.id.lv_diary)).getCount() == 8);
        ListView list = main.findViewById(R.id.lv_diary);
        DiaryAdapter diary = (DiaryAdapter) adapter(list);
        int entries = 0;
        for (int i = 0; i < diary.getCount(); i++) {
            entries += diary.getItem(i) instanceof DiaryEntry ? 1 : 0;
        }
        assertEquals(4, entries);
        // The first entry is at row 0, or at row 1 when row 0 is not an entry.
        int first = diary.getItem(0) instanceof DiaryEntry ? 0 : 1;
        // The position adds the list's header count, because performItemClick counts header rows
        // while the unwrapped adapter does not.
        list.performItemClick(diary.getView(first, null, list), first + list.getHeaderViewsCount(), 0);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(4, shadowOf(app).getNextStartedActivity().getIntExtra("idShowItem", 0));
    }

    @Test
    public void theProfileQrCodeEncodesTheUser() throws Exception {
        BackendStub.Account account = loggedIn("quinn@example.com");
        MainActivity main = openMain();
        openSection(main, R.id.nav_profile);
        waitUntil(() -> main.findViewById(R.id.qr_image) != null && ((ImageView) main.findViewById(R.id.qr_image)).getDrawable() instanceof BitmapDrawable);
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        // Reads the bitmap's ARGB pixels and decodes them with ZXing's QR reader to recover the
        // encoded text.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The code must hold the account id and secret, joined by three pipe characters.
        assertEquals(account.id + "|||" + account.secret, text);
    }

    @Test
    public void settingsLinkADeviceByPinAndRefuseAWrongPinAndAnUnknownCoupon() {
        BackendStub.Account account = loggedIn("sam@example.com");
        backend.showPin("482913", "Living room TV");
        MainActivity main = openMain();
        openSection(main, R.id.nav_settings);
        waitUntil(() -> main.findViewById(R.id.txt_quick_connect) != null);

        ((EditText) main.findViewById(R.id.txt_quick_connect)).setText("000000");
        main.findViewById(R.id.btn_quick_connect).performClick();
        // A PIN the backend was not given: the field still gets cleared, and no device may be
        // linked.
        waitUntil(() -> ((EditText) main.findViewById(R.id.txt_quick_connect)).getText().length() == 0);
        assertTrue(account.linkedDevices.isEmpty());

        ((EditText) main.findViewById(R.id.txt_quick_connect)).setText("482913");
        main.findViewById(R.id.btn_quick_connect).performClick();
        // The PIN registered with showPin links the device named with it.
        waitUntil(() -> account.linkedDevices.contains("Living room TV"));

        // Fills all five coupon parts with ABCD, a code the backend does not know.
        for (int field : new int[]{R.id.txt_coupon_1, R.id.txt_coupon_2, R.id.txt_coupon_3, R.id.txt_coupon_4, R.id.txt_coupon_5}) {
            ((EditText) main.findViewById(field)).setText("ABCD");
        }
        main.findViewById(R.id.btn_coupon).performClick();
        TextView error = main.findViewById(R.id.txt_error_coupon);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.message_coupon_invalid), error.getText().toString());
        // The refused coupon must leave the account unpaid.
        assertFalse(backend.account("sam@example.com").isPaid());
    }
}
