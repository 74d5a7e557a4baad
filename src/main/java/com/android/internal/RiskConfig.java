/*
 * Empty configuration type that RiskTracker holds; it carries no state.
 */
package com.android.internal;

public final class RiskConfig {
}
