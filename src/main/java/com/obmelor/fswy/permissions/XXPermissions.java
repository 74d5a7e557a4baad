/*
 * Requests Android runtime permissions without routing the results through the activity. with()
 * makes a one-use builder and permission() collects distinct names. request() either answers at
 * once or adds a headless RequestFragment that carries the list, a fresh request code and the
 * callback. The fragment asks the system on its first resume and rebuilds the granted and denied
 * lists from the live permission state. It then removes itself and reports to OnPermission.
 */
package com.obmelor.fswy.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permission requests through the activity. Each request adds a small invisible fragment
 * that asks the system and receives the answer itself, so the activity need not forward
 * onRequestPermissionsResult.
 */
public class XXPermissions {
    private static final String FRAGMENT_TAG_PREFIX = "fswy_permission_";
    /**
     * Shared by all instances, so every request gets its own code and fragment tag, starting at
     * 1000. getAndIncrement keeps the codes distinct across threads.
     */
    private static final AtomicInteger nextRequestCode = new AtomicInteger(1000);

    private final Activity activity;
    private final List<String> permissions = new ArrayList<String>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /**
     * Adds permissions to the next request; request() clears the list again.
     */
    public XXPermissions permission(String... names) {
        if (names != null) {
            for (String name : names) {
                if (name != null && !permissions.contains(name)) {
                    permissions.add(name);
                }
            }
        }
        return this;
    }

    /**
     * Asks for the permissions given so far. Those already granted are not asked again; when
     * all are granted the callback is answered at once.
     */
    public void request(OnPermission callback) {
        // The list is copied and cleared before the empty check, so the builder is empty again
        // even when this call throws.
        List<String> asked = new ArrayList<String>(permissions);
        permissions.clear();
        if (asked.isEmpty()) {
            throw new IllegalArgumentException("no permission to request");
        }
        List<String> missing = new ArrayList<String>();
        for (String p : asked) {
            if (!isGranted(activity, p)) {
                missing.add(p);
            }
        }
        // Below API 23, isGranted already reports every permission as granted. In both cases the
        // callback gets the whole asked list with isAll true, and no fragment is added.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.hasPermission(asked, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.setup(asked, missing, nextRequestCode.getAndIncrement(), callback);
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG_PREFIX + fragment.requestCode).commitAllowingStateLoss();
    }

    /**
     * True only when every listed permission is granted; an empty array gives true.
     */
    public static boolean isHasPermission(Context context, String[] permissions) {
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted by hand.
     */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Invisible fragment that makes one request and removes itself when answered.
     */
    public static class RequestFragment extends Fragment {
        private List<String> asked = Collections.emptyList();
        private List<String> missing = Collections.emptyList();
        private int requestCode;
        private OnPermission callback;
        private boolean requested;

        void setup(List<String> asked, List<String> missing, int requestCode, OnPermission callback) {
            this.asked = asked;
            this.missing = missing;
            this.requestCode = requestCode;
            this.callback = callback;
        }

        @Override
        public void onResume() {
            super.onResume();
            // onResume runs again when the system permission dialog closes, so this flag keeps it
            // to one request.
            if (requested) {
                return;
            }
            requested = true;
            if (callback == null) {
                // recreated by the system after the process died: nobody to answer
                finish();
                return;
            }
            // Only the missing permissions are asked for, but the already granted ones still count
            // in the result through asked.
            requestPermissions(missing.toArray(new String[0]), requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] names, int[] results) {
            if (code != requestCode || callback == null) {
                return;
            }
            Activity activity = getActivity();
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            // Results are read from the current permission state of every asked permission, not
            // from the results array. With no activity attached, each one counts as denied.
            for (String p : asked) {
                if (activity != null && isGranted(activity, p)) {
                    granted.add(p);
                } else {
                    denied.add(p);
                }
            }
            OnPermission cb = callback;
            // The callback is cleared and the fragment removed before reporting, so a repeated
            // result call is ignored.
            callback = null;
            finish();
            if (denied.isEmpty()) {
                cb.hasPermission(granted, true);
                return;
            }
            // Example: CAMERA and RECORD_AUDIO are asked for, CAMERA is granted, and RECORD_AUDIO
            // is refused while a rationale is still offered. This gives hasPermission([CAMERA],
            // false), then noPermission([RECORD_AUDIO], false).
            if (!granted.isEmpty()) {
                cb.hasPermission(granted, false);
            }
            // Refused for good when the system no longer offers to explain the request.
            boolean permanent = activity != null;
            if (activity != null) {
                for (String p : denied) {
                    if (activity.shouldShowRequestPermissionRationale(p)) {
                        permanent = false;
                        break;
                    }
                }
            }
            cb.noPermission(denied, permanent);
        }

        private void finish() {
            // getFragmentManager is null once the fragment is detached, and then nothing is
            // removed.
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
