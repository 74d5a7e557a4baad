package com.rentetix.master.http;

import com.cs.csgamesdk.util.Constant;

/**
 * Addresses of the master SDK's server calls. They all sit on the game API host that the cs SDK
 * resolves from its settings (saved "baseHost" preference / sdk.properties), so both layers talk to
 * the same server.
 */
public class CYMasterHttp {

    /** Game API base host, ending with "/". */
    public static final String BASE_URL = Constant.BASE_URL_93_GAME;

    /** Device unique id (same call as the cs SDK's). */
    public static final String URL_DEVICEID = Constant.URL_DEVICEID;

    /** H5 pay page; ends with "?" so the query is appended directly. */
    public static final String URL_OFFICIAL = Constant.CSPAY;

    /** Account login of the simulated master login screens. */
    public static final String URL_LOGIN = BASE_URL + "master/login";

    /** Creates the order of a rewarded-ad "payment". */
    public static final String AD_ORDER = BASE_URL + "master/adOrder";

    /** Reports an event of the rewarded ad watched for an ad order. */
    public static final String AD_REPORT = BASE_URL + "master/adReport";

    /** First-start activation report. */
    public static final String URL_ACTIVATION = BASE_URL + "master/activation";

    /** Log track report (crashes and other SDK events). */
    public static final String URL_LOG_TRACK = BASE_URL + "master/logTrack";
}
