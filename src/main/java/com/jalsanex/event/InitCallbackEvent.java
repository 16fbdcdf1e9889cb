/*
 * Records an SDK-origin init callback with its method name, error code and message, retry counter
 * and parent session id. Metadata and invitation flags are on, and fillPayload maps the unset
 * cases to JSON null.
 */
package com.jalsanex.event;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Event: neb_mbSDK_android_init_callback
 */
public class InitCallbackEvent extends BaseEvent {
    private String method;
    private int errorCode;
    private String errorMessage;
    private int retryCounter;
    private String parentSessionId;

    public InitCallbackEvent(String method, int errorCode, String errorMessage, int retryCounter, String parentSessionId) {
        super(EventOrigin.Sdk);
        this.method = method;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.retryCounter = retryCounter;
        this.parentSessionId = parentSessionId;
        setIncludeMetadata(true);
        setIncludeInvitation(true);
    }

    @Override
    void fillPayload() {
        payload.putData("nebula_callback_method", method);
        // An error code of 0 is sent as JSON null, so a successful callback carries no code.
        payload.putData("nebula_callback_error_code", errorCode == 0 ? JSONObject.NULL : errorCode);
        // Only an exactly empty message becomes JSON null; any other string is sent unchanged.
        payload.putData("nebula_callback_error_message", "".equals(errorMessage) ? JSONObject.NULL : errorMessage);
        payload.putData("nebula_retry_counter", retryCounter);
        // TextUtils.isEmpty treats both a null id and an empty id as missing.
        payload.putData("nebula_parent_session_id",
                TextUtils.isEmpty(parentSessionId) ? JSONObject.NULL : parentSessionId);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_init_callback";
    }
}
