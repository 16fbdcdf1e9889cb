/*
 * Sampling rule that passes when a per-session random value is at most the configured percentage,
 * caching the outcome for isReady.
 */
package com.jalsanex.nebulacxsdk;

import java.io.Serializable;

class PercentageOfSessionRule implements ConfigSource, Serializable {

    private double percentage;
    private boolean satisfied = false;

    PercentageOfSessionRule(double percentage){
        this.percentage = percentage;
    }

    @Override
    public RuleType getConfig() {
        return RuleType.PercentageOfSession;
    }

    @Override
    public boolean isEnabled() {
        Integer randomNumber = SdkState.getFormCount();
        // The draw is stored in SdkState on first use, so later evaluations reuse the same number;
        // a draw of 25 passes a 30 rule and fails a 20 rule.
        if (randomNumber == null) {
            randomNumber = Utils2.randomPercentage();
            SdkState.setFormCount(randomNumber);
        }
        NebulaLogger.log("RulePercentageOfSession | evaluation | percentage: " + percentage + "; random: " + randomNumber, LogPriority.DEBUG);

        satisfied = (randomNumber <= percentage);

        return satisfied;
    }

    @Override
    public boolean isReady() {
        return satisfied;
    }
}
