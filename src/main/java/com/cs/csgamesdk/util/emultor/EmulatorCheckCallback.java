package com.cs.csgamesdk.util.emultor;

/**
 * Receives the device facts an emulator check looked at.
 */
public interface EmulatorCheckCallback {

    void findEmulator(String info);
}
