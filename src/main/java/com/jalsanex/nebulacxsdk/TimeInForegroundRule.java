package com.jalsanex.nebulacxsdk;

import com.jalsanex.event.BaseEvent;
import com.jalsanex.event.EventBuilder;
import com.jalsanex.event.FgTimeTriggerEvent;

import java.io.Serializable;

class TimeInForegroundRule implements ConfigSource, Serializable {

    private long seconds;
    private int formId;
    private boolean satisfied = false;
    private ComparisonResult condition = ComparisonResult.equals;

    void setCondition(ComparisonResult condition) {
        this.condition = condition;
    }

    @Override
    public boolean isReady() {
        return satisfied;
    }

    TimeInForegroundRule(long d, int formId) {
        seconds = d;
        this.formId = formId;
    }

    @Override
    public RuleType getConfig() {
        return RuleType.TimeInForeground;
    }

    /**
     * Always returns true. The real outcome arrives when the timer fires and sets satisfied, and
     * every call schedules another timer.
     */
    @Override
    public boolean isEnabled() {
        NebulaLogger.log("RuleTimeInForeground | evaluation | Start timer on " + seconds + " sec. FormId: " + formId, LogPriority.INFO);

        //set initial value of satisfied variable
        if (this.condition == ComparisonResult.equals || this.condition == ComparisonResult.greaterThan)
            this.satisfied = false;
        else if (this.condition == ComparisonResult.smallerThan)
            this.satisfied = true;

        // The timer sets the outcome. An equals rule goes true for one display, then back
        // to false. greaterThan ends true, and smallerThan ends false. Several pending timers
        // reach the same outcome.
        ActiveTimeManager.getInstance().schedule(seconds, ActiveTimeManager.TimerType.ALL_ACTIVE_TIME, new Runnable() {
            @Override
            public void run() {
                NebulaLogger.log("RuleTimeInForeground | TimerTask | Timer is finished. FormId: " + formId, LogPriority.DEBUG);
                if (TimeInForegroundRule.this.condition == ComparisonResult.smallerThan)
                    TimeInForegroundRule.this.satisfied = false;
                else if (TimeInForegroundRule.this.condition == ComparisonResult.equals
                        || TimeInForegroundRule.this.condition == ComparisonResult.greaterThan)
                    TimeInForegroundRule.this.satisfied = true;
                else
                    TimeInForegroundRule.this.satisfied = !TimeInForegroundRule.this.satisfied;

                EventLoggerService eventLogger = (EventLoggerService) ServiceRegistry.lookup("EventLoggerService");

                BaseEvent event = new FgTimeTriggerEvent(
                        formId,
                        TimeInForegroundRule.this.satisfied);
                event.setInvitationProvider(new SessionStatsAdapter(formId));
                eventLogger.logEvent(EventBuilder.build(event));

                // Display runs after the update, so an equals rule is ready only during this call.
                RuleEvaluationManager.getInstance().displayFormById(formId);

                if (TimeInForegroundRule.this.condition == ComparisonResult.equals)
                    TimeInForegroundRule.this.satisfied = false;
            }
        });

        return true;
    }
}
