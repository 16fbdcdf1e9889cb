package com.ge.commonframework.https.jsonstructure.commissioning;

/** Body of the appliance's GET /services/firmware/current. */
public class FirmwareCurrent {
    public String version;
}
