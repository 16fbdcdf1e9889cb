/*
 * Supplies the device id held by DeviceDataService as the EventNameProvider value, reading it on
 * each call. It returns null when the map has no deviceId.
 */
package com.jalsanex.nebulacxsdk;

import com.jalsanex.event.EventNameProvider;

/**
 * DeviceIdProvider - provides id value from DeviceDataService
 */
class DeviceIdProvider implements EventNameProvider {

    private DeviceDataService deviceDataService;

    public DeviceIdProvider(DeviceDataService deviceDataService) {
        this.deviceDataService = deviceDataService;
    }

    @Override
    public String getEventName(){
        return deviceDataService.getDataValue("deviceId");
    }
}
