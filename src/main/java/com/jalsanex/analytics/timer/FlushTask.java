/*
 * TimerTask that calls process on the Processor it was built with each time the Timer fires it.
 */
package com.jalsanex.analytics.timer;

import com.jalsanex.logging.Logger;
import com.jalsanex.processor.Processor;

import java.util.TimerTask;

class FlushTask extends TimerTask {

    private Processor processor;

    FlushTask(Processor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        Logger.debug("DataProcessTask | run | Executing timer.");
        // An unchecked exception thrown here ends the Timer's thread and with it every task on
        // that Timer.
        processor.process();
    }
}
