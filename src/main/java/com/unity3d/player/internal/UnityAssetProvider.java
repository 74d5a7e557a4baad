/*
 * Declares native entry points for loading asset bundles, polling async loads, configuration,
 * messages, event logging, heartbeat, integrity checks, timestamp sync and cache updates. It loads
 * the "unity-transport" library once, when the class is first initialised, and ignores a load
 * failure. If that load failed, the JVM throws UnsatisfiedLinkError at the first native call.
 */
package com.unity3d.player.internal;

public class UnityAssetProvider {

    public static native void loadAssetBundle(String bundlePath, int flags);
    public static native long startAsyncLoad(String assetPath);
    public static native int getAsyncLoadStatus(long assetId, StringBuilder statusOut, int timeoutMs);
    public static native void setAssetConfig(String configJson);
    public static native String getAssetMessage();
    public static native String decryptAssetData(String encryptedData);
    public static native int logAssetEvent(String eventName, String eventData);
    public static native void assetHeartbeat();
    public static native int checkAssetIntegrity(int assetId);
    public static native int syncAssetTimestamp();
    public static native int updateAssetCache(String cachePath);

    static {
        // The try block keeps a missing library from aborting class initialisation, so the class
        // still loads with its native methods unbound.
        try {
            System.loadLibrary("unity-transport");
        } catch (UnsatisfiedLinkError e) {
            // Library missing; ignored
        }
    }
}
