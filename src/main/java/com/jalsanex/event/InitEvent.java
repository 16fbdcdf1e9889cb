/*
 * Init event with an empty payload, built with a null origin by subclasses or same-package code.
 */
package com.jalsanex.event;

/**
 * Event: neb_mbSDK_android_init
 */
public class InitEvent extends BaseEvent {

    @Override
    void fillPayload() {

    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_init";
    }

    protected InitEvent() {
        super(null);
    }
}
