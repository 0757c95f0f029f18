/*
 * Declares an empty class with no fields or methods.
 */
package com.wellelia.wakanimapp.test.home;

public class Placeholder {
}
