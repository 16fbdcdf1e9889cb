/*
 * Records a reinitialization. It passes the time in background and the session inactivity period
 * through as strings, and requests metadata and invitation attributes.
 */
package com.jalsanex.event;

public class ReinitEvent extends BaseEvent {

    private String timeInBackground;
    private String sessionInactivityPeriod;

    @Override
    void fillPayload() {
        // Both values are stored exactly as given, with no substitution for null.
        payload.putData("nebula_time_in_BG", timeInBackground);
        payload.putData("nebula_session_inactivity_period", sessionInactivityPeriod);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_reinit";
    }

    public ReinitEvent(String timeInBackground, String sessionInactivityPeriod) {
        super(EventOrigin.Sdk);
        this.timeInBackground = timeInBackground;
        this.sessionInactivityPeriod = sessionInactivityPeriod;

        setIncludeMetadata(true);
        setIncludeInvitation(true);
    }

}
