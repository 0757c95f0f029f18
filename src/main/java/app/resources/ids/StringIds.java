/*
 * String resource identifiers as constants: three fixed integer values, and four that alias fields
 * of the generated R.string class.
 */
package app.resources.ids;

import wakanimapp.presetool.R;

public final class StringIds {
    public static final int firstString = 2131755017;
    public static final int secondString = 2131755018;
    public static final int thirdString = 2131755019;
    /**
     * These take their values from R.string at compile time, so they follow whatever the resource
     * build assigns.
     */
    public static final int datePattern = R.string.date_pattern;
    public static final int leapTypeOther = R.string.leap_type_other;
    public static final int leapTypeOpening = R.string.leap_type_opening;
    public static final int leapTypeEnding = R.string.leap_type_ending;
    public static final int leapTypePreview = R.string.leap_type_preview;
}
