package com.cs.csgamesdk.util.emultor;

import android.content.Context;

import com.cs.csgamesdk.util.EmulatorDetector;

/**
 * Emulator check entry: runs EmulatorDetector's detection (background, cached) and answers the
 * checker on the main thread.
 */
public class AntiAospUtils {

    public static void isEmulator(Context context, EmulatorDetector.IEmulatorChecker checker) {
        EmulatorDetector.isEmulator(context, checker);
    }
}
