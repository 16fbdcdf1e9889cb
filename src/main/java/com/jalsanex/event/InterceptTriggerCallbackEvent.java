/*
 * SDK-origin callback event for an intercept trigger, holding the callback method, error code,
 * error message and retry counter. Metadata is on and no invitation flag is set.
 */
package com.jalsanex.event;

import org.json.JSONObject;

/**
 * Event: neb_mbSDK_android_intercept_trigger_callback
 */
public class InterceptTriggerCallbackEvent extends BaseEvent {

    private String method;
    private int errorCode;
    private String errorMessage;
    private int retryCounter;

    public InterceptTriggerCallbackEvent(String method, int retryCounter) {
        // The short form passes code 0 and an empty message, which fillPayload turns into JSON
        // null for both error fields.
        this(method, 0, "", retryCounter);
    }

    @Override
    void fillPayload() {
        payload.putData("nebula_callback_method", method);
        // Zero means no error, so it is written as JSON null rather than 0.
        payload.putData("nebula_callback_error_code", errorCode == 0 ? JSONObject.NULL : errorCode);
        payload.putData("nebula_callback_error_message", "".equals(errorMessage) ? JSONObject.NULL : errorMessage);
        payload.putData("nebula_retry_counter", retryCounter);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_intercept_trigger_callback";
    }

    public InterceptTriggerCallbackEvent(String method, int errorCode, String errorMessage, int retryCounter) {
        super(EventOrigin.Sdk);
        this.method = method;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.retryCounter = retryCounter;
        setIncludeMetadata(true);
    }

}
