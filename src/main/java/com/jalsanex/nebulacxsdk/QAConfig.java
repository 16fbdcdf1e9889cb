/*
 * Holds a fixed set of QA settings behind a lazily created singleton: flags for the event logger,
 * retries and session inactivity, plus an event LoggerConfig and a RetryConfig. Every getter
 * writes its value to the debug log before returning it, so each read shows up in the log. Nothing
 * in this class changes the values after construction.
 */
package com.jalsanex.nebulacxsdk;

import com.jalsanex.config.LoggerConfig;

class QAConfig {

    private static QAConfig instance;

    private boolean eventLoggerEnabled = false;
    private boolean retryEnabled = false;
    private boolean inactivityEnabled = false;
    private int sessionInactivityTime = 10;
    /**
     * Built once per instance; its toString is what getEventLoggerConfig writes to the log.
     */
    private LoggerConfig eventLoggerConfig = new LoggerConfig.LoggerConfigBuilder()
            .withSendTimerTime(60000)
            .withDropQueueToDbTimerTime(30000)
            .withSizeEventsQueue(5)
            .withSizeEventsDB(50)
            .withSendEventsCount(10)
            .withTag(("https://api.cooladata.com/v3/YOUR_APP_KEY/track"))
            .withEnable(true)
            .build();

    /**
     * Differs from the builder defaults in two places: preload timeout 30000 instead of 15000, and
     * show timeout 20000 instead of 30000; the counts 5 and 1 match the defaults.
     */
    private RetryConfig retryConfig = new RetryConfig.RetryConfigBuilder()
            .setPreloadRetriesCount(5)
            .setPreloadRetriesTimeout(30000)
            .setShowRetriesCount(1)
            .setShowRetriesTimeout(20000)
            .build();


    static QAConfig getInstance() {
        if (instance == null) {
            instance = new QAConfig();
        }
        return instance;
    }

    private QAConfig() {
    }

    boolean isInactivityEnabled() {
        NebulaLogger.log("QAConfig | Session inactivity time enableL: " + inactivityEnabled, LogPriority.DEBUG);
        return inactivityEnabled;
    }

    int getSessionInactivityTime() {
        NebulaLogger.log("QAConfig | Session inactivity time: " + sessionInactivityTime, LogPriority.DEBUG);
        return sessionInactivityTime;
    }

    boolean isEventLoggerEnabled() {
        NebulaLogger.log("QAConfig | EventLogger config enable: " + eventLoggerEnabled, LogPriority.DEBUG);
        return eventLoggerEnabled;
    }

    LoggerConfig getEventLoggerConfig() {
        NebulaLogger.log("QAConfig | EventLogger config: " + eventLoggerConfig.toString(), LogPriority.DEBUG);
        return eventLoggerConfig;
    }

    boolean isRetryEnabled() {
        NebulaLogger.log("QAConfig | Retry config enable: " + retryEnabled, LogPriority.DEBUG);
        return retryEnabled;
    }

    RetryConfig getRetryConfig() {
        NebulaLogger.log("QAConfig | Retry config: " + retryConfig.toString(), LogPriority.DEBUG);
        return retryConfig;
    }
}
