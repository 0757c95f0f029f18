/*
 * Holds the animation resource ids for the swap-in and swap-out transitions.
 */
package app;

import wakanimapp.presetool.R;

public final class AnimIds {
    public static final int swapIn = R.anim.swap_in;
    public static final int swapOut = R.anim.swap_out;
}
