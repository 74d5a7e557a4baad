package com.taldalia.game.util;

/**
 * Latest gyroscope reading sent with device requests ("gyroscope"); "" while none was taken.
 */
public class SensorUtils {
    public static String sensorData = "";
}
