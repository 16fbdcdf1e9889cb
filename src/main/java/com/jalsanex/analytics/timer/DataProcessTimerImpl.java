/*
 * Runs the configured Processor on a java.util.Timer background thread, once or repeatedly, by
 * wrapping it in a FlushTask. Both the Timer and the Processor are created lazily; without
 * setProcessor, a NoOpProcessor is scheduled. cancel stops every task on the current Timer and
 * drops it, so the next start builds a fresh one.
 */
package com.jalsanex.analytics.timer;

import com.jalsanex.logging.Logger;
import com.jalsanex.processor.NoOpProcessor;
import com.jalsanex.processor.Processor;

import java.util.Timer;

public class DataProcessTimerImpl implements DataProcessTimer {

    protected Timer timer;
    protected Processor processor;

    @Override
    public void setProcessor(Processor processor) {
        this.processor = processor;
    }

    @Override
    public void start(long flushDelay) {
        Logger.debug("DataProcessTimerImpl | start | Start timer. Time: " + flushDelay +  " milliseconds");
        // The processor is captured when the task is built, so a later setProcessor does not
        // affect tasks already scheduled.
        getTimer().schedule(new FlushTask(getProcessor()) , flushDelay);
    }

    @Override
    public void startWithInterval(long flushDelay, long flushInterval) {
        Logger.debug("DataProcessTimerImpl | start | Start timer. Time: " + flushDelay + " milliseconds. Interval: " + flushInterval + " milliseconds");
        // Timer.schedule with a period is fixed-delay: each run is timed from the actual start of
        // the previous one, so a late run pushes later ones back.
        getTimer().schedule(new FlushTask(getProcessor()) , flushDelay, flushInterval);
    }

    protected Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    protected Processor getProcessor() {
        if (processor == null) {
            processor = new NoOpProcessor();
        }
        return processor;
    }

    @Override
    public void cancel() {
        if (timer != null) {
            Logger.debug("DataProcessTimerImpl | cancel | Cancel timer");
            timer.cancel();
            // A cancelled Timer rejects new tasks with IllegalStateException; clearing the field
            // lets getTimer create a new one.
            timer = null;
        }
    }
}
