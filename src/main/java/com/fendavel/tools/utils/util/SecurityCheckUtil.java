/*
 * Runs four independent runtime checks through one lazily created shared instance. They cover the
 * current charging source from the battery intent, a hooking framework found by class lookup or
 * call stack, an instrumentation server found by file, listening port or memory mapping, and an
 * attached debugger. The checks share no state, so callers may run them in any order. Read or
 * lookup failures inside a check are swallowed and count as not found.
 */
package com.fendavel.tools.utils.util;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Runtime security checks: charging over USB, Xposed, Frida, debugger.
 */
public class SecurityCheckUtil {
    /**
     * Volatile is what makes the double-checked locking in getSingleInstance work: without it
     * another thread could see a reference to a partly built object.
     */
    private static volatile SecurityCheckUtil instance;

    private SecurityCheckUtil() {
    }

    public static SecurityCheckUtil getSingleInstance() {
        // The outer test skips the lock once the instance exists. The inner test stops two threads
        // that both passed the outer test from each creating one.
        if (instance == null) {
            synchronized (SecurityCheckUtil.class) {
                if (instance == null) {
                    instance = new SecurityCheckUtil();
                }
            }
        }
        return instance;
    }

    /** "usb", "ac", "wireless" or "none" (how the battery is charged right now). */
    public String checkIsUsbCharging(Context context) {
        Intent battery = DeviceUtil.batteryIntent(context);
        // A missing battery intent is treated as 0, which falls through to "none".
        int plugged = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Any value other than the three constants, including 0 for not plugged, gives "none".
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "usb";
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "ac";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "wireless";
            default:
                return "none";
        }
    }

    /** Xposed is present when its bridge class can be loaded or shows up in a thrown stack. */
    public boolean isXposedExistByThrow() {
        try {
            // Any Throwable from the lookup means not loadable, and the stack check below runs
            // next.
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Throwable ignored) {
        }
        try {
            // The exception is thrown only to capture the current call chain; one frame from the
            // framework's package anywhere in it counts as present.
            throw new Exception("probe");
        } catch (Exception e) {
            for (StackTraceElement element : e.getStackTrace()) {
                if (element.getClassName().contains("de.robv.android.xposed")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Frida: its server binary, its default port or its agent mapped into this process. */
    public boolean checkRunningProcesses(Context context) {
        String[] paths = {"/data/local/tmp/frida-server", "/data/local/tmp/re.frida.server"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/net/tcp"));
            String line;
            while ((line = reader.readLine()) != null) {
                // 27042 = 0x69A2, frida's default port
                if (line.contains(":69A2 ")) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        } finally {
            close(reader);
            // Cleared so that if opening the maps file fails, the finally below does not close the
            // first reader a second time.
            reader = null;
        }
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The maps file lists every file mapped into this process, so an injected library
                // shows up by name.
                if (line.contains("frida") || line.contains("gum-js-loop")) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        } finally {
            close(reader);
        }
        return false;
    }

    public boolean checkIsDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    /**
     * Null covers a reader that was never opened. Close errors are ignored because the check
     * result is already decided.
     */
    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
