/*
 * Supplies event metadata to the event library by overriding MetadataProvider. The session id
 * comes from the id generator, and the OS, SDK, app and device-model values are read by string key
 * from the device data service. Each getter returns null when the service it checks is null, so
 * events can still be built without those services.
 */
package com.jalsanex.nebulacxsdk;

import com.jalsanex.event.MetadataProvider;

public class EventDeviceInfo extends MetadataProvider {

    private DeviceDataService deviceDataService;
    private IdGenerator idGeneratorService;

    /**
     * Either service may be null. Nothing is checked here; each getter tests its service on every
     * call.
     */
    public EventDeviceInfo(DeviceDataService deviceDataService, IdGenerator idGeneratorService) {
        this.deviceDataService = deviceDataService;
        this.idGeneratorService = idGeneratorService;
    }

    @Override
    public String sessionId() {
        if (idGeneratorService != null)
            return idGeneratorService.getSessionId();

        return null;
    }

    @Override
    public Integer propertyId() {
        if (deviceDataService != null)
            return SdkState.getSessionCount();

        return null;
    }

    @Override
    public String osName() {
        if (deviceDataService != null) {
            return deviceDataService.getDataValue("osType");
        }

        return null;
    }

    @Override
    public String sdkVersion() {
        if (deviceDataService != null) {
            return deviceDataService.getDataValue("sdkVersion");
        }

        return null;
    }

    @Override
    public String osVersion() {
        if (deviceDataService != null) {
            return deviceDataService.getDataValue("osVersion");
        }

        return null;
    }

    @Override
    public String appVersion() {
        if (deviceDataService != null) {
            return deviceDataService.getDataValue("appVersion");
        }

        return null;
    }

    @Override
    public String appId() {
        if (deviceDataService != null) {
            return deviceDataService.getDataValue("appId");
        }

        return null;
    }

    @Override
    public String deviceId() {
        if (deviceDataService != null) {
            return idGeneratorService.getUuid();
        }

        return null;
    }

    @Override
    public String deviceModel() {
        if (deviceDataService != null) {
            return deviceDataService.getDataValue("deviceModel");
        }

        return null;
    }
}
