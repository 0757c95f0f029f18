/*
 * The two orientations for the page indicator's dots; IndicatorParams defaults to HORIZONTAL.
 */
package com.wellelia.wakanimapp.test.override.rd.c.c;

public enum Orientation { HORIZONTAL, VERTICAL }
