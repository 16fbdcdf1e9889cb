/*
 * Sink whose error, warn and debug methods all discard the message.
 */
package com.jalsanex.logging;

public class NullLogger implements LogSink {
    @Override
    public void error(String message) {
    }

    @Override
    public void warn(String message) {
    }

    @Override
    public void debug(String message) {
    }
}
