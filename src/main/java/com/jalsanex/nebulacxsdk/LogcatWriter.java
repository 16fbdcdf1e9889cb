/*
 * A LogWriter that maps each severity to a numeric code and writes the message to Logcat at the
 * matching priority. Long messages are split into chunks of at most chunkSize characters, so each
 * Log call gets a bounded piece.
 */
package com.jalsanex.nebulacxsdk;

import android.util.Log;

class LogcatWriter implements LogWriter {

    private String tag;
    private int chunkSize = 4000;

    /* priority: 10 error, 20 warning, 30 info, 40 debug */
    private void logChunked(int priority, String message) {

        for (int index = 0; index <= message.length() / chunkSize; index++) {
            int start = index * chunkSize;
            int end = (index + 1) * chunkSize;
            end = end > message.length() ? message.length() : end;

            String chunk = message.substring(start, end);

            // Codes other than 10, 20, 30 or 40 match no case, so nothing is written; the four
            // public methods pass only those values.
            switch (priority) {
                case 10:
                    Log.e(tag, chunk);
                    break;
                case 20:
                    Log.w(tag, chunk);
                    break;
                case 30:
                    Log.i(tag, chunk);
                    break;
                case 40:
                    Log.d(tag, chunk);
                    break;
            }
        }
    }

    @Override
    public void error(String message) {
        logChunked(10, message);
    }

    @Override
    public void warning(String message) {
        logChunked(20, message);
    }

    @Override
    public void info(String message) {
        logChunked(30, message);
    }

    @Override
    public void debug(String message) {
        logChunked(40, message);
    }
}
