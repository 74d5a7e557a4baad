package com.elvovo.hbkol.runner;

import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The host phone's DRM module: Robolectric has none, so this answers the device-unique-id
 * property as a phone with Widevine does, with a value fixed for this host.
 */
@Implements(MediaDrm.class)
public class HostMediaDrm {

    @Implementation
    protected byte[] getPropertyByteArray(String propertyName) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(("host-phone:" + propertyName).getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected void close() {
    }
}
