/*
 * Shared SDK constants: version strings, preference and parameter key names, and the order-check
 * interval.
 */
package com.cs.csgamesdk.sdk;

/**
 * 接口常量
 */
public interface Constants {
    boolean DEBUG = false;
    String SDK_VERSION_NAME = "1.1.2";
    String SDK_VERSION_CODE = "112";
    String ISFIRST = "isfirst";
    String APP_ID = "app_id";
    String DIALOG_SWITCH = "we14809heven!@#%";
    String DIALOGBULLET = "dialogbullet";
    String DIALOGPHONEBIND = "dialogphonebind";
    String DIALOGIDCARD = "dialogidcard";
    String KEY = "REPLACE_WITH_24_BYTE_KEY";
    String AD_PARAM = "ad_param";
    String CHANNEL = "channel";
    /**
     * 5 * 60 * 1000 = 300000 milliseconds, that is, five minutes.
     */
    Long INTERVAL_MILLIS_CHECK_ORDER = 5 * 60 * 1000L;
}
