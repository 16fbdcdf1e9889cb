/*
 * Records whether the default error alert is displayed; the event has a null origin.
 */
package com.jalsanex.event;

public class DisplayDefaultErrorEvent extends BaseEvent {

    private boolean displayAlert;

    @Override
    void fillPayload() {
        // The flag is stored as the string "enable" or "disable", not as a JSON boolean.
        payload.putData("nebula_override_alert", displayAlert ? "enable" : "disable");
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_displayDefaultError";
    }

    protected DisplayDefaultErrorEvent(boolean displayAlert){
        super(null);
        this.displayAlert = displayAlert;
    }
}
