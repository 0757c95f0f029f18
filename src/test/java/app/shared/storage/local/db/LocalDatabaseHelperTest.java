/*
 * Robolectric test of the local user table: a paying user written with addUser is read back both
 * as the offline user and by id, and removeUser then deletes it.
 */
package app.shared.storage.local.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.wellelia.wakanimapp.common.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import wakanimapp.presetool.R;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseHelperTest {

    @Test
    public void storedPayingUserIsReadBackForTheOfflineStart() {
        LocalDatabaseHelper db = LocalDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setUserId("6F1C-AB");
        user.setAccountType(1);
        user.setSVODAvailable(true);
        // SVOD end is one day ahead (86,400,000 ms), so the subscription is still running when it
        // is read back.
        user.setSVODEndDateUtc(new Date(System.currentTimeMillis() + 86_400_000L));
        user.setDisplayName("Aki");
        db.addUser(user);

        User offline = db.getOfflineUser();
        assertEquals("Aki", offline.getDisplayName());
        assertTrue(offline.isSVODAvailable());
        // Looked up with the id in lower case, so the lookup must ignore letter case.
        assertEquals("Aki", db.getUserById("6f1c-ab").getDisplayName());

        db.removeUser();
        // Queried in the original case after removal, so the null comes from the delete and not
        // from a case mismatch.
        assertNull(db.getUserById("6F1C-AB"));
        assertEquals("Wakanim", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
