package com.wellelia.wakanimapp.test.override.rd.animation.type;

/**
 * How the page indicator moves from one dot to the next.
 */
public enum AnimationType { NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN }
