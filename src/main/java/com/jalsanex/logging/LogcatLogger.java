/*
 * Log sink that writes to Android logcat under the EventLogger tag, splitting long messages so
 * that no logcat call gets more than 4000 characters. The error, warn and debug methods all go
 * through logChunked with their own priority constant.
 */
package com.jalsanex.logging;

import android.util.Log;

public class LogcatLogger implements LogSink {
    private static final Integer MAX_LOG_LENGTH = 4000;

    // Splits the message into chunks of MAX_LOG_LENGTH and logs each chunk on its own pass.
    public static void logChunked(String msg, int priority) {
        // Runs length/4000 + 1 passes. For example, an 8500-character message gives three chunks:
        // [0,4000), [4000,8000) and [8000,8500). A null message throws NullPointerException here.
        for (int i = 0; i <= msg.length() / MAX_LOG_LENGTH; i++) {
            int start = i * MAX_LOG_LENGTH;
            int end = (i + 1) * MAX_LOG_LENGTH;
            end = end > msg.length() ? msg.length() : end;

            // A priority other than the four Logger constants matches no case and logs nothing.
            switch (priority) {
                case Logger.ERROR:
                    Log.e("EventLogger", msg.substring(start, end));
                    break;
                case Logger.WARN:
                    Log.w("EventLogger", msg.substring(start, end));
                    break;
                case Logger.INFO:
                    Log.i("EventLogger", msg.substring(start, end));
                    break;
                case Logger.DEBUG:
                    Log.d("EventLogger", msg.substring(start, end));
                    break;
            }
        }
    }

    @Override
    public void error(String message) {
        logChunked(message, Logger.ERROR);
    }

    @Override
    public void warn(String message) {
        logChunked(message, Logger.WARN);
    }

    @Override
    public void debug(String message) {
        logChunked(message, Logger.DEBUG);
    }
}
