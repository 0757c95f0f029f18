/*
 * Mutable holder for one string, reachable from same-package code and subclasses.
 */
package com.wellelia.wakanimapp.test.home;

public class TextHolder {
    protected String text;
}
