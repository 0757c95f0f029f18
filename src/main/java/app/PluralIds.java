/*
 * Holds the plural resource ids for relative times in seconds, minutes and hours.
 */
package app;

import wakanimapp.presetool.R;

public final class PluralIds {
    public static final int secondsAgo = R.plurals.seconds_ago;
    public static final int minutesAgo = R.plurals.minutes_ago;
    public static final int hoursAgo = R.plurals.hours_ago;
}
