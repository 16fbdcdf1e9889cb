/*
 * SDK-origin intercept-fired event carrying the form id and a screen orientation string, with
 * metadata and invitation flags on. The orientation is passed to the payload as given, with no
 * null mapping.
 */
package com.jalsanex.event;

/**
 * Event: neb_mbSDK_android_intercept_fired
 */
public class InterceptFiredEvent extends BaseEvent {

    private int formId;
    private String screenOrientation;
    @Override
    void fillPayload() {
        payload.putData("nebula_form_id", formId);
        payload.putData("nebula_screen_orientaion", screenOrientation);
    }

    @Override
    String getEventName() {
        return "neb_mbSDK_android_intercept_fired";
    }

    public InterceptFiredEvent(int formId,String screenOrientation
    ) {
        super(EventOrigin.Sdk);
        this.formId = formId;
        this.screenOrientation=screenOrientation;
        setIncludeMetadata(true);
        setIncludeInvitation(true);
    }
}
