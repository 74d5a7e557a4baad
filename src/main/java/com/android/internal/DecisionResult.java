package com.android.internal;

import com.sy.check.plugin.utils.RiskDecisionEngine;

/**
 * Immutable wrapper around one decision returned by RiskTracker.decide.
 */
public final class DecisionResult {
    public final RiskDecisionEngine.Decision decision;

    public DecisionResult(RiskDecisionEngine.Decision d) {
        this.decision = d;
    }
}
