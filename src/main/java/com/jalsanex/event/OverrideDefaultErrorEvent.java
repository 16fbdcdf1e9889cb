/*
 * Writes title, error message and button text fields into its payload. The event has a null origin
 * and requests no metadata or invitation attributes.
 */
package com.jalsanex.event;

public class OverrideDefaultErrorEvent extends BaseEvent {

    private String title;
    private String errorMessage;
    private String errorButtonText;

    @Override
    void fillPayload() {
        payload.putData("nebuala_title", title);
        payload.putData("nebula_error_msg", errorMessage);
        payload.putData("nebula_error_btn_text", errorButtonText);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_overrideDefaultError";
    }

    protected OverrideDefaultErrorEvent(){
        super(null);
    }

}
