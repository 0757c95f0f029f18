/*
 * Two integer attribute resource identifiers, kept as public constants.
 */
package app.resources.ids;

public final class AttrIds {
    public static final int firstAttr = 2130772022;
    public static final int secondAttr = 2130772023;
}
