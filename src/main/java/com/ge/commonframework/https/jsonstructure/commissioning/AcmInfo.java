package com.ge.commonframework.https.jsonstructure.commissioning;

/** Body of the appliance's GET /services/wifiCommissioning/info. */
public class AcmInfo {
    public String macid;
}
