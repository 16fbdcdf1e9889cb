/*
 * Handles app-level background and foreground changes by storing the change time in SdkState and
 * logging a matching move event. Each event carries whether a form is showing and loaded at that
 * moment, with a SessionStatsAdapter as its invitation provider. The event logger is looked up by
 * name on every call, so it has to be registered in ServiceRegistry before the first change.
 */
package com.jalsanex.nebulacxsdk;

import com.jalsanex.event.BaseEvent;
import com.jalsanex.event.EventBuilder;
import com.jalsanex.event.MoveToBackgroundEvent;
import com.jalsanex.event.MoveToForegroundEvent;

class BackgroundTimeTracker implements BackgroundService.BackgroundListener {
    @Override
    public void onBecameForeground() {
        final long currentTime = System.currentTimeMillis();
        NebulaLogger.log("BackgroundTimeTracker | onBecameForeground | Time: " + currentTime, LogPriority.DEBUG);
        SdkState.setForegroundStartTime(currentTime);

        EventLoggerService eventLogger = (EventLoggerService) ServiceRegistry.lookup("EventLoggerService");
        BaseEvent e = new MoveToForegroundEvent(SdkState.isFormShowing(), SdkState.isFormLoaded());
        e.setInvitationProvider(new SessionStatsAdapter());
        eventLogger.logEvent(EventBuilder.build(e));
    }

    @Override
    public void onBecameBackground() {
        final long currentTime = System.currentTimeMillis();
        NebulaLogger.log("BackgroundTimeTracker | onBecameBackground | Time: " + currentTime, LogPriority.DEBUG);
        SdkState.setBackgroundStartTime(currentTime);

        EventLoggerService eventLogger = (EventLoggerService) ServiceRegistry.lookup("EventLoggerService");
        BaseEvent e = new MoveToBackgroundEvent(SdkState.isFormShowing(), SdkState.isFormLoaded());
        e.setInvitationProvider(new SessionStatsAdapter());
        eventLogger.logEvent(EventBuilder.build(e));
    }
}
