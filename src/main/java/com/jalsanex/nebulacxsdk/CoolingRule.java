/*
 * Base for rules that pass only after a cooling period. Subclasses supply the RuleType, and
 * isEnabled asks the EventHandler whether the configured number of days has elapsed since the
 * start saved for that type. isReady returns the result of the last isEnabled call, so it stays
 * false until an evaluation returns true.
 */
package com.jalsanex.nebulacxsdk;

import java.io.Serializable;

abstract class CoolingRule implements ConfigSource, Serializable {

    @Override
    abstract public RuleType getConfig();

    private long coolingDuration;
    private EventHandler coolingPeriod;
    /**
     * Holds the last evaluation result and is overwritten on each isEnabled call.
     */
    private boolean evaluated = false;

    @Override
    public boolean isReady() {
        return evaluated;
    }

    CoolingRule(long coolingDuration, EventHandler coolingPeriod) {
        this.coolingDuration = coolingDuration;
        this.coolingPeriod = coolingPeriod;
    }

    @Override
    public boolean isEnabled() {
        NebulaLogger.log(("CoolingRule | evaluation | Start evaluation. Rule type: " + getConfig().name()), LogPriority.DEBUG);

        // The application context comes from ContextManager, so it must be set before a rule is
        // evaluated.
        evaluated = coolingPeriod.shouldHandle(ContextManager.getInstance().getAppContext(), getConfig(), coolingDuration);

        NebulaLogger.log(("CoolingRule | evaluation | Evaluate result: " + evaluated + ". Rule type: " + getConfig().name()), LogPriority.DEBUG);
        return evaluated;
    }

    /**
     * save timestamp when cooling period started for rule
     *
     * @param ruleType - key for cooling period
     */
    static void startCoolingPeriod(RuleType ruleType) {
        // A new module is enough each time, because the period start lives under the rule type's
        // stored key, not in the instance.
        EventHandler coolingPeriodModule = new CoolingPeriodModule();
        NebulaLogger.log(("CoolingRule | startCoolingPeriod | Setup cooling period."), LogPriority.DEBUG);

        coolingPeriodModule.handle(ContextManager.getInstance().getAppContext(), ruleType);
    }
}
