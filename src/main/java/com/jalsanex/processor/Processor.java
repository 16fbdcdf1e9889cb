package com.jalsanex.processor;

/**
 * One processing run over the pending events, started by a timer or by the queue limit.
 */
public interface Processor {
    void process();
}
