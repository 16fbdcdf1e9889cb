/*
 * Session-count rule: when evaluated, it compares a fixed threshold with the app session counter
 * kept in shared preferences and stores the outcome. isReady later reports that stored outcome
 * without reading the counter again.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;

import java.io.Serializable;

class NumberOfAppSessionsRule implements ConfigSource, Serializable {
    private int sessionCountThreshold;
    private ComparisonResult condition;
    private boolean satisfied = false;

    void setCondition(ComparisonResult condition) {
        this.condition = condition;
    }

    @Override
    public boolean isReady() {
        return satisfied;
    }

    NumberOfAppSessionsRule(int i){
        sessionCountThreshold = i;
    }

    @Override
    public RuleType getConfig() {
        return RuleType.NumberOfAppSessions;
    }


    @Override
    public boolean isEnabled() {

        Context context = ContextManager.getInstance().getAppContext();

        // A missing counter reads as 1, so before any session has been recorded the rule behaves
        // as on the first session.
        int appSessionCounter = PreferenceHelper.getInt2(context, "nebulacxsdk.key.appSessionCount",1);

        NebulaLogger.log("RuleNumberOfAppSessions | evaluation | rule numOfAppSessions: " + sessionCountThreshold, LogPriority.DEBUG );

        NebulaLogger.log("RuleNumberOfAppSessions | evaluation | appSessionCounter: " + appSessionCounter , LogPriority.DEBUG );

        // setCondition must have been called before this, since condition.name() is read
        // unconditionally.
        NebulaLogger.log("RuleNumberOfAppSessions | evaluation | ruleCondition: " + condition.name() , LogPriority.DEBUG );

        // The counter is compared against the threshold: with threshold 3 and counter 5,
        // greaterThan gives 3 < 5 = true and smallerThan gives false. Any other condition leaves
        // satisfied at its previous value.
        if(condition == ComparisonResult.equals){
            satisfied = sessionCountThreshold == appSessionCounter;
        } else
        if(condition == ComparisonResult.greaterThan) {
            satisfied = sessionCountThreshold < appSessionCounter;
        } else
        if(condition == ComparisonResult.smallerThan) {
            satisfied = sessionCountThreshold > appSessionCounter;
        }

        return satisfied;
    }
}
