/*
 * Holds per-session device and app details, set through plain setters, and serializes them to a
 * flat JSON string. Every field is optional until toJson runs. At that point each of the nine keys
 * is always written, with JSON null for unset values, so consumers always see a fixed set of keys.
 */
package com.jalsanex.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventPayload, so it can be handed anywhere a payload is expected; its only output is
 * the string returned by toJson.
 */
public class SessionData implements EventPayload {

    private String osName;
    private String sdkVersion;
    private String osVersion;
    private String appVersion;
    private String appId;
    private String deviceId;
    private String deviceModel;
    private String sessionId;
    private String propertyId;

    public void setOsName (String osName) {
        this.osName = osName;
    }

    public void setSdkVersion (String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setOsVersion (String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppVersion (String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppId (String appId) {
        this.appId = appId;
    }

    public void setDeviceId (String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel (String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public void setPropertyId(String propertyId){ this.propertyId = propertyId; }

    @Override
    public String toJson() throws JSONException {

        JSONObject object = new JSONObject();
        // Each null field becomes JSONObject.NULL so that its key is kept; calling a setter with
        // null later brings back that state.
        object.put("nebula_session_id", sessionId != null ? sessionId : JSONObject.NULL);
        object.put("nebula_property_id", propertyId != null ? propertyId : JSONObject.NULL);
        object.put("nebula_OS_name", osName != null ? osName : JSONObject.NULL);
        object.put("nebula_sdk_version", sdkVersion != null ? sdkVersion : JSONObject.NULL);
        object.put("nebula_os_version", osVersion != null ? osVersion : JSONObject.NULL);
        object.put("nebula_app_version", appVersion != null ? appVersion : JSONObject.NULL);
        object.put("nebula_app_id", appId != null ? appId : JSONObject.NULL);
        object.put("nebula_device_id", deviceId != null ? deviceId : JSONObject.NULL);
        object.put("nebula_device_model", deviceModel != null ? deviceModel : JSONObject.NULL);

        // Returns the compact, single-line form produced by JSONObject.toString.
        return object.toString();
    }
}
