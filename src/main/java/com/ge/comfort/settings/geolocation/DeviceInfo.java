package com.ge.comfort.settings.geolocation;

/**
 * One phone of the location-sharing list: its mobile id, the name shown for it and whether it
 * reports location.
 */
public class DeviceInfo {
    public String deviceId;
    public String name;
    public boolean enabled;

    public DeviceInfo(String deviceId, String name, boolean enabled) {
        this.deviceId = deviceId;
        this.name = name;
        this.enabled = enabled;
    }
}
