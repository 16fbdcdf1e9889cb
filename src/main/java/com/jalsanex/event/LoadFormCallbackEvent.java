/*
 * Records a load-form callback. It carries the method name, an optional error code and message,
 * and the retry count, and requests session metadata.
 */
package com.jalsanex.event;

import org.json.JSONObject;

public class LoadFormCallbackEvent extends BaseEvent {

    private String method;
    private int errorCode;
    private String errorMessage;
    private int retryCounter;

    @Override
    void fillPayload() {
        payload.putData("nebula_callback_method", method);
        // An error code of 0 and an empty message mean "no error" and are written as JSON null. A
        // real error code of 0 therefore cannot be told apart from no code.
        payload.putData("nebula_callback_error_code", errorCode == 0 ? JSONObject.NULL : errorCode);
        payload.putData("nebula_callback_error_message", "".equals(errorMessage) ? JSONObject.NULL : errorMessage);
        payload.putData("nebula_retry_counter", retryCounter);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_loadForm_callback";
    }

    public LoadFormCallbackEvent(String method, int retryCounter) {
        // Success form of the constructor. For example, ("m", 2) yields a null code, a null
        // message and retry counter 2.
        this(method, 0, "", retryCounter);
    }

    public LoadFormCallbackEvent(String method, int errorCode, String errorMessage, int retryCounter) {
        super(EventOrigin.Sdk);
        this.method = method;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.retryCounter = retryCounter;

        setIncludeMetadata(true);
    }

}
