package com.sy.log.common;

/**
 * Server environment of the log SDK; HttpWebApi picks the base host for it.
 */
public enum EnvironmentNum {
    DEV,
    DOMESTIC_PRODUCE,
    OVERSEA_PRODUCE
}
