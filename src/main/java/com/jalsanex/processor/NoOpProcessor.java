/*
 * Processor that does nothing except write a debug log line.
 */
package com.jalsanex.processor;

import com.jalsanex.logging.Logger;

public class NoOpProcessor implements Processor {
    @Override
    public void process() {
        Logger.debug("EmptyProcessor | process");
    }
}
