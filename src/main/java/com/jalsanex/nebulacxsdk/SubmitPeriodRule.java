/*
 * Cooling-period rule that takes all its timing behaviour from CoolingRule and differs only by
 * reporting the SubmitPeriod type.
 */
package com.jalsanex.nebulacxsdk;

import java.io.Serializable;

class SubmitPeriodRule extends CoolingRule implements Serializable {

    SubmitPeriodRule(long coolingDuration,EventHandler eventHandler) {
        super(coolingDuration,eventHandler);
    }

    @Override
    public RuleType getConfig() {
        return RuleType.SubmitPeriod;
    }
}
