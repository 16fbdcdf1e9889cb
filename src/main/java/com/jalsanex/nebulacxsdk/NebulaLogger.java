/*
 * Static logging front end that routes a message to the LogWriter method matching its LogPriority.
 * Nothing is written while no writer is set or while the level is DISABLE_LOGGING, which is the
 * initial level.
 */
package com.jalsanex.nebulacxsdk;

class NebulaLogger {
	private static LogLevel logLevel = LogLevel.DISABLE_LOGGING;
	private static LogWriter logger;

	public static void log(String message, LogPriority priority) {
		if(logger == null || logLevel == LogLevel.DISABLE_LOGGING) {
            return;
        }
        switch (priority) {
            case ERROR:
                logger.error(message);
                break;
            case WARNING:
                logger.warning(message);
                break;
            case INFO:
                logger.info(message);
                break;
            case DEBUG:
                logger.debug(message);
                break;
        }
	}

    static LogLevel getLogLevel() {
        return logLevel;
    }
}
