/*
 * A LogWriter that writes only info messages to Logcat at info priority, split into pieces of at
 * most chunkSize characters; error, warning and debug calls are discarded.
 */
package com.jalsanex.nebulacxsdk;

import android.util.Log;

class InfoLogcatWriter implements LogWriter {

    private int chunkSize = 4000;
    private String tag;

    InfoLogcatWriter(String tag) {
        this.tag = tag;
    }

    private void logInChunks(String message) {
        // Example with chunkSize 4000: a 9000-character message loops index 0 to 2, giving chunks
        // 0-4000, 4000-8000 and 8000-9000, with the last end clamped to the length.
        for (int index = 0; index <= message.length() / chunkSize; index++) {
            int start = index * chunkSize;
            int end = (index + 1) * chunkSize;
            end = end > message.length() ? message.length() : end;

            String chunk = message.substring(start, end);
            Log.i(tag, chunk);
        }
    }

    @Override
    public void error(String message) {
    }

    @Override
    public void warning(String message) {
    }

    @Override
    public void info(String message) {
        logInChunks(message);
    }

    @Override
    public void debug(String message) {
    }
}
