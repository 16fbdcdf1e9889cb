/*
 * Schedules a Processor to run once after a delay or repeatedly at an interval, and cancels that
 * schedule.
 */
package com.jalsanex.analytics.timer;

import com.jalsanex.processor.Processor;

public interface DataProcessTimer {

    void setProcessor(Processor processor);

    void start(long flushDelay);

    void startWithInterval(long flushDelay, long flushInterval);

    void cancel();
}
