/*
 * Static logging facade. Messages reach the current sink only after setEnabled(true), and the
 * default sink discards them. setSink ignores null, so the sink is never null; the priority
 * constants are protected so that same-package sinks such as the logcat one can use them.
 */
package com.jalsanex.logging;

public class Logger {
    protected static final int ERROR = 10;
    protected static final int WARN = 20;
    protected static final int INFO = 30;
    protected static final int DEBUG = 40;

    private static LogSink sink = new NullLogger();
    private static boolean enabled = false;

    public static void debug(String message) {
        if (enabled) {
            sink.debug(message);
        }
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void warn(String message) {
        if (enabled) {
            sink.warn(message);
        }
    }

    public static void error(String message) {
        if (enabled) {
            sink.error(message);
        }
    }


    public static void setSink(LogSink sink) {
        if (sink != null) {
            Logger.sink = sink;
        }
    }

}
