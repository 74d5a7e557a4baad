package com.taldalia.game.config;

/**
 * Float-ball display settings.
 */
public class LeLanConfig {
    /** true shows the ball images with a red dot (something new to see). */
    public static boolean is_float_ball_dot = false;
    /** 1002 means portrait: sizes are then scaled from the screen height instead of the width. */
    public static int screen_orientation = 0;
}
