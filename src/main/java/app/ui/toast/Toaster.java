package app.ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one still on screen.
 */
public class Toaster {
    private static Toaster instance;
    private Toast toast;

    /**
     * Created on first use; synchronized so two threads cannot create two instances.
     */
    public static synchronized Toaster getInstance() {
        if (instance == null) {
            instance = new Toaster();
        }
        return instance;
    }

    public void show(Context context, CharSequence message, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context, so the toast keeps no reference to the caller's activity.
        toast = Toast.makeText(context.getApplicationContext(), message, duration);
        toast.show();
    }
}
