/*
 * Carries only the common fields, with a null origin and no metadata or invitation attributes.
 */
package com.jalsanex.event;

public class EnableInterceptEvent extends BaseEvent {

    @Override
    void fillPayload() { }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_enableIntercept";
    }

    protected EnableInterceptEvent(){
        super(null);
    }
}
