/*
 * Static helpers for activities: an unchecked cast, whole-day differences, dp-to-pixel conversion,
 * action bar and status bar heights, display metrics, reading a stream into text, a network check,
 * and setting TextInputLayout colors through reflection. An instance wraps a Context for screen
 * height, content height, dp conversion and relative time labels. The instance height methods
 * return 0 unless the context is an Activity.
 */
package app.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;

import androidx.annotation.ColorInt;

import app.PluralIds;
import app.resources.ids.StringIds;

import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {
    /**
     * Unchecked cast: a wrong T fails only where the result is assigned, with a
     * ClassCastException.
     */
    public static <T> T cast(Object obj) {
        return (T)obj;
    }

    public static Integer daysBetween(Date from, Date to) {
        // Truncates toward zero: 36 hours gives 1, and a "to" earlier than "from" gives a negative
        // count.
        return (int)((to.getTime() - from.getTime())/(1000*60*60*24));
    }

    public static int activityDpToPx(int dp, Activity activity) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5.
        return (int) (dp * scale + 0.5f);
    }

    public static int getActionBarHeight(Activity activity) {

        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }

        // Returned when the theme does not resolve the action bar size attribute.
        return -1;
    }

    public static DisplayMetrics getDisplayMetrics2(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static String readString(InputStream inputStream)
    {
        return readStringLogged(inputStream, false);
    }

    /**
     * Adds '\n' after every line, including the last, so "a\r\nb" becomes "a\nb\n" and an empty
     * stream gives "". Uses the default charset; returns null on any failure and logs only when
     * withLog is true.
     */
    public static String readStringLogged(InputStream inputStream, boolean withLog)
    {
        String result = null;
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer total = new StringBuffer("");
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line).append('\n');
            }
            r.close();
            result = total.toString();
        }
        catch(Exception e)
        {
            if (withLog)
                Log.e("Tools.StringFromStream", "Failed to retrieve a string from the given input stream.", e);
        }
        return result;
    }

    /** Whether a screen still shows, so that loaded content may fill it. */
    public static boolean canShowContent(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform dimension resource is not found.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is only connecting passes this test, but the method then returns false.
        if(activeNetwork != null && activeNetwork.isConnectedOrConnecting())
        {
            activeNetwork.getType();
            return activeNetwork.isConnected();
        }

        return false;
    }

    /**
     * Writes two private fields looked up by name, each set to a one-entry ColorStateList of the
     * given color; any failure is printed and otherwise ignored.
     */
    public static void setTextInputColor(TextInputLayout til, @ColorInt int color) {
        try {
            Field fDefaultTextColor = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            fDefaultTextColor.setAccessible(true);
            fDefaultTextColor.set(til, new ColorStateList(new int[][]{{0}}, new int[]{color}));

            Field fFocusedTextColor = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
            fFocusedTextColor.setAccessible(true);
            fFocusedTextColor.set(til, new ColorStateList(new int[][]{{0}}, new int[]{color}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context context;

    public Tools(Context context) {
        this.context = context;
    }

    public int getScreenHeight() {
        int heightPx = 0;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Metrics are read only from an Activity window; any other context gives 0.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            heightPx = height;
        }
        return heightPx;
    }

    public int getContentHeight() {
        int field;
        int height = getScreenHeight();
        if (context instanceof Activity) {
            // Subtracts the status bar height only when the platform resource exists.
            if ((field = context.getResources().getIdentifier("status_bar_height", "dimen", "android")) > 0) {
                height -= context.getResources().getDimensionPixelSize(field);
            }
        }
        return height;
    }

    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)((float)dp * density + 0.5f);
    }

    /**
     * Returns null for a future date or one less than a second ago. 45 s gives a seconds label;
     * 3600 s gives min = 60, which is not above 60, so "60 minutes"; 5400 s gives min = 90 and
     * hours = 1; over 24 hours gives the formatted date.
     */
    public String timeAgo(Date pastDate) {
        // Pattern comes from a string resource and is formatted in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(StringIds.datePattern));
        Date now = new Date();

        long diff = now.getTime() - pastDate.getTime();
        int seconds = (int)(diff / 1000);
        if (diff < 0)
            return null;

        if (seconds <= 0)
            return null;

        StringBuilder sb = new StringBuilder();
        if (seconds < 60) {
            sb.append(context.getResources().getQuantityString(PluralIds.secondsAgo, seconds, seconds));
        } else {
            int min = seconds / 60;
            if (min > 60) {
                int hours = min / 60;
                if (hours > 24) {
                    sb.append(dateFormat.format(pastDate));
                } else {
                    sb.append(context.getResources().getQuantityString(PluralIds.hoursAgo, hours, hours));
                }
            } else {
                sb.append(context.getResources().getQuantityString(PluralIds.minutesAgo, min, min));
            }
        }

        return sb.toString();
    }
}
