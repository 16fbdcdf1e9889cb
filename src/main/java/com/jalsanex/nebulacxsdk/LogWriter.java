/*
 * Sink with one method per log severity, chosen by NebulaLogger.
 */
package com.jalsanex.nebulacxsdk;

interface LogWriter {
    void error(String message);
    void warning(String message);
    void info(String message);
    void debug(String message);
}
