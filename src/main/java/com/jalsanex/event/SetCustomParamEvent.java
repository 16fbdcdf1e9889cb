/*
 * Records that a custom parameter was set, sending its name, and requests metadata and invitation
 * attributes.
 */
package com.jalsanex.event;

public class SetCustomParamEvent extends BaseEvent {

    private String paramName;

    @Override
    void fillPayload() {
        payload.putData("nebula_param_name", paramName);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_setCustomParam";
    }

    public SetCustomParamEvent(String paramName) {
        super(EventOrigin.Sdk);
        this.paramName = paramName;

        setIncludeMetadata(true);
        setIncludeInvitation(true);
    }

}
