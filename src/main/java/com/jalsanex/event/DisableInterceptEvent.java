/*
 * Carries only the common fields, with a null origin and no metadata or invitation attributes.
 */
package com.jalsanex.event;

public class DisableInterceptEvent extends BaseEvent {

    @Override
    void fillPayload() { }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_disableIntercept";
    }

    protected DisableInterceptEvent(){
        super(null);
    }
}
