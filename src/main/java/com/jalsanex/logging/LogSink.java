package com.jalsanex.logging;

/**
 * Where Logger writes its messages.
 */
public interface LogSink {
    void debug(String message);

    void warn(String message);

    void error(String message);
}
