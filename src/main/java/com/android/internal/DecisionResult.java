/*
 * Immutable wrapper for the RiskDecision that RiskTracker.decide returns.
 */
package com.android.internal;

import com.sy.check.plugin.utils.RiskDecision;

public final class DecisionResult {
    public final RiskDecision decision;

    public DecisionResult(RiskDecision d) {
        this.decision = d;
    }
}
