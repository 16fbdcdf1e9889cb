/*
 * Records and checks cooling periods per RuleType. handle saves the current time as the period
 * start under a key derived from the rule type. shouldHandle reports whether the given number of
 * days has passed since that saved start. Each saved start is also copied into SdkState, into the
 * background-duration field for DeclinePeriod and into the foreground-duration field otherwise.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

class CoolingPeriodModule implements EventHandler, Serializable {

    @Override
    public void handle(Context context, RuleType ruleType) {
        long startTime = System.currentTimeMillis();
        saveCoolingPeriodStart(startTime, ruleType, context);

        NebulaLogger.log(("CoolingPeriodModule | setCoolingPeriod | Setup cooling period. Rule type: " + ruleType.name()), LogPriority.DEBUG);
        NebulaLogger.log(("CoolingPeriodModule | setCoolingPeriod | Key for cooling period: " + getCoolingPeriodKey(ruleType)), LogPriority.DEBUG);

        NebulaLogger.log(("CoolingPeriodModule | setCoolingPeriod | Cooling period start: " + startTime + ", " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(startTime))), LogPriority.DEBUG);

    }

    @Override
    public boolean shouldHandle(Context context, RuleType ruleType, long coolingDayCount) {

        NebulaLogger.log(("CoolingPeriodModule | isCoolingPeriodFinished | Key for cooling period: " + getCoolingPeriodKey(ruleType)), LogPriority.DEBUG);
        long startTime = getCoolingPeriodStart(ruleType, ContextManager.getInstance().getAppContext());

        NebulaLogger.log(("CoolingPeriodModule | isCoolingPeriodFinished | startTime cooling period " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(startTime)) + ". RuleType: " + ruleType.name()), LogPriority.DEBUG);

        // Days are converted to milliseconds in long arithmetic, e.g. a start of 1,000,000 with 2
        // days gives 1,000,000 + 172,800,000 = 173,800,000. If no start was ever saved the start
        // is 0, so the period counts as finished and the method returns true.
        long endTime = startTime + coolingDayCount * 24 * 60 * 60 * 1000;
        NebulaLogger.log(("CoolingPeriodModule | isCoolingPeriodFinished | endTime cooling period " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(endTime)) + ". RuleType: " + ruleType.name()), LogPriority.DEBUG);

        // The comparison is strict, so the period still counts as running at its exact end
        // millisecond.
        return endTime < System.currentTimeMillis();
    }

    //get current cooling period start timestamp
    static long getCoolingPeriodStart(RuleType ruleType, Context context) {
        return PreferenceHelper.getLong2(context, getCoolingPeriodKey(ruleType), 0L);
    }

    private static String getCoolingPeriodKey(RuleType ruleType) {
        // One key per rule type, e.g. ts_start_cooling_period_DeclinePeriod, keeps each rule
        // type's period separate.
        return ("ts_start_cooling_period_" + ruleType.name());
    }

    //Sets cooling period start timestamp
    static void saveCoolingPeriodStart(long timestamp, RuleType ruleType, Context context) {

        PreferenceHelper.setLong(context, getCoolingPeriodKey(ruleType), timestamp);

        // The same timestamp is mirrored into SdkState, which SessionStatsAdapter later reads
        // back.
        if (ruleType == RuleType.DeclinePeriod) {
            SdkState.setBackgroundDuration(timestamp);
        } else {
            SdkState.setForegroundDuration(timestamp);
        }
    }
}
