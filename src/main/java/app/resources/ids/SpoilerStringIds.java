/*
 * Maps the spoiler level numbers named in the constants to their comment label strings. Levels 0,
 * 1, 3, 4 and 9000 each have a label, plus a default label. There is no constant for level 2.
 */
package app.resources.ids;

import wakanimapp.presetool.R;

public final class SpoilerStringIds {
    public static final int spoilerDefault = R.string.comments_spoiler_anime;
    public static final int spoilerLevel0 = R.string.comments_spoiler_none;
    public static final int spoilerLevel1 = R.string.comments_spoiler_other;
    public static final int spoilerLevel3 = R.string.comments_spoiler_manga;
    public static final int spoilerLevel4 = R.string.comments_spoiler_theory;
    public static final int spoilerLevel9000 = R.string.comments_spoiler_over9000;
}
