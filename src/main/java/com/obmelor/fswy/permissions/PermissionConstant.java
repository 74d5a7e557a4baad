/*
 * Maps a permission group name to the Android permissions it holds. The nine arrays are the fixed
 * groups; getGroup normalizes the name and returns a copy of the matching array, or the name
 * itself as a one-element array when no group matches.
 */
package com.obmelor.fswy.permissions;

import android.Manifest;

/**
 * Permission groups the game asks for by name. A name may be the short group name ("STORAGE") or
 * the Android group name ("android.permission-group.STORAGE"), in any case.
 */
public class PermissionConstant {

    public static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS};
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    public static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};
    public static final String[] SENSORS = {Manifest.permission.BODY_SENSORS};
    public static final String[] SMS = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS};
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The permissions of the named group. An unknown name is taken as one permission, so
     * "android.permission.CAMERA" gives {"android.permission.CAMERA"}.
     */
    public static String[] getGroup(String name) {
        // Null gives an empty array rather than a one-element array holding null.
        if (name == null) {
            return new String[0];
        }
        String key = name.trim();
        int dot = key.lastIndexOf('.');
        // The prefix is 25 characters long, and only names that start with it, in any case, are
        // cut to the part after the last dot. For example, "android.permission-group.storage"
        // becomes "storage", which the switch upper-cases to STORAGE.
        if (key.regionMatches(true, 0, "android.permission-group.", 0, 25) && dot >= 0) {
            key = key.substring(dot + 1);
        }
        switch (key.toUpperCase()) {
            case "CALENDAR":
                // Each group is cloned, so a caller that changes the returned array cannot alter
                // the shared constant.
                return CALENDAR.clone();
            case "CAMERA":
                return CAMERA.clone();
            case "CONTACTS":
                return CONTACTS.clone();
            case "LOCATION":
                return LOCATION.clone();
            case "MICROPHONE":
                return MICROPHONE.clone();
            case "PHONE":
                return PHONE.clone();
            case "SENSORS":
                return SENSORS.clone();
            case "SMS":
                return SMS.clone();
            case "STORAGE":
                return STORAGE.clone();
            default:
                // The fallback returns the name as passed, not the trimmed key, so any surrounding
                // spaces stay.
                return new String[]{name};
        }
    }
}
