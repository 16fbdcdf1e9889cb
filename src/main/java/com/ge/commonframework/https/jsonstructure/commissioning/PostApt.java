package com.ge.commonframework.https.jsonstructure.commissioning;

/** Body of the POST /services/wifiCommissioning/apt: the appliance provisioning token. */
public class PostApt {
    public String apt;
}
