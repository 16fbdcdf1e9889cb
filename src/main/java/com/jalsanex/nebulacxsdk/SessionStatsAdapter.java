/*
 * Adapts SdkState and ForegroundTimeTracker values to PayloadBuilder's getters, reading them fresh
 * on each call. The index chosen at construction, 0 by default, selects which form flag getLabel
 * reports.
 */
package com.jalsanex.nebulacxsdk;

import com.jalsanex.event.PayloadBuilder;

/**
 *  SessionStatsAdapter - supplies payload values from the SDK state
 */
class SessionStatsAdapter extends PayloadBuilder {
    private int index;

    SessionStatsAdapter(){
        this(0);
    }

    SessionStatsAdapter(int index){
        this.index = index;
    }

    @Override
    public Integer getPrimaryCount() {
        return SdkState.getFormCount();
    }

    @Override
    public Integer getSecondaryCount() {
        return SdkState.getLoadCount();
    }

    @Override
    public Long getFirstTimestamp() {
        // CoolingPeriodModule writes each DeclinePeriod cooling start timestamp into this SdkState
        // field.
        return SdkState.getBackgroundDuration();
    }

    @Override
    public Long getSecondTimestamp() {
        return SdkState.getForegroundDuration();
    }

    @Override
    public Long getThirdTimestamp() {
        return ForegroundTimeTracker.getTimeInForeground();
    }

    @Override
    public String getLabel() {
        // String concatenation turns the flag into its text form for the label.
        return "" + SdkState.getFormFlag(index);
    }
}
