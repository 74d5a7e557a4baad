/*
 * Holds the flag and the two endpoint URLs that getDevStrFromServer chooses between; all three are
 * public mutable statics that any code can change at runtime.
 */
package com.fendavel.tools.utils.util;

public class DevStrServerApi {

    public static boolean isTest = false;

    public static String ACTION_GET_DEVICEID_DEVELOP = "https://device-pre.sdk-vendor.example/device/getDeviceId";
    public static String ACTION_GET_DEVICEID_FORMAL= "https://device.sdk-vendor.example/device/getDeviceId";


}
