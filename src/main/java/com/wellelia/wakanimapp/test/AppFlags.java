/*
 * Holds constant Boolean flags, each an alias of true or false; DISABLED_FLAG and DEFAULT_FALSE
 * both resolve to false.
 */
package com.wellelia.wakanimapp.test;

public final class AppFlags {


    public static final Boolean TRUE_VALUE = true;
    public static final Boolean FALSE_VALUE = false;

    public static final Boolean DEFAULT_TRUE = TRUE_VALUE;
    public static final Boolean DEFAULT_FALSE = FALSE_VALUE;

    public static final Boolean DISABLED_FLAG = DEFAULT_FALSE;


} // end AppFlags class
