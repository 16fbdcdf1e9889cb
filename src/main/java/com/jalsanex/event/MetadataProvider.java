/*
 * Subclasses supply the current session and device values. toPayload snapshots them into a new
 * SessionData each time an event asks for metadata.
 */
package com.jalsanex.event;

public abstract class MetadataProvider {

    protected abstract String sessionId();
    protected abstract Integer propertyId();
    protected abstract String osName();
    protected abstract String sdkVersion();
    protected abstract String osVersion();
    protected abstract String appVersion();
    protected abstract String appId();
    protected abstract String deviceId();
    protected abstract String deviceModel();

    public EventPayload toPayload() {

        SessionData sessionData = new SessionData();
        sessionData.setSessionId(sessionId());
        // The Integer becomes a string by concatenation, so 42 becomes "42" and a null id becomes
        // "null".
        sessionData.setPropertyId(propertyId() + "");
        sessionData.setOsName(osName());
        sessionData.setSdkVersion(sdkVersion());
        sessionData.setOsVersion(osVersion());
        sessionData.setAppVersion(appVersion());
        sessionData.setAppId(appId());
        sessionData.setDeviceId(deviceId());
        sessionData.setDeviceModel(deviceModel());

        return sessionData;
    }

}
