/*
 * A Serializable CoolingRule that passes millis and handler to its parent and reports
 * RuleType.DeclinePeriod from getConfig.
 */
package com.jalsanex.nebulacxsdk;

import java.io.Serializable;

class DeclinePeriodModel extends CoolingRule implements Serializable{

    DeclinePeriodModel(long millis, EventHandler handler) {
        super(millis, handler);
    }

    @Override
    public RuleType getConfig() {
            return RuleType.DeclinePeriod;
    }
}
