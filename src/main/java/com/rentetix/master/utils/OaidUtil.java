package com.rentetix.master.utils;

import com.cs.csgamesdk.util.OaIdUtils;

/**
 * The device OAID. The lookup itself is done by the cs SDK at application start
 * (OaIdUtils); this returns what it found, or "" before it has an id.
 */
public class OaidUtil {

    public static String getOaid() {
        String oaid = OaIdUtils.getOAID();
        return oaid == null ? "" : oaid;
    }
}
