/*
 * Records a show-form callback: the method name plus an optional error code and message, with
 * session metadata requested.
 */
package com.jalsanex.event;

import org.json.JSONObject;

public class ShowFormCallbackEvent extends BaseEvent {

    private String method;
    private int errorCode;
    private String errorMessage;

    @Override
    void fillPayload() {
        payload.putData("nebula_callback_method", method);
        // A code of 0 and an empty message mean "no error" and become JSON null. The one-argument
        // constructor supplies exactly those, so a success callback carries only the method name.
        payload.putData("nebula_callback_error_code", errorCode == 0 ? JSONObject.NULL : errorCode);
        payload.putData("nebula_callback_error_message", "".equals(errorMessage) ? JSONObject.NULL : errorMessage);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_showForm_callback";
    }

    public ShowFormCallbackEvent(String method) {
        this(method, 0, "");
    }

    public ShowFormCallbackEvent(String method, int errorCode, String errorMessage) {
        super(EventOrigin.Sdk);
        this.method = method;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;

        setIncludeMetadata(true);
    }

}
