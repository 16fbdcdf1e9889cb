/*
 * Wraps the event library's SdkSettings sender. Construction sets up logcat logging, builds the
 * sender with a default LoggerConfig, and installs user-id and metadata providers on BaseEvent
 * from services looked up in ServiceRegistry. logEvent sends each event on its own new thread.
 * When the sender was never built, setConfig and logEvent only log a warning.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;

import com.jalsanex.analytics.SdkSettings;
import com.jalsanex.config.LoggerConfig;
import com.jalsanex.event.BaseEvent;
import com.jalsanex.event.Event;
import com.jalsanex.logging.LogcatLogger;
import com.jalsanex.logging.Logger;

class EventLoggerService {

    private SdkSettings eventLogger;

    private void initialize(Context context) {
        Logger.setSink(new LogcatLogger());
        // The log level is read once here, so library logging stays as it was set at construction
        // even if the SDK level changes later.
        Logger.setEnabled(NebulaLogger.getLogLevel() == LogLevel.DEBUG);

        this.eventLogger = new SdkSettings(context, new LoggerConfig.LoggerConfigBuilder().build());

        // Services are looked up by name and cast. A missing service is passed on as null, and
        // EventDeviceInfo checks for that.
        IdGenerator idGeneratorService = (IdGenerator) ServiceRegistry.lookup("IdGeneratorService");
        DeviceDataService deviceDataService = (DeviceDataService) ServiceRegistry.lookup("DeviceDataService");

        BaseEvent.setUserIdProvider(new DeviceIdProvider(deviceDataService));
        BaseEvent.setMetadataProvider(new EventDeviceInfo(deviceDataService, idGeneratorService));
    }

    void setConfig(Context context, LoggerConfig newConfig) {
        if (eventLogger != null)
            eventLogger.setConfig(context, newConfig);
        else
            NebulaLogger.log("EventLoggerService | setConfig | Can't set config. EventLogger not initialized", LogPriority.WARNING);
    }

    void logEvent(Event event) {
        if (eventLogger != null)
            new EventSender(event).start();
        else
            NebulaLogger.log("EventLoggerService | logEvent | Can't send event. EventLogger not initialized", LogPriority.WARNING);
    }

    EventLoggerService(Context context) {
        initialize(context);
    }

    /**
     * Each event gets its own thread, so sends run off the caller's thread in no guaranteed order.
     */
    private class EventSender extends Thread {

        private Event event;

        public EventSender(Event event) {
            this.event = event;
        }

        @Override
        public void run() {
            eventLogger.sendEvent(event);
        }
    }
}
